package ir.norrera.divan.core;

import android.app.Application;
import android.content.Context;

import ir.norrera.divan.manager.BaseAnalyticManager;

/**
 * Application base shared by the divan apps; the app registers itself so shared code can reach its
 * context and analytics without one.
 */
public abstract class BaseApplication extends Application {

	/**
	 * Stays null until the app calls setInstance, so shared code reached before that sees null.
	 */
	private static BaseApplication instance;
	private Context context;

	public static BaseApplication getInstance() {
		return instance;
	}

	public static void setInstance(BaseApplication application) {
		instance = application;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Each app supplies its own analytics manager.
	 */
	public abstract BaseAnalyticManager getAnalyticManager();
}
