/*
 * Runs a splash screen in two network stages before opening the main screen. loadingCover asks for
 * a dated cover image, and every outcome ends by sending message 1 to the handler, which starts
 * loadingAdvertisement. That stage in turn ends with message 0, which opens SelfMainViewActivty
 * and finishes this activity. When an image request succeeds, the next message is delayed (2 s
 * after the cover, 3 s after the ad) so the image stays on screen. A network error or a false
 * isSuccess moves on at once. Both stages pick the image URL by screen size.
 */
package com.weldenia.self;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.self.db.DatabaseHelper;
import com.weldenia.util.Global;
import com.weldenia.util.VeDate;
import com.weldenia.util.http.AsyncImageLoader;
import com.weldenia.util.http.ManagerHttp;

import java.text.MessageFormat;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoadingViewActivty extends SubActivity {
	private ImageView loadingView;
	private ImageView loadingDefaultView;
	private TextView textView;
	private DatabaseHelper db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.loadingview);
		// The screen width goes into a shared static field before anything else loads, so later
		// screens can read it.
		Global.displayWidth = this.getResources().getDisplayMetrics().widthPixels;
		initView();
		Log.v("selfTAG", "wandoujia");
		Log.v("selfTAG", "1.1");

	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		db = DatabaseHelper.getHelper(this);
		loadingView = (ImageView) findViewById(R.id.loadingimg);
		loadingDefaultView = (ImageView) findViewById(R.id.loadingDefaultimg);
		textView = (TextView) findViewById(R.id.loading_textview);
		// The custom font is loaded from assets; the date text and the default overlay stay hidden
		// until a cover bitmap arrives.
		Typeface face = Typeface.createFromAsset(textView.getContext().getAssets(), "fonts/PFDinDisplayPro-Light.ttf");
		textView.setTypeface(face);
		textView.setVisibility(View.GONE);
		loadingDefaultView.setVisibility(View.GONE);
		loadingCover();
	}
		
	public void loadingCover(){
		 
		ManagerHttp managerHttp = new ManagerHttp();
		// MessageFormat puts today's date from VeDate into {0}, so the cover can change from day
		// to day.
		String pathImage = MessageFormat.format("action=bookCover_android&&date={0}", VeDate.getStringDateShort());
		managerHttp.connectNetwork(this, pathImage, new ManagerHttp.ManagerHttpCallBack() {

			@Override
			public void getJsonErrorData(Object obj) {
				handler.sendEmptyMessage(1);
			}

			@SuppressLint("UseValueOf")
			@Override
			public void getJsonData(Object obj) {
				Map resultMap = (Map) obj;
				WindowManager wm = getWindowManager();
				Display display = wm.getDefaultDisplay();
				// The Boolean(String) constructor gives true only for "true" in any letter case;
				// any other value takes the else branch and skips straight to the ad stage.
				Boolean isSuccess = new Boolean(resultMap.get("isSuccess").toString());
				if (isSuccess) {
					// The key is built from the display size in pixels: a 720x1280 screen asks for
					// "bookCover_720x1280", and if the response has no such entry, the 480x800
					// entry is used instead.
					String key = "bookCover_" + display.getWidth() + "x" + display.getHeight();
					String defaultKey = "bookCover_480x800";
					String image = "";
					if (resultMap.containsKey(key)) {
						image = resultMap.get(key).toString();
					} else {
						image = resultMap.get(defaultKey).toString();
					}
					Log.v("selfTAG", "image->" + image);

					AsyncImageLoader imageLoader = new AsyncImageLoader();

					imageLoader.loadLoadingDrawable(image, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap mBitmap, String imageUrl) {
							if (mBitmap != null) {
								loadingView.setImageBitmap(mBitmap);
								textView.setVisibility(View.VISIBLE);
								loadingDefaultView.setVisibility(View.VISIBLE);
								textView.setText(VeDate.getStringMDDateShort());
							}
							// This is sent whether or not the bitmap loaded, so the ad stage
							// always follows; the 2 s delay only keeps a loaded cover visible.
							handler.sendEmptyMessageDelayed(1, 2000);
						}
					});

				} else {
					handler.sendEmptyMessage(1);
				}
			}

		});

	}


	/**
	 * Second stage: every outcome sends message 0, so the main screen opens even when the ad
	 * fails.
	 */
	public void loadingAdvertisement(){
		ManagerHttp managerHttp = new ManagerHttp();
		String pathImage = MessageFormat.format("action=advertisement_android&&date={0}", VeDate.getStringDateShort());
		managerHttp.connectNetwork(this, pathImage, new ManagerHttp.ManagerHttpCallBack() {

			@Override
			public void getJsonErrorData(Object obj) {
				handler.sendEmptyMessage(0);
			}

			@SuppressLint("UseValueOf")
			@Override
			public void getJsonData(Object obj) {
				final Map resultMap = (Map) obj;
				Boolean isSuccess = new Boolean(resultMap.get("isSuccess").toString());
				if (isSuccess) {

					WindowManager wm = getWindowManager();
					Display display = wm.getDefaultDisplay();
					// The ad response is read with the same "bookCover_" size keys and the same
					// 480x800 fallback as the cover.
					String key = "bookCover_" + display.getWidth() + "x" + display.getHeight();
					String defaultKey = "bookCover_480x800";
					String image = "";
					if (resultMap.containsKey(key)) {
						image = resultMap.get(key).toString();
					} else {
						image = resultMap.get(defaultKey).toString();
					}
					Log.v("selfTAG", "ad image->" + image);

					AsyncImageLoader imageLoader = new AsyncImageLoader();

					imageLoader.loadLoadingDrawable(image, new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap mBitmap, String imageUrl) {
							DisplayMetrics dm = getResources().getDisplayMetrics();
							if (mBitmap != null) {
								textView.setVisibility(View.GONE);
								loadingDefaultView.setVisibility(View.GONE);
								// The ad is stretched to the full display size, and the date text
								// and overlay are hidden so they don't sit on top of it.
								loadingView.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, dm.widthPixels, dm.heightPixels, true));
								final String link = resultMap.get("link").toString();
								// An empty link leaves the image without a click handler; with a
								// link, a tap during the 3 s wait opens it through ACTION_VIEW.
								if(link!=null&&!link.equals("")){
									loadingView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(Intent.ACTION_VIEW);
											intent.setData(Uri.parse(link));
											startActivity(intent);
										}
									});
								}

							}
							// This is posted even for a null bitmap, so the move to the main
							// screen never depends on the image.
							handler.sendEmptyMessageDelayed(0, 3000);
						}

						
					});

				} else {
					handler.sendEmptyMessage(0);
				}
			}

		});
		
		
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// Once the splash is closing, after Back too, it opens nothing more.
			if (isFinishing()) {
				return;
			}
			// Message codes: 1 moves on to the ad stage, 0 opens the main screen and closes the
			// splash, and any other code is ignored.
			switch (msg.what) {
			case 0:
				startActivity(new Intent(LoadingViewActivty.this, SelfMainViewActivty.class));
				// The fade animations apply only when this call comes right after startActivity.
				overridePendingTransition(R.anim.loading_page_apha_in, R.anim.loading_page_apha_out);
				LoadingViewActivty.this.finish();
				break;
			case 1:
				loadingAdvertisement();
				break;
			default:
				break;
			}

		}
	};

}
