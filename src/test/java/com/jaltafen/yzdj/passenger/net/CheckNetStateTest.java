/*
 * Runs NetChecked twice on a live activity, first with Robolectric's default connectivity, where
 * no toast appears, and then with a disconnected Wi-Fi network as the active one, where the
 * warning toast is expected.
 */
package com.jaltafen.yzdj.passenger.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** CheckNetState.NetChecked toasts only when no network is up */
@RunWith(RobolectricTestRunner.class)
public class CheckNetStateTest {
	@Test
	public void toastsOnlyWithoutNetwork() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new CheckNetState().NetChecked(activity);
		assertNull(ShadowToast.getLatestToast());

		// The shadow ConnectivityManager swaps the active NetworkInfo, and this one is flagged
		// available but is in the DISCONNECTED state.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		new CheckNetState().NetChecked(activity);
		assertEquals("网络未开启请检测网络状态", ShadowToast.getTextOfLatestToast());
	}
}
