/*
 * Stand-in for OneSignal push notifications (a service, not served on Maven Central): set-up does
 * nothing and a sent tag is logged under the tag "OneSignal".
 */
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {

	public static class Builder {
		public void init() {
		}
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static void enableNotificationsWhenActive(boolean enable) {
	}

	public static void sendTag(String key, String value) {
		Log.i("OneSignal", "tag " + key + "=" + value);
	}
}
