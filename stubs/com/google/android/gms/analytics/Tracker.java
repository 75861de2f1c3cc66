/*
 * Stand-in for the Google Analytics tracker (a service, not served on Maven Central): a sent hit is
 * logged under the tag "Tracker" and nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}

	public void send(Map<String, String> params) {
		Log.i("Tracker", "hit " + params);
	}
}
