// Stand-in for the Google Analytics v2 SDK's EasyTracker: it logs activity starts and stops under
// the tag "GoogleAnalytics". No network.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker {

	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance() {
		return instance;
	}

	public void activityStart(Activity activity) {
		Log.i("GoogleAnalytics", "start: " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("GoogleAnalytics", "stop: " + activity.getClass().getSimpleName());
	}
}
