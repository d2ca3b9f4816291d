/*
 * Drives a cyclic twelve-item WheelView with synthetic touch drags and checks the centred index
 * and the order of change callbacks, including the wrap from the first item to the last and back
 * again.
 */
package com.jaltafen.yzdj.passenger.datepicker;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
	@Test
	public void draggingChangesItemAndCyclicWheelWraps() {
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setAdapter(new NumericWheelAdapter(1, 12));
		wheel.setCyclic(true);
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
		wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// One fifth of the unconstrained measured height is taken as one item's height, and every
		// drag below is sized in these units.
		int itemHeight = wheel.getMeasuredHeight() / 5;

		// Down by one item brings the previous one (December, before January) to the centre.
		drag(wheel, itemHeight);
		assertEquals(11, wheel.getCurrentItem());
		// Dragging up two items from index 11 passes through 0 and stops at 1, and each step fires
		// its own callback, so three changes are recorded in all.
		drag(wheel, -2 * itemHeight);
		assertEquals(1, wheel.getCurrentItem());
		assertEquals(Arrays.asList("0>11", "11>0", "0>1"), changes);
	}

	/**
	 * Sends down, move and up at the same x, with only y shifted by dy, so a positive dy drags
	 * downward.
	 */
	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}
}
