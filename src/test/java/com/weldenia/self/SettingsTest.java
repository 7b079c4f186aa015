/*
 * Tests the settings screen, account binding and the feedback page. openSettings reaches settings
 * through the main screen's button and waits for three recommended apps and their icons, so the
 * cached recommendations answer and the saved icon files exist before any assertion. The cache
 * test checks that same answer and icon file after each button of the confirm dialog. The account
 * test binds all three accounts, one through a sign-in activity whose result is handed back, then
 * checks the labels on new screens built afterwards so the bindings must have been stored.
 */
package com.weldenia.self;

import static com.weldenia.stub.AppRun.launch;
import static com.weldenia.stub.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldenia.self.db.CacheService;
import com.weldenia.util.http.AsyncImageSaveImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTest {

	/**
	 * Address of the recommended-apps request, used as the key for its answer in the cache.
	 */
	private static final String RECOMMANDS = "http://api.example/iphone/iphone_interface.php?action=recommands_android";

	private static SettingViewActivity openSettings() {
		SelfMainViewActivty main = launch();
		main.findViewById(R.id.settingButton).performClick();
		// The click's start may come on a later task, so the test waits for a pending intent
		// before taking it.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		SettingViewActivity settings = Robolectric.buildActivity(SettingViewActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout apps = (LinearLayout) settings.findViewById(R.id.app_layout);
		// Three app rows are built from the recommendations answer.
		waitFor(() -> apps.getChildCount() == 3);
		// Each icon loads on its own thread, in no set order.
		for (int i = 0; i < 3; i++) {
			ImageView icon = (ImageView) apps.getChildAt(i).findViewById(R.id.imageView);
			waitFor(() -> icon.getDrawable() != null);
		}
		return settings;
	}

	/** The activity that a press and release on the row starts. */
	private static String tap(Activity activity, int row) {
		// The rows are driven by dispatched touch events, a down and an up at the same point 10 ms
		// apart; the start they cause is read back as a class name.
		long t = SystemClock.uptimeMillis();
		View view = activity.findViewById(row);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsListRecommendedAppsAndOpenAccountsAndFeedback() {
		SettingViewActivity settings = openSettings();
		LinearLayout app = (LinearLayout) ((LinearLayout) settings.findViewById(R.id.app_layout)).getChildAt(0);
		assertEquals("每日菜谱", ((TextView) app.findViewById(R.id.textView)).getText().toString());
		// Both the icon and the whole row must open the app's address.
		app.findViewById(R.id.imageView).performClick();
		assertEquals("http://apps.example/app1", shadowOf(settings).getNextStartedActivity().getDataString());
		app.performClick();
		assertEquals("http://apps.example/app1", shadowOf(settings).getNextStartedActivity().getDataString());

		assertEquals(AccontSettingActivity.class.getName(), tap(settings, R.id.accont));
		assertEquals(FeedbackActivity.class.getName(), tap(settings, R.id.feed_back));
	}

	@Test
	public void clearingTheCacheAsksFirst() throws Exception {
		SettingViewActivity settings = openSettings();
		CacheService cache = CacheService.getInstants(settings);
		String icon = "http://api.example/images/app1.png";
		settings.findViewById(R.id.clear_memory).performClick();
		// Declining must leave both the cached answer and the saved icon file in place.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);
		assertNotNull(cache.qryCache(RECOMMANDS));
		assertTrue(new AsyncImageSaveImage().hasImagePath(icon));

		settings.findViewById(R.id.clear_memory).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要清除缓存吗？", shadowOf(dialog).getMessage().toString());
		// Confirming must remove the cached answer and the icon file saved on the SD card.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		assertNull(cache.qryCache(RECOMMANDS));
		assertFalse(new AsyncImageSaveImage().hasImagePath(icon));
	}

	private static String[] labels(Activity accounts) {
		return new String[] { ((TextView) accounts.findViewById(R.id.bind_sina)).getText().toString(),
				((TextView) accounts.findViewById(R.id.bind_net_easy)).getText().toString(),
				((TextView) accounts.findViewById(R.id.bind_qq)).getText().toString() };
	}

	@Test
	public void accountsBindStayBoundAfterARestartAndUnbind() {
		AccontSettingActivity accounts = Robolectric.buildActivity(AccontSettingActivity.class).setup().get();
		accounts.findViewById(R.id.bind_sina).performClick();
		accounts.findViewById(R.id.bind_net_easy).performClick();
		accounts.findViewById(R.id.bind_qq).performClick();
		// The next activity started for a result must carry request code 1; its intent is the
		// sign-in screen.
		ShadowActivity.IntentForResult forResult = shadowOf(accounts).getNextStartedActivityForResult();
		assertEquals(1, forResult.requestCode);
		Intent signIn = forResult.intent;
		// The sign-in activity is built from that intent, and its result code and data are fed
		// back to the accounts screen as a result for that intent.
		Activity qq = Robolectric.buildActivity(com.tencent.weibo.sdk.AuthorizeActivity.class, signIn).setup().get();
		shadowOf(accounts).receiveResult(signIn, shadowOf(qq).getResultCode(), shadowOf(qq).getResultIntent());
		String[] bound = { "解除绑定新浪微博", "解除绑定网易微博", "解除绑定腾讯微博" };
		assertEquals(String.join(",", bound), String.join(",", labels(accounts)));

		// A newly built screen reads the bindings back, so they must have been stored, not just
		// shown.
		AccontSettingActivity again = Robolectric.buildActivity(AccontSettingActivity.class).setup().get();
		assertEquals(String.join(",", bound), String.join(",", labels(again)));
		again.findViewById(R.id.bind_sina).performClick();
		again.findViewById(R.id.bind_net_easy).performClick();
		again.findViewById(R.id.bind_qq).performClick();
		assertEquals("绑定新浪微博,绑定网易微博,绑定腾讯微博", String.join(",", labels(again)));
		// The unbinding must hold for a third screen built afterwards as well.
		assertEquals("绑定新浪微博,绑定网易微博,绑定腾讯微博",
				String.join(",", labels(Robolectric.buildActivity(AccontSettingActivity.class).setup().get())));
	}

	@Test
	public void feedbackShowsTheServersPageAndBackReturns() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// The web view must have loaded the server's feedback page.
		assertEquals("http://api.example/iphone/feedback.php",
				shadowOf((WebView) feedback.findViewById(R.id.feedback_webview)).getLastLoadedUrl());
		feedback.findViewById(R.id.backbutton).performClick();
		assertTrue(feedback.isFinishing());
	}
}
