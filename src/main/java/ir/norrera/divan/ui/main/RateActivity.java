package ir.norrera.divan.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import ir.norrera.divan.R;
import ir.norrera.divan.helper.ActionCode;
import ir.norrera.divan.manager.SettingManager;
import ir.norrera.divan.provider.OptionManagerProvider;

/**
 * Asks the user to rate the app. Rating ends with RESULT_OK; "later" and Back end with
 * RESULT_CANCELED.
 */
public class RateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Before setContentView, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rate);
	}

	public void rateOnClick(View view) {
		rateUs(this);
		// Marked rated only on this path; cancel leaves the flag as it was.
		SettingManager.getInstance().setAppRated(this, true);
		// The caller reads RESULT_OK as rated; MenuTest then expects no reminder notification.
		setResult(RESULT_OK);
		finish();
	}

	public void cancelOnClick(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Opens this app's page in the store of the build's market type; an unknown market opens
	 * nothing.
	 */
	public static void rateUs(Activity activity) {
		// Compared with equals, so the market type must not be null.
		String marketType = OptionManagerProvider.getInstance().getOptionManager().getMarketType();
		String pkg = activity.getPackageName();
		// Stays null for a market type that matches none of the four codes.
		String url = null;
		if (marketType.equals(ActionCode.CAFE_BAZAAR))
			url = "http://cafebazaar.ir/app/" + pkg + "/?l=fa";
		else if (marketType.equals(ActionCode.GOOGLE_PLAY))
			url = "https://play.google.com/store/apps/details?id=" + pkg;
		else if (marketType.equals(ActionCode.MYKET))
			url = "http://myket.ir/App/" + pkg;
		else if (marketType.equals(ActionCode.CANDO))
			url = "http://cando.asr24.com/app.jsp?id=" + pkg;
		if (url == null)
			return;
		// No app may handle the view intent; the failure is only logged so the caller still
		// finishes.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
