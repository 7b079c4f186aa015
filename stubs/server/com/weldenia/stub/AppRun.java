// Starts the app as a user would, under Robolectric (the Android host here), against the stand-in
// API server: the launcher's splash, then the main screen, printing what each screen shows.
// Run it with `mvn test -Dtest=AppRun`; its helpers also serve the tests.
package com.weldenia.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.self.LoadingViewActivty;
import com.weldenia.self.R;
import com.weldenia.self.SelfMainViewActivty;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRun {

	/** Runs the main looper and background threads until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Lets the app's clock run on by the given milliseconds. */
	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Starts the launcher and follows the splash to the main screen, which it returns. */
	public static SelfMainViewActivty launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = Robolectric.buildActivity(LoadingViewActivty.class).setup().get();
		Intent next = waitForStart(splash);
		return Robolectric.buildActivity(SelfMainViewActivty.class, next).setup().get();
	}

	/** The next activity that the given one starts, letting the app's clock run on meanwhile. */
	public static Intent waitForStart(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			idleFor(100);
			next[0] = shadowOf(activity).getNextStartedActivity();
			return next[0] != null;
		});
		return next[0];
	}

	/** The texts shown in a view tree, one line each. */
	public static String texts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			return text.length() > 0 ? text + "\n" : "";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	@Test
	public void run() throws Exception {
		ApiServer server = ApiServer.start("stubs/data");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity splash = Robolectric.buildActivity(LoadingViewActivty.class).setup().get();
		ImageView loadingView = (ImageView) splash.findViewById(R.id.loadingimg);
		waitFor(() -> loadingView.getDrawable() != null);
		System.out.println("== splash: cover " + loadingView.getDrawable().getIntrinsicWidth() + "x"
				+ loadingView.getDrawable().getIntrinsicHeight() + ", text " + texts(splash.getWindow().getDecorView()));
		Object cover = loadingView.getDrawable();
		idleFor(2000);
		waitFor(() -> loadingView.getDrawable() != cover);
		System.out.println("== splash: advertisement " + loadingView.getDrawable().getIntrinsicWidth() + "x"
				+ loadingView.getDrawable().getIntrinsicHeight() + ", tap opens "
				+ (loadingView.performClick() ? shadowOf(splash).getNextStartedActivity().getData() : "nothing"));
		Intent next = waitForStart(splash);
		System.out.println("== splash finished: " + splash.isFinishing() + ", next " + next.getComponent().getShortClassName());
		SelfMainViewActivty main = Robolectric.buildActivity(SelfMainViewActivty.class, next).setup().get();
		View list = main.findViewById(R.id.activtyList);
		waitFor(() -> texts(list).contains("-"));
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		System.out.println("== update dialog: " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		System.out.println("== main screen, home list:\n" + texts(list));
		server.stop();
	}
}
