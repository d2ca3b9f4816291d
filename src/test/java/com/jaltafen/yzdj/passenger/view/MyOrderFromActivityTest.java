/*
 * Exercises the order screen under Robolectric against the backend that Launcher starts before
 * each test. Helpers post text or voice reservations and accept quotes by calling the service
 * directly, then open the activity and inspect its list rows. Opening a screen waits for the
 * list-loaded toast and then clears toasts, so each later awaitToast only sees toasts raised after
 * it. Row helpers unwrap the HeaderViewListAdapter because the list carries a pull-to-refresh
 * header. Offline swaps the service address for a port with nothing listening once down is set,
 * which drives the no-response paths.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.await;
import static com.jaltafen.yzdj.passenger.AppTest.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.adapter.HisOrderAdapter;
import com.jaltafen.yzdj.passenger.adapter.OrderAdapter;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.bo.ReleaseVoiceReservation;
import com.jaltafen.yzdj.passenger.bo.Resbo;
import com.jaltafen.yzdj.passenger.global.Variable;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import standin.Backend;
import standin.Launcher;

/** My orders: the current and history lists, cancel, delete, a voice order's clip, calling the driver */
@RunWith(RobolectricTestRunner.class)
public class MyOrderFromActivityTest {
	/**
	 * Each test registers a fresh account, so Variable.MID belongs to an owner with no orders yet.
	 * Toasts from logging in are cleared so they cannot satisfy a later awaitToast.
	 */
	@Before
	public void logIn() throws Exception {
		Launcher.start();
		AppTest.logIn(AppTest.register("abc123"), "abc123");
		ShadowToast.reset();
	}

	/** A text reservation posted through the stand-in; returns its RID */
	static int textOrder(String from, String to) throws Exception {
		ReleaseReservation r = new ReleaseReservation();
		r.setOwnerId(Variable.MID);
		r.setCity("北京");
		r.setDeparture(from);
		r.setDestination(to);
		// "30" is read back on the current row as arriving within half an hour, while voiceOrder's
		// "60" is shown as within one hour.
		r.setReservationDatetime("30");
		assertEquals(1, call(R.string.ReleaseTextReservation, r).getInt("Result"));
		// The new order is taken to be the last row of the current list, so orders are posted one
		// at a time and each RID is read right after its post.
		return lastRid();
	}

	static int voiceOrder(byte[] clip) throws Exception {
		ReleaseVoiceReservation r = new ReleaseVoiceReservation();
		r.setOwnerId(Variable.MID);
		r.setCity("北京");
		// The clip travels as Base64, and the play test checks that the bytes the screen writes
		// back match the original exactly.
		r.setContent(Base64.encodeToString(clip, Base64.DEFAULT));
		r.setReservationDatetime("60");
		assertEquals("1", call(R.string.ReleaseVoiceReservation, r).getString("Result"));
		return lastRid();
	}

	static JSONArray rows(int method) throws Exception {
		ReleaseReservation m = new ReleaseReservation();
		m.setOwnerId(Variable.MID);
		// AddInfo holds a JSON string whose Table member is itself a JSON string, hence the two
		// parses. For an owner with no orders the tests expect a length of 0.
		return new JSONArray(new JSONObject(call(method, m).getString("AddInfo")).getString("Table"));
	}

	private static int lastRid() throws Exception {
		JSONArray current = rows(R.string.GetReservationListCurrently);
		// On an empty list current.length() - 1 is -1 and getJSONObject throws, failing the test,
		// so this is only called after a post has succeeded.
		return current.getJSONObject(current.length() - 1).getInt("ID");
	}

	/** The company's quote, accepted through the stand-in */
	static void accept(int rid, int company, int price) throws Exception {
		ReleaseReservation m = new ReleaseReservation();
		m.setRID(rid);
		// Backend.addQuote returns the quote id, which QuoteAccepted needs alongside the RID.
		// Company 101 is the one whose price and driver the history rows are checked against.
		m.setQID(Backend.addQuote(rid, company, price));
		assertEquals(1, call(R.string.QuoteAccepted, m).getInt("Result"));
	}

	static void awaitToast(String text) {
		await(() -> ShadowToast.showedToast(text)); // a late toast of an earlier screen may follow it
		// Resetting means a second awaitToast for the same text, such as two list-loaded toasts in
		// a row, cannot be met by this one.
		ShadowToast.reset();
	}

	static <T extends MyOrderFromActivity> T open(Class<T> c) {
		// setup runs create, start and resume, which starts the list load. The method only returns
		// after that load's success toast has appeared.
		T a = Robolectric.buildActivity(c).setup().get();
		awaitToast("获取预约列表成功");
		return a;
	}

	static ListAdapter adapter(MyOrderFromActivity a) {
		// The list has a header view, so getAdapter returns the wrapper. Unwrapping gives
		// positions that count orders only, so index 0 is the first order.
		return ((HeaderViewListAdapter) a.listv_order.getAdapter()).getWrappedAdapter();
	}

