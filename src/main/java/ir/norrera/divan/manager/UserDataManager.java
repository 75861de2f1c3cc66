package ir.norrera.divan.manager;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class UserDataManager {

	private static UserDataManager instance;
	private Context context;

	UserDataManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the application context, so the first caller's activity is not held.
	 */
	public static UserDataManager getInstance(Context context) {
		if (instance == null)
			instance = new UserDataManager(context.getApplicationContext());
		return instance;
	}

	/**
	 * The installed versionCode, or 0 when the package cannot be read.
	 */
	public int getVersionCode() {
		// Flag 0 asks for no extra package details; only versionCode is read.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
