/*
 * Shows the settings screen: account and feedback rows that open their own activities on release,
 * a clear-cache entry behind a confirmation dialog, and a row of recommended apps fetched from the
 * server. onCreate binds the views and listeners, then initData requests the app list. When the
 * JSON array arrives, it inflates one app_item per entry into appLinearLayout and loads each image
 * asynchronously. Connect-error toasts and the EasyTracker and Umeng calls come from SubActivity;
 * this class sends its own Google Analytics page view on every start.
 */
package com.weldenia.self;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.weldenia.self.db.CacheService;
import com.weldenia.util.http.AsyncImageLoader;
import com.weldenia.util.http.ManagerHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingViewActivity extends SubActivity {
	private LinearLayout accont;

	private LinearLayout appLinearLayout;

	private LinearLayout feedBack;

	private ImageView accontImg;

	private ImageView feedbackImg;

	private TextView accontText;

	private TextView feedbackText;

	private TextView clearMemory;

	private GoogleAnalytics mGaInstance;

	private Tracker mGaTracker;

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingactivty);
		ImageView backButton = (ImageView) findViewById(R.id.backbutton);
		accont = (LinearLayout) findViewById(R.id.accont);
		feedBack = (LinearLayout) findViewById(R.id.feed_back);
		accontText = (TextView) findViewById(R.id.accont_text);
		feedbackText = (TextView) findViewById(R.id.feedback_text);
		accontImg = (ImageView) findViewById(R.id.accont_img);
		feedbackImg = (ImageView) findViewById(R.id.feedback_img);
		clearMemory = (TextView) findViewById(R.id.clear_memory);
		addAccontListener();
		addFeedbackListener();
		addClearMemoryListener();

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		// appLinearLayout must be found before initData, because the network callback adds the app
		// items to it.
		appLinearLayout = (LinearLayout) findViewById(R.id.app_layout);
		initData();
		// The tracker is created here so that it exists before onStart sends the page view.
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from a child screen counts as another view.
		mGaTracker.sendView(getString(R.string.setting_page));
	}

	public void addAccontListener() {
		accont.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The row shows a pressed look on ACTION_DOWN, then restores the released look on
				// ACTION_UP before opening AccontSettingActivity. Returning true claims the whole
				// gesture, which is what lets the up event reach this listener.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					accontText.setTextColor(Color.WHITE);
					accont.setBackgroundResource(R.drawable.setting_page_setting_item_background);
					accontImg
							.setBackgroundResource(R.drawable.setting_page_to_next_page_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					accontText
							.setTextColor(Color.rgb(195, 83, 99));
					accont.setBackgroundResource(R.drawable.setting_page_setting_item_transparent);
					accontImg
							.setBackgroundResource(R.drawable.setting_page_to_next_page);
					Intent intent = new Intent(SettingViewActivity.this,
							AccontSettingActivity.class);

					startActivity(intent);

				}
				return true;

			}

		});
	}

	public void initData() {
		ManagerHttp managerHttp = new ManagerHttp();
		// The callback receives the response as an Object whose toString must be a JSON array of
		// objects, each with name, imageURL and url.
		managerHttp.connectNetwork(this, true, "action=recommands_android",
				new ManagerHttp.ManagerHttpCallBack() {

					@Override
					public void getJsonErrorData(Object object) {

					}

					@Override
					public void getJsonData(Object object) {
						Log.e("selfTAG", "obj" + object);
						try {
							// A missing key or a malformed entry throws JSONException and ends the
							// loop; items already added stay on screen.
							JSONArray jsonArray = new JSONArray(
									object.toString());
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								String name = jsonObject.getString("name");
								String imageUrl = jsonObject
										.getString("imageURL");
								final String pageUrl = jsonObject
										.getString("url");

								LinearLayout linearLayout = (LinearLayout) getLayoutInflater()
										.inflate(R.layout.app_item, null);
								// Weight 1 spreads the items across the row; the right margin of
								// 42 is in pixels, since setMargins takes raw pixel values.
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT,
										1);
								lp.setMargins(0, 0, 42, 0);
								linearLayout.setLayoutParams(lp);
								TextView textView = (TextView) linearLayout
										.findViewById(R.id.textView);
								textView.setText(name);
								final ImageView imageView = (ImageView) linearLayout
										.findViewById(R.id.imageView);

								// Each item gets its own loader, and the callback sets the bitmap
								// on that item's own imageView.
								AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
								asyncImageLoader.loadDrawable(imageUrl,
										new AsyncImageLoader.ImageCallback() {
											public void imageLoaded(
													Bitmap mBitmap, String url) {
												imageView
														.setImageBitmap(mBitmap);
											}
										});
								// Tapping the icon opens the URL captured in pageUrl, while
								// tapping the rest of the item reads the same URL back from the
								// view tag. Both start an ACTION_VIEW intent, so whichever app
								// handles the link opens it.
								imageView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										Intent intent = new Intent(
												Intent.ACTION_VIEW);
										intent.setData(Uri.parse(pageUrl));
										startActivity(intent);

									}
								});
								linearLayout.setTag(pageUrl);
								linearLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												String url = (String) v
														.getTag();
												Intent intent = new Intent(
														Intent.ACTION_VIEW);
												intent.setData(Uri.parse(url));
												startActivity(intent);
											}
										});
								// Items are appended in array order.
								appLinearLayout.addView(linearLayout);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

	}

	public void addFeedbackListener() {
		feedBack.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Same pressed and released handling as the account row, ending in
				// FeedbackActivity.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					feedbackText.setTextColor(Color.WHITE);
					feedBack.setBackgroundResource(R.drawable.setting_page_setting_item_background);
					feedbackImg
							.setBackgroundResource(R.drawable.setting_page_to_next_page_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					feedbackText
							.setTextColor(Color.rgb(195, 83, 99));
					feedBack.setBackgroundResource(R.drawable.setting_page_setting_item_transparent);
					feedbackImg
							.setBackgroundResource(R.drawable.setting_page_to_next_page);
					Intent intent = new Intent(SettingViewActivity.this,
							FeedbackActivity.class);
					startActivity(intent);

				}
				return true;

			}

		});
	}

	public void addClearMemoryListener() {
		clearMemory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is cleared until the positive button is pressed; the negative button has
				// no listener, so it only dismisses the dialog.
				new AlertDialog.Builder(SettingViewActivity.this)
						.setTitle("提示")
						.setMessage("你确定要清除缓存吗？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Clears both the CacheService store and the image files
										// kept by AsyncImageLoader.
										CacheService cacheService = CacheService
												.getInstants(SettingViewActivity.this);
										cacheService.deleteCache();
										AsyncImageLoader.deleteAllImageFile();
									}
								}).setNegativeButton("否", null).show();
			}
		});
	}
}
