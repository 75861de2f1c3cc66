/*
 * Lists the search options supplied by the option manager and opens SearchActivity for the tapped
 * one: a text search for the first row and a title search for any other. onCreate sets the theme,
 * layout and background and stores the title row, then loadData wires the title, page header, list
 * and adapter. loadData ends by applying the current orientation through onConfigurationChanged,
 * so pageHeader and titleRow must both be set before that call. That method is also the override
 * the system calls on configuration changes.
 */
package ir.norrera.divan.ui.search;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.EventManager;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;
import ir.norrera.divan.ui.main.ListSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchOptionActivity extends OrmLiteBaseActivity<DatabaseHelper>implements AdapterView.OnItemClickListener {

	private String[] rootItems;
	private ImageView pageHeader;
	private LayoutSizeManager manager;
	private LinearLayout titleRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so that the inflated views use the chosen theme.
		SettingManager.getInstance().setActivityTheme(SearchOptionActivity.this);
		setContentView(R.layout.activity_search_option);
		rootItems = OptionManagerProvider.getInstance().getOptionManager().getSearchOptionsParam();
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
		BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);

		// Assigned before loadData, whose final onConfigurationChanged call resizes this row.
		titleRow = (LinearLayout) findViewById(R.id.title_row_bg);
		loadData();

	}

	public void loadData() {

		ListView list = (ListView) findViewById(R.id.main_list);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(R.string.search);
		FontManager.getInstance().setFont(SettingManager.getInstance().getSmallFontSize(), ActionCode.NASKH_BOLD,
				titleTv);

		pageHeader = (ImageView) findViewById(R.id.page_header);
		// Brought to the front so the header draws above the other children of its parent.
		pageHeader.bringToFront();

		manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH, ActionCode.HEADER_HEIGHT,
				ActionCode.HEADER_WIDTH_PERCENTAGE);
		pageHeader.setLayoutParams(manager.headerParams());

		// Registers a header manager for this screen's header with the shared provider.
		PageHeaderManagerProvider.getInstance().setPageHeaderManager(new PageHeaderManager(this, pageHeader));

		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
		BackgroundManagerProvider.getInstance().getBackgroundManager().setBackground(mainLayout);
		ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
		ListSimpleAdapter listItemsAdapter = new ListSimpleAdapter(this, arrayList, R.layout.list_row,
				new String[] { "list_tv" }, new int[] { R.id.list_tv });

		// One row per option is added, in the given order, to the list handed to the adapter, and
		// this happens before setAdapter.
		for (int i = 0; i < rootItems.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("list_tv", rootItems[i]);
			arrayList.add(map);
		}
		list.setOnItemClickListener(this);
		list.setAdapter(listItemsAdapter);

		
		// Applies the layout for the current orientation on first load, using the same code as
		// later configuration changes.
		onConfigurationChanged(this.getBaseContext().getResources().getConfiguration());
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SearchActivity.class);
		// Position 0 means a text search and every other row means a title search. For example,
		// with three options, rows 1 and 2 both search titles.
		if (position == 0) {
			intent.putExtra("searchType", "text");
		} else {
			intent.putExtra("searchType", "title");
		}
		startActivity(intent);

	}

	/**
	 * Orientation values other than landscape and portrait leave the header and title row as they
	 * are, and super is called last in every case.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In landscape the header is hidden to save height and the title row uses the landscape
		// size.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageHeader.setVisibility(ImageView.GONE);
			 manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT,
						ActionCode.TITLE_WIDTH_PERCENTAGE);
			 titleRow.setLayoutParams(manager.titleParamsLandScape());
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageHeader.setVisibility(ImageView.VISIBLE);
			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT,
					ActionCode.TITLE_WIDTH_PERCENTAGE);
			 titleRow.setLayoutParams(manager.titleParamsPortrait());
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled, and EventManager decides what back does.
		EventManager eventManager = new EventManager(this);
		eventManager.onBackPress(keyCode, event);
		return true;
	}

}
