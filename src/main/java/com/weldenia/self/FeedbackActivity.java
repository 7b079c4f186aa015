/*
 * Shows the server's feedback web page in a WebView under a back button that closes the screen,
 * and reports the screen view to Google Analytics on creation.
 */
package com.weldenia.self;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.analytics.tracking.android.GoogleAnalytics;

/**
 * 意见反馈界面：显示服务器的反馈网页
 */
public class FeedbackActivity extends SubActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById(R.id.backbutton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((WebView) findViewById(R.id.feedback_webview)).loadUrl("http://api.example/iphone/feedback.php");
		// Sends the page name from string resources as the screen view, once per onCreate, on the
		// tracker whose id is also kept in resources.
		GoogleAnalytics.getInstance(this).getTracker(getString(R.string.ga_trackingId))
				.sendView(getString(R.string.setting_feedback_page));
	}
}
