/*
 * Tests the sliding side menu, the class lists it opens and the class list adapter's image
 * handling. Opening the menu scrolls the main layout left by two fifths of its width and lays a
 * touch-catching view over its content, which covered detects as the last child; a tap on that
 * view or a drag either way moves the layout between the two states. settle lets the broadcast
 * that starts a slide arrive, then moves the clock on 400 ms so the slide ends before the scroll
 * is checked. One test destroys the screen mid-slide to check that its menu receiver is gone.
 */
package com.weldenia.self;

import static com.weldenia.stub.AppRun.idleFor;
import static com.weldenia.stub.AppRun.launch;
import static com.weldenia.stub.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.self.adapter.ClassifyListViewAdapter;
import com.weldenia.self.view.SelfFullTouchView;
import com.weldenia.self.view.TouchScrollFrameLayout;
import com.weldenia.self.view.XListView;
import com.weldenia.util.http.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MenuTest extends AppTest {

	private static boolean covered(TouchScrollFrameLayout layout) {
		// The cover is added as the last child while the menu is open, so the type of that child
		// tells open from closed.
		return layout.getChildAt(layout.getChildCount() - 1) instanceof SelfFullTouchView;
	}

	/** Lets a broadcast arrive and the slide it starts run to its end. */
	private static void settle() {
		waitFor(() -> true);
		idleFor(400);
	}

	@Test
	public void theMenuSlidesAsideCoveredAndBackByTapOrDrag() {
		SelfMainViewActivty main = launch();
		TouchScrollFrameLayout layout = (TouchScrollFrameLayout) main.findViewById(R.id.mainfragment);
		// A menu broadcast with no slide of its own leaves the menu button working.
		main.sendBroadcast(new Intent("self.selectMenu"));
		waitFor(() -> true);
		main.findViewById(R.id.menuButton).performClick();
		waitFor(() -> true);
		// Touch is blocked while the content slides.
		assertTrue(main.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0)));
		settle();
		// Division comes first and truncates: a width of 322 gives 322/5 = 64, times 2 is 128, so
		// the scroll is -128.
		assertEquals(-layout.getWidth() / 5 * 2, layout.getScrollX());
		assertTrue(covered(layout));

		layout.getChildAt(layout.getChildCount() - 1).performClick();
		settle();
		assertEquals(0, layout.getScrollX());
		assertFalse(covered(layout));

		// Dragging right from near the left edge opens the menu; the drag back left below closes
		// it.
		swipe(layout, 20, 200, 300, 200);
		settle();
		assertEquals(-layout.getWidth() / 5 * 2, layout.getScrollX());
		assertTrue(covered(layout));
		swipe(layout, 300, 200, 20, 200);
		settle();
		assertEquals(0, layout.getScrollX());
		assertFalse(covered(layout));
	}

	@Test
	public void closingTheScreenDuringASlideLeavesNoMenuReceiver() {
		ActivityController<SelfMainViewActivty> controller = Robolectric.buildActivity(SelfMainViewActivty.class).setup();
		controller.get().findViewById(R.id.menuButton).performClick();
		// Tasks run one at a time, what the screen queued at its start included, until the
		// broadcast has begun the slide; its end is still to come.
		TouchScrollFrameLayout layout = (TouchScrollFrameLayout) controller.get().findViewById(R.id.mainfragment);
		// At most 100 tasks run, stopping once the cover appears, so the test fails instead of
		// looping forever if it never does.
		for (int i = 0; i < 100 && !covered(layout); i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertTrue(covered(layout));
		// The slide's end is still pending when the screen is destroyed, and settle runs it
		// afterwards.
		controller.pause().stop().destroy();
		settle();
		// No receiver may remain registered for the menu action once the screen is gone.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("self.selectMenu")).isEmpty());
	}

	@Test
	public void aRecycledClassRowShowsOnlyItsOwnImage() throws Exception {
		ClassifyListViewAdapter adapter = new ClassifyListViewAdapter(RuntimeEnvironment.getApplication());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String image : new String[] { "art1", "art2" }) {
			Map<String, Object> row = new HashMap<>();
			row.put("title", image);
			row.put("classes", Collections.singletonMap("id", "1"));
			row.put("imageUrl", "http://api.example/images/" + image + ".png");
			rows.add(row);
		}
		adapter.refunsh(rows);
		Map<?, ?> memory = imagesInMemory();
		// Loading art2 first puts its bitmap in memory, so getView below can cast row 1's drawable
		// to a bitmap at once.
		new AsyncImageLoader().loadDrawable("http://api.example/images/art2.png", (bitmap, url) -> { });
		waitFor(() -> memory.containsKey("http://api.example/images/art2.png"));

		View view = adapter.getView(1, null, null);
		ImageView image = (ImageView) view.findViewById(R.id.image1);
		Object art2 = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Reusing the view for row 0, whose image is not in memory, must reset it to the
		// placeholder.
		adapter.getView(0, view, null);
		assertEquals(R.drawable.load_item_picture_background, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Back to art2 before art1 has come: art1's late load must not show in it.
		adapter.getView(1, view, null);
		waitFor(() -> memory.containsKey("http://api.example/images/art1.png"));
		// The same view must still hold art2's bitmap after art1's load has finished.
		assertSame(art2, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void aChoiceListsItsClassPageByPageUntilTheLastAndHomeComesBack() {
		SelfMainViewActivty main = launch();
		// Choosing the first class in the side menu starts the slide back and then the class list.
		shadowOf((ListView) main.findViewById(R.id.aleftList)).performItemClick(0);
		settle();
		idleFor(1200);
		XListView list = (XListView) main.findViewById(R.id.selfclassviewList);
		// Pages of one, one and two rows arrive in turn; each footer tap asks for the next.
		waitFor(() -> adapter(list).getCount() == 1);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> adapter(list).getCount() == 2);
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> adapter(list).getCount() == 4);
		// The last page turns loading more off: a further tap fetches nothing.
		int requests = server.requests().size();
		list.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> true);
		assertEquals(requests, server.requests().size());
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());
		for (int i = 0; i < 4; i++) {
			assertEquals("2", ((Map<?, ?>) ((Map<?, ?>) adapter(list).getItem(i)).get("classes")).get("id"));
		}
		TextView label = (TextView) list.findViewById(R.id.class_item);
		assertEquals("美容护肤", label.getText().toString());
		assertEquals(0xFFC35366, ((ColorDrawable) label.getBackground()).getColor());

		main.findViewById(R.id.selectHomeMenuButton).performClick();
		settle();
		// Going home removes the class list's view from the screen and shows the home part again.
		assertNull(main.findViewById(R.id.selfclassviewList));
		assertEquals(View.VISIBLE, main.findViewById(R.id.selfmainviewfragment).getVisibility());
	}
}
