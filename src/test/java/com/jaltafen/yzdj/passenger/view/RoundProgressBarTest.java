/*
 * Records the messages RoundProgressBar sends to the handler given through setHandler, as
 * "what:arg1", while idleFor advances the main looper's clock. The expected lists show what 0 each
 * second with the seconds counted so far, what 1 once the set time is reached, and what 2 after
 * stopCartoom with the seconds counted.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoundProgressBarTest {
	@Test
	public void ticksEverySecondEndsAtTimeUpAndStopReportsSeconds() {
		final List<String> got = new ArrayList<String>();
		RoundProgressBar ring = new RoundProgressBar(RuntimeEnvironment.getApplication());
		ring.setHandler(new Handler(Looper.getMainLooper(), msg -> got.add(msg.what + ":" + msg.arg1)));

		ring.startCartoom(3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// In a 3-second run the ticks come at 1 and 2 and time-up at 3; the remaining two idled
		// seconds send nothing.
		assertEquals(Arrays.asList("0:1", "0:2", "1:3"), got);

		got.clear();
		ring.startCartoom(60);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		ring.stopCartoom();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After stopCartoom there is one 2:5 and no further ticks.
		assertEquals(Arrays.asList("0:1", "0:2", "0:3", "0:4", "0:5", "2:5"), got);
	}
}
