package com.weldenia.self;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.weldenia.self.db.CacheService;
import com.weldenia.self.db.DatabaseHelper;
import com.weldenia.stub.ApiServer;
import com.weldenia.util.http.AsyncImageLoader;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each test is a fresh install of the app on an empty SD card, against its own stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ApiServer server;

	@Before
	public void startServer() throws Exception {
		restart();
		AsyncImageLoader.deleteAllImageFile();
		server = ApiServer.start("stubs/data");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What a new process starts without: the shared database helper and cache, and the images in memory. */
	protected static void restart() throws Exception {
		Field helper = DatabaseHelper.class.getDeclaredField("helper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((DatabaseHelper) helper.get(null)).close();
			helper.set(null, null);
		}
		Field service = CacheService.class.getDeclaredField("instants");
		service.setAccessible(true);
		service.set(null, null);
		imagesInMemory().clear();
	}

	/** AsyncImageLoader's bitmaps in memory, by url. */
	protected static Map<?, ?> imagesInMemory() throws Exception {
		Field cache = AsyncImageLoader.class.getDeclaredField("imageCache");
		cache.setAccessible(true);
		return (Map<?, ?>) cache.get(null);
	}

	protected static ListAdapter adapter(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** A finger put down at one point, moved to another and lifted. */
	protected static void swipe(View view, float fromX, float fromY, float toX, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
	}
}
