package com.weldenia.self;

import static com.weldenia.stub.AppRun.idleFor;
import static com.weldenia.stub.AppRun.launch;
import static com.weldenia.stub.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldenia.self.view.SelfFullTouchView;
import com.weldenia.self.view.TouchScrollFrameLayout;
import com.weldenia.self.view.XListView;

import java.util.Map;

import org.junit.Test;

public class MenuTest extends AppTest {

	private static boolean covered(TouchScrollFrameLayout layout) {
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
		main.findViewById(R.id.menuButton).performClick();
		waitFor(() -> true);
		// Touch is blocked while the content slides.
		assertTrue(main.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0)));
		settle();
		assertEquals(-layout.getWidth() / 5 * 2, layout.getScrollX());
		assertTrue(covered(layout));

		layout.getChildAt(layout.getChildCount() - 1).performClick();
		settle();
		assertEquals(0, layout.getScrollX());
		assertFalse(covered(layout));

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
	public void aChoiceListsItsClassPageByPageUntilTheLastAndHomeComesBack() {
		SelfMainViewActivty main = launch();
		shadowOf((ListView) main.findViewById(R.id.aleftList)).performItemClick(0);
		settle();
		idleFor(1200);
		XListView list = (XListView) main.findViewById(R.id.selfclassviewList);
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
		assertNull(main.findViewById(R.id.selfclassviewList));
		assertEquals(View.VISIBLE, main.findViewById(R.id.selfmainviewfragment).getVisibility());
	}
}
