package ir.norrera.divan.ui;

import android.app.Activity;
import android.os.Bundle;

import ir.norrera.divan.ui.main.RateActivity;

/**
 * Opened by the rating reminder: it takes the user to the store page and closes.
 */
public class NotificationHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RateActivity.rateUs(this);
		// Finishes at once, so no screen of its own stays behind the store page.
		finish();
	}
}
