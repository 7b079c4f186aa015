/*
 * Tests the start screen, the fallback to cached answers and the cache service. The first test
 * mounts the SD card and follows the start screen from its cover through the advertisement, whose
 * tap opens the advertiser's page, to the main screen it starts and fades into. Two tests stop the
 * server: with nothing cached the start screen moves on at once and the main screen shows a toast
 * and no text with a dash, as date headers have; after a good run the main screen still shows the
 * cached articles. The last two check that one cache object serves every context and that an
 * unreachable answer comes back as null.
 */
package com.weldenia.self;

import static com.weldenia.stub.AppRun.idleFor;
import static com.weldenia.stub.AppRun.launch;
import static com.weldenia.stub.AppRun.texts;
import static com.weldenia.stub.AppRun.waitFor;
import static com.weldenia.stub.AppRun.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldenia.self.db.CacheService;
import com.weldenia.util.VeDate;
import com.weldenia.util.http.ManagerHttp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashTest extends AppTest {

	@Test
	public void coverThenAdvertisementThenTheMainScreen() {
		// The mounted state lets images be saved to and read from the SD card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LoadingViewActivty splash = Robolectric.buildActivity(LoadingViewActivty.class).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.loadingimg);
		TextView text = (TextView) splash.findViewById(R.id.loading_textview);
		waitFor(() -> image.getDrawable() != null);
		// The 320x470 screen has no cover of its own size, so the 480x800 one shows.
		assertEquals(480, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(VeDate.getStringMDDateShort(), text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());

		// Moves the clock on two seconds, after which the date text hides and the advertisement
		// replaces the cover.
		idleFor(2000);
		waitFor(() -> text.getVisibility() == View.GONE);
		Bitmap ad = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The advertisement has exactly the screen's 320x470 size.
		assertEquals(320, ad.getWidth());
		assertEquals(470, ad.getHeight());
		image.performClick();
		assertEquals("http://api.example/iphone/ad.php?id=1", shadowOf(splash).getNextStartedActivity().getDataString());

		// Waits until the start screen starts its next activity.
		Intent next = waitForStart(splash);
		assertEquals(SelfMainViewActivty.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(R.anim.loading_page_apha_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void withTheServerDownAndNothingCachedItGoesStraightOnAndSaysSo() {
		server.stop();
		LoadingViewActivty splash = Robolectric.buildActivity(LoadingViewActivty.class).setup().get();
		// No clock runs on: both failed requests hand on at once.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		int toasts = ShadowToast.shownToastCount();
		SelfMainViewActivty main = Robolectric.buildActivity(SelfMainViewActivty.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertTrue(texts(main.findViewById(R.id.activtyList)).indexOf("-") < 0);
	}

	@Test
	public void withTheServerDownAfterAGoodRunTheCachedAnswersShow() {
		SelfMainViewActivty first = launch();
		waitFor(() -> texts(first.findViewById(R.id.activtyList)).contains("冬季大衣的五种穿法"));
		server.stop();
		SelfMainViewActivty second = launch();
		waitFor(() -> texts(second.findViewById(R.id.activtyList)).contains("冬季大衣的五种穿法"));
	}

	@Test
	public void oneCacheForTheAppKeepsImagesUnderTheirUrls() {
		CacheService cache = CacheService.getInstants(RuntimeEnvironment.getApplication());
		// An activity built without setup yields the same instance as the application.
		assertSame(cache, CacheService.getInstants(Robolectric.buildActivity(LoadingViewActivty.class).get()));
		cache.imageCache("http://api.example/images/art1.png", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		assertNotNull(cache.getImageInCache("http://api.example/images/art1.png"));
	}

	@Test
	public void anAnswerThatCannotBeHadIsNull() throws Exception {
		server.stop();
		// A request to the stopped server gives null rather than an exception.
		assertNull(new ManagerHttp().getJsonDataString("http://api.example/iphone/iphone_interface.php?action=articles",
				RuntimeEnvironment.getApplication()));
	}
}
