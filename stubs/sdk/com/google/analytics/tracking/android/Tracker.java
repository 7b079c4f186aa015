// Stand-in for the Google Analytics v2 SDK's tracker: it logs each page view under the tag
// "GoogleAnalytics". No network.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String appScreen) {
		Log.i("GoogleAnalytics", trackingId + " view: " + appScreen);
	}
}
