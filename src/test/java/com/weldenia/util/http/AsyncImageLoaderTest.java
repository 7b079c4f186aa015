/*
 * Checks the image loader's memory cache, SD-card copy and failure path against the request paths
 * the server records. load starts a load and waits until its callback has run, storing the bitmap
 * in one of three slots so results of successive loads can be compared.
 */
package com.weldenia.util.http;

import static com.weldenia.stub.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import com.weldenia.self.AppTest;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class AsyncImageLoaderTest extends AppTest {

	private final Bitmap[] loaded = new Bitmap[3];
	private final boolean[] called = new boolean[3];

	private void load(int i, String url, boolean keep) {
		// Cleared first so the wait below sees this load's callback, not an earlier one in the
		// same slot.
		called[i] = false;
		AsyncImageLoader.ImageCallback callback = (bitmap, imageUrl) -> {
			loaded[i] = bitmap;
			called[i] = true;
		};
		if (keep) {
			new AsyncImageLoader().loadDrawable(url, callback);
		} else {
			new AsyncImageLoader().loadLoadingDrawable(url, callback);
		}
		waitFor(() -> called[i]);
	}

	private long fetched(String path) {
		return server.requests().stream().filter(path::equals).count();
	}

	@Test
	public void anImageIsFetchedOnceThenComesFromMemoryOrTheSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		load(0, "http://api.example/images/art1.png", true);
		load(1, "http://api.example/images/art1.png", true);
		// The same object both times shows the second load came from memory.
		assertSame(loaded[0], loaded[1]);
		assertEquals(200, loaded[0].getWidth());

		// Full-screen images stay out of memory: the second load reads the SD card.
		load(0, "http://api.example/images/ad_480x800.png", false);
		load(1, "http://api.example/images/ad_480x800.png", false);
		assertEquals(480, loaded[1].getWidth());
		// Each url reached the server once across both of its loads.
		assertEquals(1, fetched("/images/art1.png"));
		assertEquals(1, fetched("/images/ad_480x800.png"));
		assertTrue(new File(AsyncImageSaveImage.ALBUM_PATH, "images/ad_480x800.png").exists());

		server.stop();
		load(2, "http://api.example/images/art2.png", true);
		// With the server stopped and no saved copy, the callback gets null.
		assertNull(loaded[2]);
		// A failed download hands back no path.
		String[] path = { "" };
		new AsyncImageSaveImage().saveImage("http://api.example/images/art2.png", imagePath -> path[0] = imagePath);
		// The empty string means not yet called; the callback replaces it, here with null.
		waitFor(() -> !"".equals(path[0]));
		assertNull(path[0]);

		AsyncImageLoader.deleteAllImageFile();
		String[] left = new File(AsyncImageSaveImage.ALBUM_PATH).list();
		// Deleting removes the folder itself too, so list may give null.
		assertTrue(left == null || left.length == 0);
	}
}
