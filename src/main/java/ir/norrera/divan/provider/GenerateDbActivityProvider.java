/*
 * Lazily created singleton that holds a BaseGenerateDbActivity, so SplashScreenActivity can use
 * getClass() to learn which database-generation screen to launch. The getter returns null until an
 * instance has been set.
 */
package ir.norrera.divan.provider;

import ir.norrera.divan.ui.BaseGenerateDbActivity;

public class GenerateDbActivityProvider {
	
	BaseGenerateDbActivity baseGenerateDbActivity;

	static GenerateDbActivityProvider instance;

	public static GenerateDbActivityProvider getInstance() {
		if (instance == null) {
			instance = new GenerateDbActivityProvider();
		}
		return instance;
	}

	GenerateDbActivityProvider() {

	}

	public BaseGenerateDbActivity getBaseGenerateDbActivity() {
		return baseGenerateDbActivity;
	}

	public void setBaseGenerateDbActivity(
			BaseGenerateDbActivity baseGenerateDbActivity) {
		this.baseGenerateDbActivity = baseGenerateDbActivity;
	}

}
