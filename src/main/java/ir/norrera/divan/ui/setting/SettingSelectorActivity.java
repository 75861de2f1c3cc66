/*
 * Lists the choices for one setting, marks the stored value, and saves the user's pick. onCreate
 * reads the SETTING_TYPE extra and runs one loader. Each loader fills arrayList with row maps and
 * keeps its value array in a field. In each row, "selector_img" is "1" for the current value, "-1"
 * for a demo-locked item and "0" otherwise. onItemClick branches on the same settingType and
 * indexes the same field array by the tapped position, so the position-to-value link depends on
 * loaders adding rows in array order. Each click branch that stores a value writes it through
 * SettingManager, and every tap ends with finish.
 */
package ir.norrera.divan.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.model.Setting;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.ui.DemoPopupActivity;
import ir.norrera.divan.ui.verse.BaseVerseActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class SettingSelectorActivity extends OrmLiteBaseActivity<DatabaseHelper> implements OnItemClickListener {
	private ListView list;
	
	/**
	 * Callers must pass SETTING_TYPE, because onCreate and onItemClick both call equals on this
	 * value.
	 */
	private String settingType = "";
	/**
	 * Scratch map, replaced with a new instance for each row that is added.
	 */
	private HashMap<String, String> map;
	private ArrayList<HashMap<String, String>> arrayList;
	private SettingsListAdapter listItemsAdapter;
	/**
	 * Settings-table row last read by a loader, which holds the stored value that rows are
	 * compared against.
	 */
	private Setting setting;
	
	/**
	 * Value arrays kept so that onItemClick can turn a list position back into a value. Only the
	 * array for the current setting type is filled.
	 */
	private int[] fontSizeParams;
	private String[] fontTypeParams;
	private int[] fullscreenParams;
	private String[] musicStatusParams;
	private String[] selectMusicParams;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings_param);
		
		list = (ListView)findViewById(R.id.param_list);
		
		settingType = getIntent().getStringExtra(ActionCode.SETTING_TYPE);
		
		// At most one loader runs. A type that matches none leaves the list without an adapter or
		// listener, so the screen stays empty and ignores taps.
		if (settingType.equals(ActionCode.FONT_SIZE))
			loadFontSizeParams();
		else if (settingType.equals(ActionCode.FONT_TYPE))
			loadFontTypeParams();
		else if (settingType.equals(ActionCode.BACKGROUND))
			loadBackgroundParams();
		else if (settingType.equals(ActionCode.TAZHIB))
			loadTazhibParams();
		else if (settingType.equals(ActionCode.FULL_SCREEN_MODE))
			loadFullScreenModeParams();
		else if (settingType.equals(ActionCode.PLAY_MUSIC))
			loadMusicStatusParams();
		else if (settingType.equals(ActionCode.SELECT_MUSIC))
			loadSelectMusicParam();
	}

	/**
	 * Builds one row per size from the option manager and marks the row whose size equals the
	 * stored integer.
	 */
	public void loadFontSizeParams(){
		fontSizeParams = OptionManagerProvider.getInstance().getOptionManager().getFontSizeParam();
		
		arrayList = new ArrayList<HashMap<String,String>>();
		
		listItemsAdapter = new SettingsListAdapter(
							SettingSelectorActivity.this, 
							arrayList,
							R.layout.list_row, 
							new String[]{"param" , "selector_img"}, 
							new int[] {R.id.param_tv , R.id.selector_img},
							"");
		
		try {
			// Needs a settings row whose param is FONT_SIZE. get(0) takes the first match, and an
			// empty result throws an unchecked exception that this catch does not handle.
			setting = getHelper().getSettingsDao().queryBuilder().where().eq("param", ActionCode.FONT_SIZE).query().get(0);
			
			// For example, if the stored value is "18" and the sizes are {14, 18, 22}, only index
			// 1 gets "1" and the other rows get "0".
			int fontSize = Integer.parseInt(setting.getValue());
			for (int i = 0; i < fontSizeParams.length; i++) {
				map = new HashMap<String, String>();
				// The "" + prefix turns the int size into the text that the row shows.
				map.put("param", "" + fontSizeParams[i]);
				if (fontSize == fontSizeParams[i])
					map.put("selector_img", "1");
				else 
					map.put("selector_img", "0");

				arrayList.add(map);
			}
			// The listener and adapter are attached only after every row is added. An SQLException
			// skips them, and the list stays empty.
			list.setOnItemClickListener(this);
			list.setAdapter(listItemsAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * fontNamesParam holds the shown labels and fontTypeParams the stored keys. The loop length
	 * comes from the names, so the key array must be at least as long.
	 */
	public void loadFontTypeParams(){
		
		String[] fontNamesParam = OptionManagerProvider.getInstance().getOptionManager().getFontNamesParam();
		fontTypeParams = OptionManagerProvider.getInstance().getOptionManager().getFontTypesParam();
		
		arrayList = new ArrayList<HashMap<String,String>>();
		
		listItemsAdapter = new SettingsListAdapter(
							SettingSelectorActivity.this, 
							arrayList,
							R.layout.list_row, 
							new String[]{"param" , "selector_img"}, 
							new int[] {R.id.param_tv , R.id.selector_img},
							ActionCode.FONT_TYPE);
		
		try {
			setting = getHelper().getSettingsDao().queryBuilder().where().eq("param", ActionCode.FONT_TYPE).query().get(0);
			
			for (int i = 0; i < fontNamesParam.length; i++) {
				map = new HashMap<String, String>();
				map.put("param", fontNamesParam[i]);
				// The stored value is compared with the key at the same index, not with the shown
				// name.
				if (setting.getValue().equals(fontTypeParams[i]))
					map.put("selector_img", "1");
				else 
					map.put("selector_img", "0");

				arrayList.add(map);
			}
			list.setOnItemClickListener(this);
			list.setAdapter(listItemsAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Screen modes use the same name and value pairing as font types, but the value is compared as
	 * an integer.
	 */
	public void loadFullScreenModeParams(){
		String[] screenModeNamesParam = OptionManagerProvider.getInstance().getOptionManager().getScreenModeNamesParam();
		fullscreenParams = OptionManagerProvider.getInstance().getOptionManager().getScreenModeParam();
		
		arrayList = new ArrayList<HashMap<String,String>>();
		
		listItemsAdapter = new SettingsListAdapter(
							SettingSelectorActivity.this, 
							arrayList,
							R.layout.list_row, 
							new String[]{"param" , "selector_img"}, 
							new int[] {R.id.param_tv , R.id.selector_img},
							ActionCode.FULL_SCREEN_MODE);
		
		try {
			setting = getHelper().getSettingsDao().queryBuilder().where().eq("param", ActionCode.FULL_SCREEN_MODE).query().get(0);
			
			// The stored value must parse as an int; a NumberFormatException is not caught here.
			int appTheme = Integer.parseInt(setting.getValue());
			for (int i = 0; i < screenModeNamesParam.length; i++) {
				map = new HashMap<String, String>();
				map.put("param", "" + screenModeNamesParam[i]);
				if (appTheme == fullscreenParams[i])
					map.put("selector_img", "1");
				else 
					map.put("selector_img", "0");

				arrayList.add(map);
			}
			list.setOnItemClickListener(this);
			list.setAdapter(listItemsAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Backgrounds are shown as thumbnails and are chosen by index: the row at the index returned
	 * by SettingManager.getAppBackground is marked, and onItemClick stores the tapped position.
	 */
	public void loadBackgroundParams(){
		int[] backgroundParams = OptionManagerProvider.getInstance().getOptionManager().getBackgroundParam();
		
		arrayList = new ArrayList<HashMap<String,String>>();
		
		// This local adapter hides the field of the same name, so the field is not changed by this
		// loader.
		SettingsThumbnailAdapter listItemsAdapter = new SettingsThumbnailAdapter(
							SettingSelectorActivity.this, 
							arrayList,
							R.layout.thumbnail_row, 
							new String[]{"param" , "selector_img"}, 
							new int[] {R.id.param_img , R.id.selector_img},
							"background");
		
		try {
			int backgroundIndex = SettingManager.getInstance().getAppBackground();
			for (int i = 0; i < backgroundParams.length; i++) {
				map = new HashMap<String, String>();
				map.put("param", "" + backgroundParams[i]);
				if (i == backgroundIndex)
					map.put("selector_img", "1");
				else 
					map.put("selector_img", "0");

				arrayList.add(map);
			}
			list.setOnItemClickListener(this);
			list.setAdapter(listItemsAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same index-based selection as backgrounds, and in demo mode it also locks rows from
	 * the limit onward.
	 */
	public void loadTazhibParams(){
		
		int[] tazhibParams = OptionManagerProvider.getInstance().getOptionManager().getTazhibParam();
		
		try {
			int tazhibIndex = SettingManager.getInstance().getAppTazhib();
			
			arrayList = new ArrayList<HashMap<String,String>>();
			
			SettingsThumbnailAdapter listItemsAdapter = new SettingsThumbnailAdapter(
								SettingSelectorActivity.this, 
								arrayList,
								R.layout.thumbnail_row, 
								new String[]{"param" , "selector_img"}, 
								new int[] {R.id.param_img , R.id.selector_img},
								"tazhib");

			
			for (int i = 0; i < tazhibParams.length; i++) {
				map = new HashMap<String, String>();
				map.put("param", "" + tazhibParams[i]);
				// "-1" marks items locked in the demo version
				if (tazhibIndex == i)
					map.put("selector_img", "1");
				else if (OptionManagerProvider.getInstance().getOptionManager().isDemo() && i >= OptionManagerProvider.getInstance().getOptionManager().getTazhibLimit())
					map.put("selector_img", "-1");
				else 
					map.put("selector_img", "0");

				arrayList.add(map);
			}
			list.setOnItemClickListener(this);
			list.setAdapter(listItemsAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other loaders, the query runs before the adapter is built, so an SQLException
	 * leaves no adapter created at all.
	 */
	public void loadMusicStatusParams(){
		String[] backMusicNamesParam = OptionManagerProvider.getInstance().getOptionManager().getMusicStatusNamesParam();
		musicStatusParams = OptionManagerProvider.getInstance().getOptionManager().getMusicStatusParam();
		
		try {
			setting = getHelper().getSettingsDao().queryBuilder().where().eq("param", ActionCode.PLAY_MUSIC).query().get(0);
			
			String value = setting.getValue();
			arrayList = new ArrayList<HashMap<String,String>>();
			
			listItemsAdapter = new SettingsListAdapter(
								SettingSelectorActivity.this, 
								arrayList,
								R.layout.list_row, 
								new String[]{"param" , "selector_img"}, 
								new int[] {R.id.param_tv , R.id.selector_img},
								ActionCode.FULL_SCREEN_MODE);
			
			for (int i = 0; i < backMusicNamesParam.length; i++) {
				map = new HashMap<String, String>();
				map.put("param", "" + backMusicNamesParam[i]);
				// The stored status string is compared with the status value at the same index as
				// the shown name.
				if (value.equals(musicStatusParams[i]))
					map.put("selector_img", "1");
				else 
					map.put("selector_img", "0");

				arrayList.add(map);
			}
			list.setOnItemClickListener(this);
			list.setAdapter(listItemsAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Combines value-based selection, as in the font-type list, with the demo lock used for
	 * tazhib.
	 */
	public void loadSelectMusicParam(){
		String[] musicNamesParam = OptionManagerProvider.getInstance().getOptionManager().getMusicNamesParam();
		selectMusicParams = OptionManagerProvider.getInstance().getOptionManager().getMusicParam();
		
		arrayList = new ArrayList<HashMap<String,String>>();
		
		listItemsAdapter = new SettingsListAdapter(
							SettingSelectorActivity.this, 
							arrayList,
							R.layout.list_row, 
							new String[]{"param" , "selector_img"}, 
							new int[] {R.id.param_tv , R.id.selector_img},
							ActionCode.SELECT_MUSIC);
		
		try {
			setting = getHelper().getSettingsDao().queryBuilder().where().eq("param", ActionCode.SELECT_MUSIC).query().get(0);
			
			for (int i = 0; i < musicNamesParam.length; i++) {
				map = new HashMap<String, String>();
				map.put("param", musicNamesParam[i]);
				// A match is checked before the demo limit, so a stored track past the limit is
				// still shown as selected.
				if (setting.getValue().equals(selectMusicParams[i]))
					map.put("selector_img", "1");
				else if (OptionManagerProvider.getInstance().getOptionManager().isDemo() && i >= OptionManagerProvider.getInstance().getOptionManager().getMusicLimit())
					map.put("selector_img", "-1");
				else 
					map.put("selector_img", "0");
				

				arrayList.add(map);
			}
			list.setOnItemClickListener(this);
			list.setAdapter(listItemsAdapter);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The position indexes the array that the loader filled. For example, with font sizes {14, 18,
	 * 22}, tapping position 2 stores 22.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		
			if (settingType.equals(ActionCode.FONT_SIZE)) {
				SettingManager.getInstance().setAppFontSize(fontSizeParams[position]);
				// Font changes also set the static BaseVerseActivity.changeFont flag.
				BaseVerseActivity.changeFont = true;
			}else if (settingType.equals(ActionCode.FONT_TYPE)){
				SettingManager.getInstance().setAppFontType(fontTypeParams[position]);
				BaseVerseActivity.changeFont = true;
			}else if (settingType.equals(ActionCode.BACKGROUND))
				SettingManager.getInstance().setAppBackground(position);
			else if (settingType.equals(ActionCode.TAZHIB)){
				// Positions at or past the demo limit, which the loader marked "-1", open
				// DemoPopupActivity and store nothing.
				if (OptionManagerProvider.getInstance().getOptionManager().isDemo() && position >= OptionManagerProvider.getInstance().getOptionManager().getTazhibLimit())
					startActivity(new Intent(this , DemoPopupActivity.class));
				else 
					SettingManager.getInstance().setAppTazhib(position);
				}else if (settingType.equals(ActionCode.FULL_SCREEN_MODE))
					SettingManager.getInstance().setAppTheme("" + fullscreenParams[position]);
			else if (settingType.equals(ActionCode.PLAY_MUSIC))
				SettingManager.getInstance().setAppMusicStatus("" + musicStatusParams[position]);
			else if (settingType.equals(ActionCode.SELECT_MUSIC)){
				if (OptionManagerProvider.getInstance().getOptionManager().isDemo() && position >= OptionManagerProvider.getInstance().getOptionManager().getMusicLimit()) {
					startActivity(new Intent(this , DemoPopupActivity.class));
				}else { 
					SettingManager.getInstance().setAppSelectedMusic("" + selectMusicParams[position]);
					// The static flag tells SettingsActivity.onResume to stop the music service
					// before starting it again. The result extra "musicChange" carries the same
					// news to the caller.
					SettingsActivity.musicChanged = true;
					Intent intent = new Intent().putExtra("musicChange", true);
					setResult(RESULT_OK, intent);
				}
			}
		// Reached on every branch, including after the demo popup is started, so this selector
		// always closes after one tap.
		finish();
	}

}
