/*
 * Shows a two-row menu of font face and font size in a title-less list, and a tap opens
 * SettingSelectorActivity for the matching setting type before this screen closes. Rows are maps
 * keyed "param" and "selector_img", the same row shape the selector screen uses.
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

import java.util.ArrayList;
import java.util.HashMap;

public class FontSelectionActivity extends OrmLiteBaseActivity<DatabaseHelper> implements OnItemClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings_param);
		
		ListView list = (ListView)findViewById(R.id.param_list);
		

		
		// Row order is fixed because onItemClick treats position 0 as the font type and any other
		// position as the font size.
		String[] fontItems = {getString(R.string.font) , 
				   	  		  getString(R.string.fontSize)
		};
		
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
		// The adapter is given arrayList while it is still empty; the loop below fills that same
		// list object before setAdapter is called.
		SettingsListAdapter listItemsAdapter = new SettingsListAdapter(
							FontSelectionActivity.this, 
							arrayList,
							R.layout.list_row, 
							new String[]{"param" , "selector_img"}, 
							new int[] {R.id.param_tv , R.id.selector_img},
							"");
		
		for (int i = 0; i < fontItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
            map.put("param", fontItems[i]);
            // "0" leaves every row unmarked, because this menu has no current value to highlight.
            map.put("selector_img", "0");
            arrayList.add(map);
		}
		
		list.setOnItemClickListener(this);
		list.setAdapter(listItemsAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only position 0 opens the font-type list; every other position reaches the else branch
		// and opens the font-size list.
		if (position == 0)
			startActivity(new Intent(getBaseContext(), SettingSelectorActivity.class).putExtra(ActionCode.SETTING_TYPE, ActionCode.FONT_TYPE));
		else 
			startActivity(new Intent(getBaseContext(), SettingSelectorActivity.class).putExtra(ActionCode.SETTING_TYPE, ActionCode.FONT_SIZE));
			
		// finish closes this menu, so it is not left under the selector screen in the back stack.
		finish();
	}
	
}
