/*
 * Hosts the main screen: it places a SelfMainViewFragment into the sliding TouchScrollFrameLayout
 * and drives the side-menu slide from broadcasts. A "self.selectMenu" broadcast carries an int
 * code that picks a slide. The receiver unregisters itself while a slide runs, and each
 * animation-end callback registers it again, so slides never overlap. While the menu shows, a
 * SelfFullTouchView overlay sits on top of the layout, and the unEnableTouch flag drops all
 * touches during an opening slide. Connect-error broadcasts are heard only between onStart and
 * onStop and are shown as an image toast.
 */
package com.weldenia.self;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.umeng.analytics.MobclickAgent;
import com.weldenia.self.fragment.SelfMainViewFragment;
import com.weldenia.self.fragment.SubViewFragment;
import com.weldenia.self.view.SelfFullTouchView;
import com.weldenia.self.view.TouchScrollFrameLayout;
import com.weldenia.util.UpdateManager;

public class SelfMainViewActivty extends FragmentActivity {

	private TouchScrollFrameLayout moveFrameLayout;

	private MainBroadReciever broadReciever;

	private SettingBroadReciever settingBroadReciever;

	/**
	 * Set during an opening slide and cleared when that slide ends or when the layout reports a
	 * finished menu change; dispatchTouchEvent reads it.
	 */
	private boolean unEnableTouch = false;

	private ConnectErrorBroadReciever connectErrorBroadcastReceiver;

	private GoogleAnalytics mGaInstance;

	private Tracker mGaTracker;

	/**
	 * Kept so that a new connect-error toast can cancel the one still on screen.
	 */
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up R.id.mainfragment in it.
		setContentView(R.layout.activity_main);
		initView();
		mGaInstance = GoogleAnalytics.getInstance(this);
		mGaTracker = mGaInstance.getTracker(getString(R.string.ga_trackingId));
		new UpdateManager(this).checkUpdateInfo();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true reports the event as handled without passing it to any view, so while
		// unEnableTouch is set every touch is dropped.
		return unEnableTouch ? true : super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		// Registered here and unregistered in onStop, so connect-error toasts appear only while
		// the activity is started; each start creates a fresh receiver.
		IntentFilter filter = new IntentFilter("self.connectError");
		this.connectErrorBroadcastReceiver = new ConnectErrorBroadReciever();
		this.registerReceiver(connectErrorBroadcastReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
		this.unregisterReceiver(this.connectErrorBroadcastReceiver);
	}

	private void initView() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		SubViewFragment subViewFragment = new SelfMainViewFragment();
		ft.add(R.id.mainfragment, subViewFragment);
		ft.commit();
		// Both of these receivers live from onCreate to onDestroy, unlike the connect-error
		// receiver, which follows start and stop.
		IntentFilter filter = new IntentFilter("self.selectMenu");
		broadReciever = new MainBroadReciever();
		registerReceiver(broadReciever, filter);

		IntentFilter settingFilter = new IntentFilter("self.setting");
		settingBroadReciever = new SettingBroadReciever();
		registerReceiver(settingBroadReciever, settingFilter);

