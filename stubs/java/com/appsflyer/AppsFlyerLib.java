/*
 * Stand-in for the AppsFlyer SDK (an attribution service that can't be had here): it logs the
 * tracking start and each event under the tag "AppsFlyer" instead of sending them.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Context context, String devKey) {
		Log.i(TAG, "startTracking devKey=" + devKey);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues);
	}
}
