/*
 * Root settings screen: it applies the theme, sets the background and page header, and lists the
 * root items from the option manager. A tap opens SettingSelectorActivity with the matching
 * setting type, or opens the system app-details page. onResume reapplies the theme and starts or
 * stops the music service from the stored status. It then rebuilds the screen and applies the
 * current orientation layout. The static musicChanged flag, set by the selector, makes onResume
 * stop the service before starting it again.
 */
package ir.norrera.divan.ui.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.helper.ReleaseConfig;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.EventManager;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.AudioManagerProvider;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.ui.main.ListSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsActivity extends OrmLiteBaseActivity<DatabaseHelper> implements OnItemClickListener {
	private String[] rootItems;
	private ImageView pageHeader;
	private LinearLayout titleRow;
	private LayoutSizeManager manager;
	/**
	 * Set by SettingSelectorActivity after a track is picked, and cleared in onResume once the
	 * service has been started.
	 */
	public static boolean musicChanged = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SettingManager.getInstance().setActivityTheme(this);
		setContentView(R.layout.activity_settings);
		
		rootItems = OptionManagerProvider.getInstance().getOptionManager().getSettingsRootParam();
		
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.mainLayout);
		BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
		
		// titleRow must be found here, because onConfigurationChanged, which onResume calls, sets
		// its layout.
		titleRow = (LinearLayout)findViewById(R.id.title_row_bg);
		// loadData runs here and again on every onResume, so the list is built twice on first
		// launch.
		loadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SettingManager.getInstance().setActivityTheme(this);
		
		if (SettingManager.getInstance().getAppMusicStatus()){
			MediaPlayer mediaPlayer = null;
			
			String music = SettingManager.getInstance().getAppSelectedMusic();
			// A selection that matches none of the five tracks leaves mediaPlayer null, and that
			// null is still passed to the provider.
			if (music.equals(ActionCode.MUSIC1))
				mediaPlayer = MediaPlayer.create(this, R.raw.music1);
			else if (music.equals(ActionCode.MUSIC2))
				mediaPlayer = MediaPlayer.create(this, R.raw.music2);
			else if (music.equals(ActionCode.MUSIC3))
				mediaPlayer = MediaPlayer.create(this, R.raw.music3);
			else if (music.equals(ActionCode.MUSIC4))
				mediaPlayer = MediaPlayer.create(this, R.raw.music4);
			else if (music.equals(ActionCode.MUSIC5))
				mediaPlayer = MediaPlayer.create(this, R.raw.music5);
			
			AudioManagerProvider.getInstance().setMediaPlayer(mediaPlayer);
			
			// When the track has changed, the running service is stopped first so that the
			// following start runs it again. Otherwise startService is called alone.
			if (musicChanged)
				stopService(AudioManagerProvider.getInstance().getMusicServiceIntent());
			startService(AudioManagerProvider.getInstance().getMusicServiceIntent());
			musicChanged = false;
		}else 
			stopService(AudioManagerProvider.getInstance().getMusicServiceIntent());
		
		// Rebuilds the header, background and list, so changes made in the selector show up on
		// return.
		loadData();
		
		// Applies the orientation layout on every resume, not only on rotation. This must come
		// after loadData, which assigns pageHeader.
		onConfigurationChanged(getBaseContext().getResources().getConfiguration());
	}
	
	/**
	 * Assigns pageHeader and replaces manager, which onConfigurationChanged then uses.
	 */
	public void loadData(){
		ListView list = (ListView)findViewById(R.id.main_list);
		
		TextView titleTv = (TextView)findViewById(R.id.title_tv);
		titleTv.setText(R.string.settings);
		
		FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(), ActionCode.NASKH_BOLD, titleTv);
		
		pageHeader = (ImageView)findViewById(R.id.page_header);
		pageHeader.bringToFront();
		manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
		pageHeader.setLayoutParams(manager.headerParams());
		PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(this, pageHeader));
				
		FrameLayout mainLayout = (FrameLayout)findViewById(R.id.mainLayout);
		BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
		
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
		ListSimpleAdapter listItemsAdapter = new ListSimpleAdapter(
							SettingsActivity.this, 
							arrayList,
							R.layout.list_row, 
							new String[]{"list_tv"}, 
							new int[] {R.id.list_tv});
		
		for (int i = 0; i < rootItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
            map.put("list_tv", rootItems[i]);
            arrayList.add(map);
		}
		
		list.setOnItemClickListener(this);
		list.setAdapter(listItemsAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions follow the order of getSettingsRootParam. Only positions 0 to 5 are handled,
		// and any higher position does nothing.
		if (position == 0)
			startActivity(new Intent(getBaseContext(), SettingSelectorActivity.class).putExtra(ActionCode.SETTING_TYPE, ActionCode.PLAY_MUSIC));
		else if (position == 1)
			startActivity(new Intent(getBaseContext(), SettingSelectorActivity.class).putExtra(ActionCode.SETTING_TYPE, ActionCode.SELECT_MUSIC));
		else if (position == 2)
			startActivity(new Intent(getBaseContext(), SettingSelectorActivity.class).putExtra(ActionCode.SETTING_TYPE, ActionCode.TAZHIB));
		else if (position == 3) 
			startActivity(new Intent(getBaseContext(), SettingSelectorActivity.class).putExtra(ActionCode.SETTING_TYPE, ActionCode.BACKGROUND));
		else if (position == 4) 
			startActivity(new Intent(getBaseContext(), SettingSelectorActivity.class).putExtra(ActionCode.SETTING_TYPE, ActionCode.FULL_SCREEN_MODE));
		else if (position == 5) {
			// If the system app-details screen cannot be started, a short toast is shown instead.
			try {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", ReleaseConfig.getInstance().getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), getString(R.string.app_details_error), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key goes to a new EventManager, and returning true marks the event as handled
		// here.
		EventManager eventManager = new EventManager(this);
		eventManager.onBackPress(keyCode, event);
		
		return true;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientations other than landscape and portrait leave the header and title row unchanged.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			pageHeader.setVisibility(View.GONE);
			
			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
			titleRow.setLayoutParams(manager.titleParamsLandScape());
			
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			pageHeader.setVisibility(View.VISIBLE);
			
			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT, ActionCode.TITLE_WIDTH_PERCENTAGE);
			titleRow.setLayoutParams(manager.titleParamsPortrait());
		}
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Requests a garbage collection after teardown, which the runtime may ignore.
		System.gc();
	}
}
