/*
 * Shows the description of the first stored poet under a scaled page header, reading it through
 * the activity's ORMLite database helper. onCreate hands all setup to init. init themes the
 * activity, inflates the layout and sizes the header. It then publishes half the header height to
 * the base main activity, as both the header touch-area height and the title top margin, and
 * registers a PageHeaderManager with its provider. init calls onConfigurationChanged by hand so
 * the title row gets its orientation layout at start-up, and later orientation changes re-run the
 * same method.
 */
package ir.norrera.divan.ui.about;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import ir.norrera.divan.model.Poet;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;

import java.util.List;

public class AboutPoetActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	/**
	 * Starts as the header-sized manager; onConfigurationChanged replaces it with a title-sized
	 * one whenever the orientation is landscape or portrait.
	 */
	LayoutSizeManager manager;
	ImageView pageHeader;
	LinearLayout titleRow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	public void init() {
		// The theme is applied before setContentView so the inflated views are built with it.
		SettingManager.getInstance().setActivityTheme(this);
		setContentView(R.layout.activity_about_poet);
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.mainLayout);
		// set title
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		titleTv.setText(R.string.app_name);

		// set background
		BackgroundManagerProvider.getInstance().getBackgroundManager()
				.setBackground(mainLayout);

		// resize img
		pageHeader = (ImageView) findViewById(R.id.page_header);
		// Raises the header above its siblings in its parent's drawing order, so other views in
		// the frame do not cover it.
		pageHeader.bringToFront();
		manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH,
				ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
		pageHeader.setLayoutParams(manager.headerParams());
		// Integer division drops the remainder: a header 301 px tall gives 150.
		int height = manager.getHeight() / 2;
		MainActivityProvider.getInstance().getBaseMainActivity()
				.setPageHeaderTouchAreaHeight(height);

		// assign page header manager
		PageHeaderManagerProvider.getInstance().setPageHeaderManager(
				new PageHeaderManager(MainActivityProvider.getInstance()
						.getBaseMainActivity(), pageHeader));

		// title row margin top
		int margin = manager.getHeight() / 2;
		// The same half-height is stored as the title top margin, and AboutUsActivity reads it
		// back through getTitleTopMargin in portrait.
		MainActivityProvider.getInstance().getBaseMainActivity()
				.setTitleTopMargin(margin);

		titleRow = (LinearLayout) findViewById(R.id.title_row_bg);

		// This must run after pageHeader and titleRow are assigned, because onConfigurationChanged
		// dereferences both.
		onConfigurationChanged(this.getBaseContext().getResources()
				.getConfiguration());

		// set about text on text view
		TextView aboutTv = (TextView) findViewById(R.id.about_text_view);
		// Every poet row is loaded but only the first is used, so the table must hold at least one
		// row; refresh re-reads that row before its description is taken.
		List<Poet> poets = getHelper().getPoetDao().queryForAll();
		getHelper().getPoetDao().refresh(poets.get(0));
		aboutTv.setText(poets.get(0).getDescription());
		// set font size and family
		FontManager.getInstance().setFont(
				SettingManager.getInstance().getSmallFontSize(),
				ActionCode.NASKH_BOLD, titleTv);
		// The about text uses a fixed size of 13, while the title follows the small-font setting.
		FontManager.getInstance().setFont(13, ActionCode.NASKH_BOLD, aboutTv);
	}

	/**
	 * Landscape hides the header and gives the title row landscape params; portrait shows it and
	 * uses portrait params. Any other orientation value leaves both views unchanged. Each pass
	 * builds a new LayoutSizeManager from the title constants and stores it in the field.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// resize title row on orientation change
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageHeader.setVisibility(View.GONE);

			int width = ActionCode.TITLE_WIDTH;
			int height = ActionCode.TITLE_HEIGHT;
			float percentage = ActionCode.TITLE_WIDTH_PERCENTAGE;
			manager = new LayoutSizeManager(this, width, height, percentage);
			titleRow.setLayoutParams(manager.titleParamsLandScape());

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageHeader.setVisibility(View.VISIBLE);
			// change title row size on portrait mode
			int width = ActionCode.TITLE_WIDTH;
			int height = ActionCode.TITLE_HEIGHT;
			float percentage = ActionCode.TITLE_WIDTH_PERCENTAGE;
			manager = new LayoutSizeManager(this, width, height, percentage);
			titleRow.setLayoutParams(manager.titleParamsPortrait());
		}

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		EventManager eventManager = new EventManager(this);
		eventManager.onBackPress(keyCode, event);
		// Returns true for every key, so all key-down events count as handled here whatever
		// onBackPress does with them.
		return true;
	}

}
