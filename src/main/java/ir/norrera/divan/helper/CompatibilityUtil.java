/*
 * Decides whether the device counts as a tablet from the screen-size class in its current resource
 * configuration.
 */
package ir.norrera.divan.helper;

import android.content.Context;
import android.content.res.Configuration;

public class CompatibilityUtil {

	/**
	 * Large and extra-large screens count as tablets.
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits of screenLayout and drops the other layout flags.
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
