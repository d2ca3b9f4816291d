/*
 * Tests the map screen. It starts GPSService, the service's location fix sets the city and the
 * address, and the map shows the companies near the fix together with the user. The zoom buttons
 * stop at the map's bounds, and after the device moves, the relocate button centres the map on the
 * new fix and redraws its items. A second test checks the failure toast when no fix comes.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.global.Variable;
import com.jaltafen.yzdj.passenger.servise.GPSService;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void startServers() {
		Backend.start();
	}

	/**
	 * This makes a GPS fix at the given place, stamped with the current time.
	 */
	private static Location at(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	/**
	 * The items of the first overlay on the map, which is where the screen puts the companies and
	 * the user.
	 */
	private static List<OverlayItem> items(MapView map) {
		return ((ItemizedOverlay) map.getOverlays().get(0)).getAllItem();
	}

	@Test
	public void fixShowsCompaniesInRangeAndMeZoomStopsAtBoundsRelocateFollows() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals(GPSService.class.getName(), started.getComponent().getClassName());
		LocationManager lm = a.getSystemService(LocationManager.class);
		// The provider and its last fix are in place before the service is created and started.
		// The service then gets 39.9, 116.4 as its first fix.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(39.9, 116.4));
		ServiceController<GPSService> gps = Robolectric.buildService(GPSService.class, started).create();
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		address.setAddressLine(0, "东城区东长安街");
		// The service's private geocoder is reached by reflection and given one address, so the
		// lookup after the fix returns 北京市 with its street line.
		shadowOf((Geocoder) ReflectionHelpers.getField(gps.get(), "geocoder")).setFromLocation(Arrays.asList(address));
		gps.startCommand(0, 1);

		TextView city = a.findViewById(R.id.txv_lbs);
		AppTest.await(() -> city.getText().toString().equals("北京市"));
		MapView map = a.findViewById(R.id.myMapViewk);
		assertEquals(5, items(map).size()); // the 4 companies within 5 km, then me
		// 39.9 degrees in millionths of a degree is 39900000, so the map is centred on the fix.
		assertEquals(39900000, map.getMapCenter().getLatitudeE6());
		assertEquals("东城区东长安街", Variable.loc);

		for (int i = 0; i < 5; i++) {
			a.findViewById(R.id.btn_amplification).performClick();
		}
		// Five clicks on the zoom-in button are enough to reach the highest level, which the map
		// then keeps.
		assertEquals(map.getMaxZoomLevel(), map.getZoomLevel());
		for (int i = 0; i < 25; i++) {
			a.findViewById(R.id.btn_narrow).performClick();
		}
		assertEquals(3, map.getZoomLevel()); // the map's least level

		// the device moves to Shunyi; relocating redraws the map around the new fix
		shadowOf(lm).simulateLocation(at(40.08, 116.6));
		// Variable.slat holds the latitude as text, so the test waits for "40.08" to show that the
		// screen took the new fix.
		AppTest.await(() -> "40.08".equals(Variable.slat));
		a.findViewById(R.id.btn_jia).performClick();
		// 40.08 degrees is 40080000 in millionths. With the map centred there, fewer companies are
		// in range, and two items are left.
		AppTest.await(() -> map.getMapCenter().getLatitudeE6() == 40080000);
		assertEquals(2, items(map).size());
		// The service is destroyed at the end, which stops it from locating.
		gps.destroy();
	}

	@Test
	public void noFixInEightSecondsToastsTheFailure() {
		Robolectric.buildActivity(MainActivity.class).setup();
		AppTest.await(() -> "获取您当前的地理位置信息失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
