/*
 * Stand-in for the Android support library's ContextCompat (not served on Maven Central): the
 * permission check, handed on to the framework's Context.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

	/**
	 * Needs API 23; the library works on older systems too.
	 */
	public static int checkSelfPermission(Context context, String permission) {
		return context.checkSelfPermission(permission);
	}
}
