/*
 * Presents a page of related poetry apps and links each to its store listing in the app market the
 * build is set up for. onCreate styles the texts, sets the background, sizes and registers the
 * page header, then calls onConfigurationChanged directly to size the title image for the current
 * orientation. Each poet click handler logs an analytics click under its own tag and reads the
 * market type from the option manager. It then passes the matching store URL to loadUrl, which
 * opens it through an app chooser. ghandePaarsiOnClick instead sends an edit intent straight to a
 * single store package.
 */
package ir.norrera.divan.ui.about;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import ir.norrera.divan.R;
import ir.norrera.divan.core.BaseApplication;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.DatabaseHelper;
import ir.norrera.divan.manager.EventManager;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.LayoutSizeManager;
import ir.norrera.divan.manager.PageHeaderManager;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.BackgroundManagerProvider;
import ir.norrera.divan.provider.IOptionManager;
import ir.norrera.divan.provider.OptionManagerProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;

public class GhandParsiActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	private LayoutSizeManager manager;
	private ImageView pageHeader;
	private ImageView titleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingManager.getInstance().setActivityTheme(this);
		setContentView(R.layout.activity_ghandparsi);

		// get title textview
		TextView ghandTitleTv = (TextView) findViewById(R.id.ghand_parsi_title_tv);
		TextView ghandTv = (TextView) findViewById(R.id.ghand_parsi_tv);
		// setFont takes both text views, so body and title get the same small-font size and face.
		FontManager.getInstance().setFont(
				SettingManager.getInstance().getSmallFontSize(),
				ActionCode.NASKH_BOLD, ghandTv, ghandTitleTv);
		// set background
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.about_main_layout);
		BackgroundManagerProvider.getInstance().getBackgroundManager()
				.setBackground(mainLayout);

		// resize img
		pageHeader = (ImageView) findViewById(R.id.page_header);
		// Raises the header above its siblings so the frame's other children do not cover it.
		pageHeader.bringToFront();
		manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH,
				ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
		pageHeader.setLayoutParams(manager.headerParams());

		// pass header manager to provider class
		PageHeaderManagerProvider.getInstance().setPageHeaderManager(
				new PageHeaderManager(this, pageHeader));

		titleImage = (ImageView) findViewById(R.id.ghandparsi_title_img);
		// Must follow the pageHeader and titleImage lookups, because onConfigurationChanged
		// dereferences both.
		onConfigurationChanged(this.getBaseContext().getResources()
				.getConfiguration());

	}

	/**
	 * hafez link click
	 * 
	 * @param v
	 */
	public void hafezOnClick(View v) {
		// The click is logged before the market check, so it is counted even when no URL is
		// opened.
		BaseApplication.getInstance().getAnalyticManager()
				.appClicked("hafez");
		IOptionManager om = OptionManagerProvider.getInstance()
				.getOptionManager();
		String marketType = om.getMarketType();
		// The four market constants are tested in order. If the type matches none of them, nothing
		// opens and the user sees no message.
		if (marketType.equals(ActionCode.CAFE_BAZAAR)) {
			loadUrl("http://cafebazaar.ir/app/ir.norrera.hafez/?l=fa");
		} else if (marketType.equals(ActionCode.GOOGLE_PLAY)) {
			loadUrl("https://play.google.com/store/apps/details?id=ir.norrera.hafez&hl=en");
		} else if (marketType.equals(ActionCode.MYKET)) {
			loadUrl("http://myket.ir/App/ir.norrera.hafez");
		} else if (marketType.equals(ActionCode.CANDO)) {
			loadUrl("http://cando.asr24.com/app.jsp?id=ir.norrera.hafez");
		}
	}

	/**
	 * saadi link click
	 * 
	 * @param v
	 */
	public void saadiOnClick(View v) {
		// Follows the same log-then-branch pattern as hafezOnClick, with its own analytics tag and
		// package in each store URL.
		BaseApplication.getInstance().getAnalyticManager()
				.appClicked("saadi");
		IOptionManager om = OptionManagerProvider.getInstance()
				.getOptionManager();
		String marketType = om.getMarketType();
		// Each market gets its own URL format for the same package, so adding a market means
		// adding a branch to each of the six handlers.
		if (marketType.equals(ActionCode.CAFE_BAZAAR)) {
			loadUrl("http://cafebazaar.ir/app/ir.norrera.saadi/?l=fa");
		} else if (marketType.equals(ActionCode.GOOGLE_PLAY)) {
			loadUrl("https://play.google.com/store/apps/details?id=ir.norrera.saadi&hl=en");
		} else if (marketType.equals(ActionCode.MYKET)) {
			loadUrl("http://myket.ir/App/ir.norrera.saadi");
		} else if (marketType.equals(ActionCode.CANDO)) {
			loadUrl("http://cando.asr24.com/app.jsp?id=ir.norrera.saadi");
		}
	}

	/**
	 * ferdosi link click
	 * 
	 * @param v
	 */
	public void ferdosiOnClick(View v) {
		// Logs the click under its own tag before choosing a store URL.
		BaseApplication.getInstance().getAnalyticManager()
				.appClicked("ferdosi");
		IOptionManager om = OptionManagerProvider.getInstance()
				.getOptionManager();
		String marketType = om.getMarketType();
		if (marketType.equals(ActionCode.CAFE_BAZAAR)) {
			loadUrl("http://cafebazaar.ir/app/ir.norrera.ferdosi/?l=fa");
		} else if (marketType.equals(ActionCode.GOOGLE_PLAY)) {
			loadUrl("https://play.google.com/store/apps/details?id=ir.norrera.ferdosi&hl=en");
		} else if (marketType.equals(ActionCode.MYKET)) {
			loadUrl("http://myket.ir/App/ir.norrera.ferdosi");
		} else if (marketType.equals(ActionCode.CANDO)) {
			loadUrl("http://cando.asr24.com/app.jsp?id=ir.norrera.ferdosi");
		}
	}

	/**
	 * nezami link click
	 * 
	 * @param v
	 */
	public void nezamiOnClick(View v) {
		// Logs the click under its own tag; the branches below differ from the other handlers only
		// in the package name.
		BaseApplication.getInstance().getAnalyticManager()
				.appClicked("nezami");
		IOptionManager om = OptionManagerProvider.getInstance()
				.getOptionManager();
		String marketType = om.getMarketType();
		if (marketType.equals(ActionCode.CAFE_BAZAAR)) {
			loadUrl("http://cafebazaar.ir/app/ir.norrera.nezami/?l=fa");
		} else if (marketType.equals(ActionCode.GOOGLE_PLAY)) {
			loadUrl("https://play.google.com/store/apps/details?id=ir.norrera.nezami&hl=en");
		} else if (marketType.equals(ActionCode.MYKET)) {
			loadUrl("http://myket.ir/App/ir.norrera.nezami");
		} else if (marketType.equals(ActionCode.CANDO)) {
			loadUrl("http://cando.asr24.com/app.jsp?id=ir.norrera.nezami");
		}
	}

	/**
	 * khayam link click
	 * 
	 * @param v
	 */
	public void khayamOnClick(View v) {
		// The analytics tag is passed before the market type is read.
		BaseApplication.getInstance().getAnalyticManager()
				.appClicked("khayam");
		IOptionManager om = OptionManagerProvider.getInstance()
				.getOptionManager();
		String marketType = om.getMarketType();
		if (marketType.equals(ActionCode.CAFE_BAZAAR)) {
			loadUrl("http://cafebazaar.ir/app/ir.norrera.khayam/?l=fa");
		} else if (marketType.equals(ActionCode.GOOGLE_PLAY)) {
			loadUrl("https://play.google.com/store/apps/details?id=ir.norrera.khayam&hl=en");
		} else if (marketType.equals(ActionCode.MYKET)) {
			loadUrl("http://myket.ir/App/ir.norrera.khayam");
		} else if (marketType.equals(ActionCode.CANDO)) {
			loadUrl("http://cando.asr24.com/app.jsp?id=ir.norrera.khayam");
		}
	}

	/**
	 * babaTaher link click
	 * 
	 * @param v
	 */
	public void babaTaherOnClick(View v) {
		// The tag and the package segment keep the mixed case shown here; a different case would
		// be a different string to analytics and to the store URLs.
		BaseApplication.getInstance().getAnalyticManager()
				.appClicked("babaTaher");
		IOptionManager om = OptionManagerProvider.getInstance()
				.getOptionManager();
		String marketType = om.getMarketType();
		if (marketType.equals(ActionCode.CAFE_BAZAAR)) {
			loadUrl("http://cafebazaar.ir/app/ir.norrera.babaTaher/?l=fa");
		} else if (marketType.equals(ActionCode.GOOGLE_PLAY)) {
			loadUrl("https://play.google.com/store/apps/details?id=ir.norrera.babaTaher&hl=en");
		} else if (marketType.equals(ActionCode.MYKET)) {
			loadUrl("http://myket.ir/App/ir.norrera.babaTaher");
		} else if (marketType.equals(ActionCode.CANDO)) {
			loadUrl("http://cando.asr24.com/app.jsp?id=ir.norrera.babaTaher");
		}
	}

	/**
	 * open url through an app chooser for each buttons
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		try {
			// ACTION_VIEW with the parsed URI lets any app that handles that address open it.
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			// createChooser shows the picker even when a default handler is set.
			Intent chooser = Intent.createChooser(i, "Open with");
			startActivity(chooser);
		} catch (Exception e) {
			// A failure to start the chooser is only printed to the log.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		EventManager eventManager = new EventManager(this);
		eventManager.onBackPress(keyCode, event);
		// Returns true for every key, so all key-down events are consumed here.
		return true;
	}

	/**
	 * Landscape hides the header and gives the title image landscape params; portrait shows the
	 * header and uses portrait params. Both build a new title-sized LayoutSizeManager and store it
	 * in the field, and any other orientation leaves the views unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// set layout size on orientation change
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageHeader.setVisibility(View.GONE);
			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT,
					ActionCode.TITLE_WIDTH_PERCENTAGE);
			titleImage.setLayoutParams(manager.titleParamsLandScape());

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageHeader.setVisibility(View.VISIBLE);
			manager = new LayoutSizeManager(this, ActionCode.TITLE_WIDTH, ActionCode.TITLE_HEIGHT,
					ActionCode.TITLE_WIDTH_PERCENTAGE);
			titleImage.setLayoutParams(manager.titleParamsPortrait());
		}
		super.onConfigurationChanged(newConfig);
	}

	public void ghandePaarsiOnClick(View view) {
		BaseApplication.getInstance().getAnalyticManager()
				.appClicked("ghande_paarsi");
		// setPackage binds this edit intent to a single app, so only that package can receive it.
		// Unlike loadUrl, it is started without a chooser and without a try/catch.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setData(Uri
				.parse("https://cafebazaar.ir/developer/ghandepaarsi/?l=fa"));
		intent.setPackage("com.farsitel.bazaar");
		startActivity(intent);
	}
}