	static View row(MyOrderFromActivity a, int i) {
		// Passing null as convertView builds a fresh row on each call. A row read before a refresh
		// keeps its old values, so tests call row again after reloading.
		return adapter(a).getView(i, null, a.listv_order);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row's button and confirms the dialog it asks */
	static void confirm(View row, int button) {
		row.findViewById(button).performClick();
		// Relies on the button having opened an AlertDialog before this line. Its positive button
		// is what sends the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void pullToRefresh(MyListView list) {
		long t = SystemClock.uptimeMillis();
		// Drags three header heights plus 30 px, so a 60 px header gives a 210 px drag, far past
		// the header. The header must already be measured, which setup's layout pass provides.
		int dy = list.findViewById(R.id.head_contentLayout).getMeasuredHeight() * 3 + 30;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The move and the up use the same y, so the release happens at the full drag distance,
		// 100 ms after each earlier event.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	@Test
	public void currentRowsShowTheOrderAndPullToRefreshReloadsQuotes() throws Exception {
		int rid = textOrder("西单", "国贸");
		// The voice order is posted second, so it is row 1 and the text order is row 0.
		voiceOrder(new byte[] { 1, 2, 3 });
		MyOrderFromActivity a = open(MyOrderFromActivity.class);
		assertEquals(2, adapter(a).getCount());
		View t = row(a, 0);
		assertTrue(text(t, R.id.txv_time).matches("发布时间    \\d+月\\d+日  \\d+:\\d\\d"));
		assertEquals("西单", text(t, R.id.txv_start));
		assertEquals("国贸", text(t, R.id.txv_end));
		assertEquals("发布要求    半小时内抵达", text(t, R.id.txv_want));
		// No quotes exist yet, so the quote count is 0.
		assertEquals("0", text(t, R.id.txv_sum));
		assertEquals(View.GONE, t.findViewById(R.id.btn_play).getVisibility());
		View v = row(a, 1);
		// A voice row hides the route, and only voice rows show the play button.
		assertEquals(View.GONE, v.findViewById(R.id.lin_way).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.btn_play).getVisibility());
		assertEquals("发布要求    1小时内抵达", text(v, R.id.txv_want));

		// The quote is added without the screen knowing. Only the pull refresh brings the count to
		// 1, and the row is built again because old row views are not updated.
		Backend.addQuote(rid, 101, 120);
		pullToRefresh(a.listv_order);
		awaitToast("获取预约列表成功");
		assertEquals("1", text(row(a, 0), R.id.txv_sum));
	}

	@Test
	public void cancelAfterConfirmRemovesTheRowAndARefusedCancelKeepsIt() throws Exception {
		textOrder("西单", "国贸");
		int gone = textOrder("西直门", "望京");
		MyOrderFromActivity a = open(MyOrderFromActivity.class);
		// Row 0 is the first order posted, so after the cancel the single remaining row is the
		// gone order.
		confirm(row(a, 0), R.id.btn_cancel);
		awaitToast("取消成功");
		assertEquals(1, adapter(a).getCount());
		// Checks the server list as well as the adapter.
		assertEquals(1, rows(R.string.GetReservationListCurrently).length());

		// cancelled meanwhile elsewhere: the stand-in refuses
		ReleaseReservation m = new ReleaseReservation();
		// Cancelling gone directly first makes the screen's own cancel of the same order fail. A
		// refused cancel leaves the list unchanged.
		m.setRID(gone);
		call(R.string.CancelReservation, m);
		confirm(row(a, 0), R.id.btn_cancel);
		awaitToast("取消失败");
		assertEquals(1, adapter(a).getCount());
	}

	/** The order screen on a device whose service address leads nowhere once down is set */
	public static class Offline extends MyOrderFromActivity {
		/**
		 * Read by getResources on every call. Tests set it after opening, so the initial list load
		 * still reaches the real server.
		 */
		boolean down;
		/**
		 * Built once, on the first call made while down is set, and reused afterwards.
		 */
		Resources dead;

		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			if (down && dead == null) {
				String closed;
				// Binding port 0 gets a free port. Closing the socket right away leaves nothing
				// listening there, so connections are refused at once instead of timing out.
				try (ServerSocket s = new ServerSocket(0)) {
					closed = "http://127.0.0.1:" + s.getLocalPort() + "/ServiceForAndroid.asmx";
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				// A Resources on the same assets, metrics and configuration answers every lookup
				// as before, except for the service address.
				dead = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.address_ServiceForAndroid ? closed : super.getString(id);
					}
				};
			}
			// If down is cleared, the real resources come back, while dead stays cached for the
			// next time.
			return down ? dead : res;
		}
	}

	@Test
	public void withoutTheServerCancelAndRefreshSayNoResponse() throws Exception {
		textOrder("西单", "国贸");
		Offline a = open(Offline.class);
		a.down = true;
		confirm(row(a, 0), R.id.btn_cancel);
		awaitToast("服务器无响应");
		// A cancel that never reached the server leaves the row in place.
		assertEquals(1, adapter(a).getCount());
		pullToRefresh(a.listv_order);
		awaitToast("服务器无响应");
	}

	@Test
	public void historyShowsPriceAndDriverCallsAndDeletesAfterConfirm() throws Exception {
		// The order is accepted before the screen opens, so it sits in history and the current tab
		// is empty.
		accept(textOrder("西单", "国贸"), 101, 120);
		MyOrderFromActivity a = open(MyOrderFromActivity.class);
		assertEquals(0, adapter(a).getCount());
		// lin_hisof switches to the history tab and reloads, which is why a second list toast is
		// awaited.
		a.lin_hisof.performClick();
		awaitToast("获取预约列表成功");
		View h = row(a, 0);
		assertEquals("成交价:￥120", text(h, R.id.txv_name));
		assertEquals("王师傅", text(h, R.id.txv_name1));

		h.findViewById(R.id.btn_tel).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue. ACTION_CALL means the
		// number is dialled directly rather than shown in the dialler.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000101", call.getDataString());

		// On a history row btn_cancel deletes the order, which the later unreadable-reply test
		// shows going through DelHistoryReservation. The server's history is then checked to be
		// empty.
		confirm(h, R.id.btn_cancel);
		awaitToast("取消成功");
		assertEquals(0, adapter(a).getCount());
		assertEquals(0, rows(R.string.GetReservationListHistory).length());
	}

	@Test
	public void aVoiceOrdersClipIsWrittenAndPlayed() throws Exception {
		// Arbitrary bytes sent as the clip. The test only checks that exactly these bytes come
		// back in the saved file.
		byte[] clip = { '#', '!', 'A', 'M', 'R', '\n', 7, 8 };
		int rid = voiceOrder(clip);
		// the main tabs make the passenger's voice folder when they open
		File dir = new File(Environment.getExternalStorageDirectory(), "yzdjpassenger/voice/" + Variable.MID);
		dir.mkdirs();
		// The screen is expected to save the clip as RID plus the id plus .3gp in that folder, so
		// rid 7 gives RID7.3gp.
		File saved = new File(dir, "RID" + rid + ".3gp");
		// Robolectric's MediaPlayer needs media info registered for a data source before it can be
		// prepared. This one has a 3000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects the shadow of every MediaPlayer the app creates, so the test can see that
		// exactly one was made and that it started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

		MyOrderFromActivity a = open(MyOrderFromActivity.class);
		row(a, 0).findViewById(R.id.btn_play).performClick();
		// Read right after the click, so the file must already be written by then.
		assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	/**
	 * Builds an order with a fixed price, driver and phone, varying only the id and the state. The
	 * recycling test mixes states 1 and 0.
	 */
	static Resbo order(int rid, int state) {
		Resbo r = new Resbo();
		r.setBdid(rid);
		r.setState(state);
		r.setDpriece(120);
		r.setDriverName("王师傅");
		r.setTel("13800000101");
		return r;
	}

	@Test
	public void aRecycledRowKeepsNothingOfTheOrderBefore() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HisOrderAdapter his = new HisOrderAdapter(host, Arrays.asList(order(1, 1), order(2, 0)));
		// The row for position 1 is built over the view made for position 0, which has the other
		// state. The reused view must have its price and driver cleared and its buttons made
		// inert.
		View h = his.getView(1, his.getView(0, null, null), null);
		assertEquals("", text(h, R.id.txv_name));
		assertEquals("", text(h, R.id.txv_name1));
		// Clicking tel and cancel on the recycled row must open no dialog, so the latest dialog
		// stays the same object.
		Object before = ShadowAlertDialog.getLatestAlertDialog();
		h.findViewById(R.id.btn_tel).performClick();
		h.findViewById(R.id.btn_cancel).performClick();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		OrderAdapter current = new OrderAdapter(host, Arrays.asList(order(3, 0), order(4, 1)));
		// The same check on the current-order adapter: the position 1 row built over position 0's
		// view must not start the quote screen from txv_name.
		current.getView(1, current.getView(0, null, null), null).findViewById(R.id.txv_name).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void anUnreadableCancelOrDeleteReplyClosesTheSpinner() throws Exception {
		accept(textOrder("西单", "国贸"), 101, 120);
		textOrder("西直门", "望京");
		MyOrderFromActivity a = open(MyOrderFromActivity.class);
		// answerOnce makes only the next CancelReservation reply unparseable. The screen has to
		// treat the parse failure as no response and dismiss its progress dialog.
		Backend.answerOnce("CancelReservation", "not json");
		confirm(row(a, 0), R.id.btn_cancel);
		awaitToast("服务器无响应");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After switching to history, row 0 is the accepted order, and its btn_cancel sends
		// DelHistoryReservation.
		a.lin_hisof.performClick();
		awaitToast("获取预约列表成功");
		Backend.answerOnce("DelHistoryReservation", "not json");
		confirm(row(a, 0), R.id.btn_cancel);
		awaitToast("服务器无响应");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