		moveFrameLayout = (TouchScrollFrameLayout) this
				.findViewById(R.id.mainfragment);
		moveFrameLayout
				.setDisplayMenuChangeListener(new TouchScrollFrameLayout.DisplayMenuChangeListener() {
					@Override
					public void displayMenuChange(boolean isDisplayMenu) {
						// Runs when the layout finishes a menu change: the overlay stays only
						// while the menu shows, and touch is re-enabled in both cases.
						if (isDisplayMenu) {
							addSelfFullTouchView();
						} else {
							removeSelfFullTouchView();
						}
						unEnableTouch = false;
					}

					@Override
					public void startDisplayMenuChange(boolean isDisplayMenu) {
						// The overlay goes on as the opening slide begins; displayMenuChange calls
						// addSelfFullTouchView again at the end, which does nothing because the
						// overlay is already the top child.
						if (isDisplayMenu) {
							addSelfFullTouchView();
						}
					}

				});

	}

	/**
	 * Started from SettingBroadReciever whenever a "self.setting" broadcast arrives.
	 */
	private void addSettingActivty() {
		Intent it = new Intent(this, SettingViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("name", "This is from MainActivity!");
		it.putExtras(bundle);
		startActivity(it);
	}

	private void addSelfFullTouchView() {
		// Only the topmost child is checked, so repeated calls add at most one overlay as long as
		// nothing else is added above it. The overlay is also stored as the layout's tag, and each
		// real addition sends a menu page view to Google Analytics.
		if (moveFrameLayout.getChildCount() > 0) {
			View view = moveFrameLayout.getChildAt(moveFrameLayout
					.getChildCount() - 1);
			if (!(view instanceof SelfFullTouchView)) {
				SelfFullTouchView fullTouchView = new SelfFullTouchView(this);
				moveFrameLayout.addView(fullTouchView);
				moveFrameLayout.setTag(fullTouchView);
				mGaTracker.sendView(getString(R.string.menu_page));

			}
		} else {
			// An empty layout has no top child to test, so the overlay is added directly.
			SelfFullTouchView fullTouchView = new SelfFullTouchView(this);
			moveFrameLayout.addView(fullTouchView);
			moveFrameLayout.setTag(fullTouchView);
			mGaTracker.sendView(getString(R.string.menu_page));
		}
	}

	protected void removeSelfFullTouchView() {
		if (moveFrameLayout.getChildCount() > 0) {
			View view = moveFrameLayout.getChildAt(moveFrameLayout
					.getChildCount() - 1);
			// Removes the overlay only when it is the topmost child; otherwise the layout is left
			// unchanged.
			if (view instanceof SelfFullTouchView) {
				moveFrameLayout.removeView(view);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A menu slide still running has unregistered the receiver; ending it registers it again.
		moveFrameLayout.endSlide();
		unregisterReceiver(broadReciever);
		unregisterReceiver(settingBroadReciever);
	}

	public class MainBroadReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// ignore further menu broadcasts until the animation has ended
			unregisterReceiver(broadReciever);
			// A missing value, or no extras at all, gives -1, which reaches the default branch.
			int isAnimationBundle = intent.getIntExtra(
					"isAnimationBundle", -1);
			// Each handled code starts a slide whose end callback re-registers the receiver. The
			// distance is two fifths of the layout width, with integer division done first, so a
			// width of 1082 gives 1082 / 5 = 216, times 2 = 432 pixels.
			switch (isAnimationBundle) {
			case 190:
				// Code 190 blocks touch and puts the overlay on top before calling showLeftView;
				// touch comes back in the end callback.
				unEnableTouch = true;
				addSelfFullTouchView();
				moveFrameLayout.showLeftView(
						moveFrameLayout.getWidth() / 5 * 2,
						new TouchScrollFrameLayout.AnimationEndCallback() {
							@Override
							public void endAnimation() {
								unEnableTouch = false;
								IntentFilter filter = new IntentFilter(
										"self.selectMenu");
								registerReceiver(broadReciever, filter);

							}
						});

				break;
			case 191:
				// Code 191 calls backLeftView and drops the overlay once the slide ends; touch is
				// not blocked during this slide.
				moveFrameLayout.backLeftView(
						moveFrameLayout.getWidth() / 5 * 2,
						new TouchScrollFrameLayout.AnimationEndCallback() {
							@Override
							public void endAnimation() {
								removeSelfFullTouchView();
								IntentFilter filter = new IntentFilter(
										"self.selectMenu");
								registerReceiver(broadReciever, filter);

							}
						});
				break;
			case 192:
				// Code 192 does the same with backView.
				moveFrameLayout.backView(moveFrameLayout.getWidth() / 5 * 2,
						new TouchScrollFrameLayout.AnimationEndCallback() {
							@Override
							public void endAnimation() {
								removeSelfFullTouchView();
								IntentFilter filter = new IntentFilter(
										"self.selectMenu");
								registerReceiver(broadReciever, filter);

							}
						});
				break;
			default:
				// Nothing slides, so menu broadcasts are listened for again at once.
				registerReceiver(broadReciever, new IntentFilter("self.selectMenu"));
				break;
			}
		}

	}

	private class SettingBroadReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast's content is ignored; any "self.setting" intent opens the settings
			// screen.
			addSettingActivty();

		}

	}

	@Override
	public void onResume() {

		super.onResume();
		// Paired with MobclickAgent.onPause, so the Umeng agent sees each visible period.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public class ConnectErrorBroadReciever extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ImageView imageView = new ImageView(SelfMainViewActivty.this);
			imageView.setImageResource(R.drawable.failed_network);
			// Cancelling the previous toast first means a burst of errors shows one toast at a
			// time instead of a queue.
			if (toast != null) {
				toast.cancel();
			}
			toast = new Toast(SelfMainViewActivty.this);
			// A custom-view toast holding only the failed-network image, centred vertically.
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.setView(imageView);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}

	}
}
