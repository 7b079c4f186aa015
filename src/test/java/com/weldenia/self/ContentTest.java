/*
 * Drives the article screen from the home list and from the favourites list under Robolectric.
 * Each test launches the main screen, waits for the list adapter to fill, clicks a row and builds
 * the article activity from the intent the main screen queued. The favourites test calls restart
 * between launches, so the saved favourite must come back from storage rather than from objects
 * kept in memory. It knows the favourites list has been read by counting analytics log lines for
 * that page's view.
 */
package com.weldenia.self;

import static com.weldenia.stub.AppRun.idleFor;
import static com.weldenia.stub.AppRun.launch;
import static com.weldenia.stub.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.self.view.XListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class ContentTest extends AppTest {

	/** The article screen of the list's row at the given position. */
	private static SelfContentViewActivty open(SelfMainViewActivty main, ListView list, int position) {
		// The click makes the main screen queue an activity start; getNextStartedActivity takes
		// that intent off the queue, so each call opens one article.
		shadowOf(list).performItemClick(position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SelfContentViewActivty.class, intent).setup().get();
	}

	private static long favouritesShown() {
		// A rise in this count marks one more showing of the favourites page.
		return ShadowLog.getLogsForTag("GoogleAnalytics").stream().filter(l -> l.msg.endsWith("view: 收藏")).count();
	}

	/** The heart's list, once it has been read. */
	private static XListView favourites(SelfMainViewActivty main) {
		// Taken before the click, so an earlier showing cannot satisfy the wait below.
		long shown = favouritesShown();
		main.findViewById(R.id.selectMenubutton).performClick();
		waitFor(() -> favouritesShown() > shown);
		return (XListView) main.findViewById(R.id.selfclassviewList);
	}

	private static int favButtonImage(SelfContentViewActivty content) {
		// Gives the resource id the heart's drawable was made from, which tells the filled image
		// from the empty one.
		return shadowOf(((ImageView) content.findViewById(R.id.favButton)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theArticleShowsItsTitleImageAndBodyAndTheImageLarge() {
		SelfMainViewActivty main = launch();
		ListView list = (ListView) main.findViewById(R.id.activtyList);
		// Rows arrive from a request on another thread, so the list is empty until then.
		waitFor(() -> adapter(list).getCount() > 0);
		SelfContentViewActivty content = open(main, list, 2);
		assertEquals("冬季大衣的五种穿法", ((TextView) content.findViewById(R.id.title)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) content.findViewById(R.id.webViewContent))
				.getLastLoadDataWithBaseURL().data.contains("学会这五种搭配"));
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.endsWith("view: 文章-冬季大衣的五种穿法")));
		ImageView image = (ImageView) content.findViewById(R.id.image);
		// The title image loads asynchronously, so the test waits for its bitmap before tapping
		// it.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

		image.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MaxImageDialog && dialog.isShowing());
		ImageView large = (ImageView) dialog.findViewById(R.id.imageView);
		waitFor(() -> large.getDrawable() != null);
		large.performClick();
		waitFor(() -> !dialog.isShowing());

		content.findViewById(R.id.backbutton).performClick();
		assertTrue(content.isFinishing());
	}

	@Test
	public void aFavouriteIsListedAfterARestartAndLeavesWhenUndone() throws Exception {
		SelfMainViewActivty main = launch();
		ListView list = (ListView) main.findViewById(R.id.activtyList);
		waitFor(() -> adapter(list).getCount() > 0);
		SelfContentViewActivty content = open(main, list, 3);
		assertEquals(R.drawable.uncollect, favButtonImage(content));
		content.findViewById(R.id.favButton).performClick();
		assertEquals(R.drawable.collect, favButtonImage(content));

		// Drops the database helper, the cache service and the images in memory, so the favourite
		// must be read back from what was stored.
		restart();
		SelfMainViewActivty again = launch();
		XListView favourites = favourites(again);
		assertEquals(1, adapter(favourites).getCount());
		assertEquals("干燥季节的补水秘诀", ((Map<?, ?>) adapter(favourites).getItem(0)).get("title"));
		// Positions 0 and 1 are the pull header and the space under the head bar.
		SelfContentViewActivty fromFavourites = open(again, favourites, 2);
		assertEquals(R.drawable.collect, favButtonImage(fromFavourites));
		fromFavourites.findViewById(R.id.favButton).performClick();
		assertEquals(R.drawable.uncollect, favButtonImage(fromFavourites));

		idleFor(400);
		// The clock is moved on 400 ms first; the reread list must then hold no rows.
		assertEquals(0, adapter(favourites(again)).getCount());
	}
}
