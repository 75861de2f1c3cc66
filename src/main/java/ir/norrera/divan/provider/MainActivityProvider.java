/*
 * Lazily created singleton that holds a BaseMainActivity; SplashScreenActivity starts the class of
 * that instance, so it must be set before the splash screen moves on.
 */
package ir.norrera.divan.provider;

import ir.norrera.divan.ui.main.BaseMainActivity;

public class MainActivityProvider {

	BaseMainActivity activity;

	static MainActivityProvider instance;

	public static MainActivityProvider getInstance() {
		if (instance == null)
			instance = new MainActivityProvider();
		return instance;
	}

	MainActivityProvider() {

	}

	public void setBaseMainActivity(BaseMainActivity activity) {
		this.activity = activity;
	}

	public BaseMainActivity getBaseMainActivity() {
		return activity;
	}
	
}
