/*
 * Drives the main tab activity after registering and logging in; the login's Intent starts it, and
 * its tabs are child activities run through its LocalActivityManager. The tab activity's
 * serverResult field is the handshake with the GetrRservationHaveQuote query that every switch
 * sends: the test clears it, clicks, and waits for it to be filled before reading the current
 * child. AppTest.stopLocating runs after each test. The last test stalls the backend with a
 * half-sent request, so an answer is handled on the main thread while the next switch is still
 * asking.
 */
package com.jaltafen.yzdj.passenger.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;
import standin.Launcher;

/** The main tabs: each tab its screen, the order-kind chooser, "RefreshOrder", the unread-quote badge */
@RunWith(RobolectricTestRunner.class)
public class YzDjPassengerActivityTest {
	private YzDjPassengerActivity tabs;

	@Before
	public void logIn() throws Exception {
		Launcher.start();
		// Needed before the tab activity is built, because it hosts child activities.
		AppTest.allowActivityGroups();
		Intent main = AppTest.logIn(AppTest.register("123456"), "123456");
		tabs = Robolectric.buildActivity(YzDjPassengerActivity.class, main).setup().get();
	}

	@After
	public void stopLocating() {
		AppTest.stopLocating();
	}

	// Each switch asks GetrRservationHaveQuote: serverResult holds the latest answer, null while it is under way
	private Class<?> page(int tab) {
		// Cleared before the click, so page cannot accept the previous answer.
		tabs.serverResult = null;
		tabs.findViewById(tab).performClick();
		return page();
	}

	private Class<?> page() {
		// Waits for the switch's query to be answered before reading which child is current.
		AppTest.await(() -> tabs.serverResult != null);
		return tabs.getLocalActivityManager().getCurrentActivity().getClass();
	}

	private Class<?> chosen(int kind) {
		tabs.findViewById(R.id.btn_orderform).performClick();
		// Cleared only after the chooser has opened, so page waits for the query sent by choosing
		// the kind.
		tabs.serverResult = null;
		ShadowDialog.getLatestDialog().findViewById(kind).performClick();
		return page();
	}

	@Test
	public void tabsChooserAndRefreshOrderOpenTheirScreens() {
		// After setup the first page is MainActivity.
		assertEquals(MainActivity.class, page());
		assertEquals(MydataActivity.class, page(R.id.btn_myyz));
		assertEquals(MyOrderFromActivity.class, page(R.id.btn_myorderform));
		assertEquals(MemberAreaActivity1.class, page(R.id.btn_voice));
		assertEquals(MainActivity.class, page(R.id.btn_main));
		assertEquals(OrderFormActivity.class, chosen(R.id.btn_order));
		assertEquals(VoiceActivity.class, chosen(R.id.btn_voiceorder));
		tabs.serverResult = null;
		// A RefreshOrder broadcast switches to the order list.
		tabs.sendBroadcast(new Intent("RefreshOrder"));
		assertEquals(MyOrderFromActivity.class, page());
	}

	@Test
	public void badgeCountsQuotedReservationsAndFollowsNewId() throws Exception {
		View badge = tabs.findViewById(R.id.lin_sum);
		AppTest.await(() -> tabs.serverResult != null); // the first GetrRservationHaveQuote has answered
		assertEquals(View.GONE, badge.getVisibility());
		ReleaseReservation r = new ReleaseReservation();
		r.setOwnerId(Variable.MID);
		r.setDestination("首都机场");
		r.setReservationDatetime("30");
		r.setCity("北京");
		assertEquals(1, AppTest.call(R.string.ReleaseTextReservation, r).getInt("Result"));
		JSONObject list = AppTest.call(R.string.GetReservationListCurrently, r);
		// Here Table is read as a string and parsed into an array; the first row is the
		// reservation just released.
		int rid = new JSONArray(new JSONObject(list.getString("AddInfo")).getString("Table")).getJSONObject(0).getInt("ID");
		// Gives the reservation one quote, so the next query counts it.
		Backend.addQuote(rid, 101, 80);

		tabs.findViewById(R.id.btn_myyz).performClick(); // every tab switch asks again
		AppTest.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", ((TextView) tabs.findViewById(R.id.txv_sumorange)).getText().toString());
		// NewID with msg "0" hides the badge; the idle lets the receiver run.
		tabs.sendBroadcast(new Intent("NewID").putExtra("msg", "0"));
		shadowOf(getMainLooper()).idle();
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void anAnswerIsReadWhileTheNextSwitchIsStillAsking() throws Exception {
		page();
		tabs.serverResult = null;
		tabs.findViewById(R.id.btn_myyz).performClick();
		// Set means the answer has arrived but has not yet been handled on the main thread.
		while (tabs.serverResult == null) {
			Thread.sleep(10); // its answer is on its way to the main thread, not yet handled
		}
		Thread.sleep(100);
		URL service = new URL(tabs.getString(R.string.address_ServiceForAndroid));
		try (Socket slow = new Socket(service.getHost(), service.getPort())) {
			OutputStream out = slow.getOutputStream(); // a request whose body never comes keeps the backend's worker busy
			// Headers promise a 100-byte body but only one byte is sent, so the next switch's
			// request waits behind it.
			out.write(("POST " + service.getPath() + " HTTP/1.1\r\nHost: " + service.getHost() + "\r\nContent-Length: 100\r\n\r\n<").getBytes());
			out.flush();
			Thread.sleep(200);
			tabs.findViewById(R.id.btn_myorderform).performClick();
			// Cleared again means the next switch has started its query while the earlier answer
			// is still queued.
			while (tabs.serverResult != null) {
				Thread.sleep(10); // the next switch is asking
			}
			// Set to -1 so the check below proves the idle handled the earlier answer, which sets
			// it to 0.
			Variable.MemberStates = -1;
			shadowOf(getMainLooper()).idle();
			assertEquals(0, Variable.MemberStates);
		}
		// Closing the socket at the end of the try ends the stall, so the pending switch finishes
		// on the order list.
		assertEquals(MyOrderFromActivity.class, page());
	}
}
