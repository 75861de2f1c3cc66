/*
 * Logs the milliseconds elapsed since the last tic() through toc(); a null or blank title falls
 * back to the tag TimeLog.
 */
package ir.norrera.divan;

import android.util.Log;

public class TimeLog {

	private static long startTime;

	public static void tic() {
		startTime = System.currentTimeMillis();
	}

	public static void toc(String title) {

		if (title == null || title.trim().equals("")) {
			toc("TimeLog");
			return;
		}

		long endTime = System.currentTimeMillis();
		Log.e(title, (endTime - startTime) + " ms");
	}

}
