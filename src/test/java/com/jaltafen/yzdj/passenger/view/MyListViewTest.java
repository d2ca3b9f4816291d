/*
 * Checks that the pull-to-refresh list calls its refresh listener only when the header is pulled
 * beyond its own height and then released. It uses a down, a move and an up at one x position,
 * with the move and the release at the same height.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.jaltafen.yzdj.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {
	/**
	 * This counts the calls to the refresh listener, so each drag can be checked by how much the
	 * count rose.
	 */
	private int refreshes = 0;

	@Test
	public void pullPastHeaderHeightAndReleaseRefreshes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyListView list = new MyListView(activity);
		activity.setContentView(list);
		list.setonRefreshListener(() -> refreshes++);
		// The header's measured height sets the pull distances. A positive height proves the list
		// has been measured.
		int headHeight = list.findViewById(R.id.head_contentLayout).getMeasuredHeight();
		assertTrue(headHeight > 0);

		// The header follows the finger at a third of its speed.
		drag(list, headHeight * 3 / 2);
		// A drag of 1.5 header heights moves the header 0.5 of its height, which is too short for
		// a refresh.
		assertEquals(0, refreshes);
		drag(list, headHeight * 3 + 30);
		// A drag of 3 header heights plus 30 moves the header its full height plus 10, so the
		// release refreshes once.
		assertEquals(1, refreshes);
		// The refresh is completed so that the list leaves its refreshing state.
		list.onRefreshComplete();
	}

	private static void drag(MyListView list, float dy) {
		long t = SystemClock.uptimeMillis();
		// All three events use the same start time t, and the move and the up come 100 and 200 ms
		// later.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}
}
