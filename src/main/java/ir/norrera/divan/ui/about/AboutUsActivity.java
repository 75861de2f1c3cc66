/*
 * Builds the about-us screen: a styled about text, the shared background, a scaled page header
 * registered with PageHeaderManagerProvider, and an app logo sized by orientation. onCreate sets
 * up these views and then calls onConfigurationChanged directly, so the logo layout matches the
 * orientation at start-up; later orientation changes run the same method. gmailOnClick opens an
 * email chooser prefilled with the app name as subject and one fixed recipient.
 */
package ir.norrera.divan.ui.about;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import ir.norrera.divan.provider.MainActivityProvider;
import ir.norrera.divan.provider.PageHeaderManagerProvider;

public class AboutUsActivity extends OrmLiteBaseActivity<DatabaseHelper> {

	private LayoutSizeManager manager;
	private ImageView pageHeader;
	private ImageView logoImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView for the inflated views to use it.
		SettingManager.getInstance().setActivityTheme(this);
		setContentView(R.layout.activity_about_us);

		// set about text style
		TextView aboutTv = (TextView) findViewById(R.id.about_text_tv);
		FontManager.getInstance().setFont(11,
				ActionCode.NASKH_BOLD, aboutTv);
		// set background
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.about_main_layout);
		BackgroundManagerProvider.getInstance().getBackgroundManager()
				.setBackground(mainLayout);
		// resize img
		pageHeader = (ImageView) findViewById(R.id.page_header);
		// Keeps the header drawn above the other children of its parent.
		pageHeader.bringToFront();
		manager = new LayoutSizeManager(this, ActionCode.HEADER_WIDTH,
				ActionCode.HEADER_HEIGHT, ActionCode.HEADER_WIDTH_PERCENTAGE);
		pageHeader.setLayoutParams(manager.headerParams());

		// pass header manager to provider class
		PageHeaderManagerProvider.getInstance().setPageHeaderManager(
				new PageHeaderManager(this, pageHeader));

		// set app logo
		logoImg = (ImageView) findViewById(R.id.logo_img);
		int width = 322;
		int height = 309;
		float percentage = 0.5f;
		manager = new LayoutSizeManager(this, width, height, percentage);
		// Runs only after pageHeader and logoImg are assigned, since onConfigurationChanged uses
		// both.
		onConfigurationChanged(this.getBaseContext().getResources()
				.getConfiguration());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		EventManager eventManager = new EventManager(this);
		eventManager.onBackPress(keyCode, event);
		// Returns true for every key, so no key-down event reaches the default Activity handling.
		return true;
	}

	/**
	 * Both orientation branches size the logo from the title constants and differ only in header
	 * visibility and the value passed to linearLayoutParams. Orientations other than landscape or
	 * portrait leave the logo and header as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// set app logo
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			pageHeader.setVisibility(View.GONE);
			// change width of logo on landscape mode
			int width = ActionCode.TITLE_WIDTH;
			int height = ActionCode.TITLE_HEIGHT;
			float percentage = ActionCode.TITLE_WIDTH_PERCENTAGE;
			manager = new LayoutSizeManager(this, width, height, percentage);
			// In landscape a fixed 15 is passed to linearLayoutParams.
			logoImg.setLayoutParams(manager.linearLayoutParams(15));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			pageHeader.setVisibility(View.VISIBLE);
			// change height of logo on portrait mode
			int width = ActionCode.TITLE_WIDTH;
			int height = ActionCode.TITLE_HEIGHT;
			float percentage = ActionCode.TITLE_WIDTH_PERCENTAGE;
			manager = new LayoutSizeManager(this, width, height, percentage);
			// Uses the margin last stored through setTitleTopMargin; AboutPoetActivity.init stores
			// half its header height, e.g. 150 for a 301 px header.
			logoImg.setLayoutParams(manager
					.linearLayoutParams(MainActivityProvider.getInstance()
							.getBaseMainActivity().getTitleTopMargin()));
		}

		super.onConfigurationChanged(newConfig);
	}

	public void gmailOnClick(View view) {
		try {

			// The message/rfc822 type limits the chooser to apps that accept email messages, and
			// EXTRA_EMAIL must be a String array.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { "info@studio.example" });
			intent.putExtra(Intent.EXTRA_TEXT, "");
			Intent mailer = Intent.createChooser(intent,
					getString(R.string.send_email));
			startActivity(mailer);
		} catch (Exception e) {
			// Any failure while building or starting the chooser is only printed, so the user
			// stays on this screen with no message.
			e.printStackTrace();
		}
	}

}
