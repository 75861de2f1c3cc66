/*
 * Shows a title-less prompt inviting the user to a Telegram channel, and closes it after either
 * answer. The yes handler logs an analytics click and opens the invite link through an app
 * chooser. The no handler stores a setting saying the prompt was shown. The click methods take a
 * View, which is the signature for click handlers named in a layout.
 */
package ir.norrera.divan.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ir.norrera.divan.R;
import ir.norrera.divan.core.BaseApplication;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.FontManager;
import ir.norrera.divan.manager.SettingManager;

public class TelegramChannelPopUpActivity extends Activity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Must run before setContentView, because requesting a window feature after the content
		 // is set throws.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.telegram_channel_popup_activity);
		 initUi();
	}
	
	private void initUi() {
		TextView messageTextView = (TextView)findViewById(R.id.telegramMessageTextView);
		Button yesButton = (Button)findViewById(R.id.telegramYesButton);
		Button noButton = (Button)findViewById(R.id.telegramNoButton);
		// The two string resources are joined with no separator between them.
		messageTextView.setText(getString(R.string.come_to_telegram_1)+getString(R.string.come_to_telegram_2));
		FontManager.getInstance().setFont(12, ActionCode.NASKH_BOLD, messageTextView,yesButton,noButton);


	}

	/**
	 * Unlike the no handler, this path leaves the shown setting unchanged.
	 */
	public void telegramYesOnClick(View view) {
		launchTelegram();
		finish();
	}
	
	public void telegramNoOnClick(View view) {
		SettingManager.getInstance().setTelegramChannelShown(TelegramChannelPopUpActivity.this, true);
		finish();
	}
	
	public void launchTelegram() {
		 BaseApplication.getInstance().getAnalyticManager().appClicked("telegramChannel");

		 String url = "https://telegram.example/joinchat/channel-invite";		
		 // If starting the chooser fails, the error is only printed, and the caller still finishes
		 // the screen.
		 try {
         Intent i = new Intent(Intent.ACTION_VIEW);
         i.setData(Uri.parse(url));
         Intent chooser = Intent.createChooser(i, "Open with");
         startActivity(chooser);
		 } catch(Exception e) {
         e.printStackTrace();
		 }
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

}
