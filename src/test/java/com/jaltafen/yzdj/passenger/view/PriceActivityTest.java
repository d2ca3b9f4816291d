/*
 * Tests the quote flow for one reservation, which setup posts with two quotes: company 101 at 120
 * and company 102 at 150. Each test opens the order list and taps the first row's quote text to
 * get PriceActivity. It then accepts a quote either from that list or from ComMsgActivity.
 * acceptOn returns the amount the confirming dialog shows, and confirm presses its upload button.
 * memberState has to run before the screens open, because the tests open screens directly without
 * the main tabs that would normally fill Variable.MemberStates.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.await;
import static com.jaltafen.yzdj.passenger.AppTest.call;
import static com.jaltafen.yzdj.passenger.view.MyOrderFromActivityTest.awaitToast;
import static com.jaltafen.yzdj.passenger.view.MyOrderFromActivityTest.row;
import static com.jaltafen.yzdj.passenger.view.MyOrderFromActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Launcher;

/** Quotes: the list for a reservation, a company's details, accepting a quote from either */
@RunWith(RobolectricTestRunner.class)
public class PriceActivityTest {
	private String mobile;
	private int rid;

	@Before
	public void aReservationWithTwoQuotes() throws Exception {
		Launcher.start();
		mobile = AppTest.register("abc123");
		AppTest.logIn(mobile, "abc123");
		rid = MyOrderFromActivityTest.textOrder("西单", "国贸");
		Backend.addQuote(rid, 101, 120);
		Backend.addQuote(rid, 102, 150);
		// Clears toasts from logging in and posting, so they cannot satisfy a later awaitToast.
		ShadowToast.reset();
	}

	/** What the main tabs read from GetrRservationHaveQuote into Variable.MemberStates */
	private static void memberState() throws Exception {
		ReleaseReservation m = new ReleaseReservation();
		m.setOwnerId(Variable.MID);
		// AddInfo2 holds the state as a string; parseInt throws if it is not a number.
		Variable.MemberStates = Integer.parseInt(call(R.string.GetrRservationHaveQuote, m).getString("AddInfo2"));
	}

	/** Taps the order's quote button on the order list; returns the quote screen it opens, loaded */
	private static PriceActivity quotesFrom(MyOrderFromActivity orders) {
		// On a current row txv_name opens the quote list. The intent is taken off the queue and
		// built into a live PriceActivity.
		row(orders, 0).findViewById(R.id.txv_name).performClick();
		Intent open = shadowOf(orders).getNextStartedActivity();
		assertEquals(PriceActivity.class.getName(), open.getComponent().getClassName());
		PriceActivity p = Robolectric.buildActivity(PriceActivity.class, open).setup().get();
		// Waits for both the adapter and the dismissed progress dialog, so the quotes are in place
		// before they are counted.
		await(() -> p.lsv_price.getAdapter() != null && !p.myUpdateProDia.isShowing());
		return p;
	}

	private static ListAdapter quotes(PriceActivity p) {
		// Same header unwrapping as on the order list.
		return ((HeaderViewListAdapter) p.lsv_price.getAdapter()).getWrappedAdapter();
	}

	/** Taps the accept button under view, returns the confirming CashDialog's amount text */
	private static String acceptOn(View view) {
		view.findViewById(R.id.btn_dtel).performClick();
		// The newest dialog is the confirming one, and its account field holds the amount text.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.account)).getText().toString();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_upload).performClick();
	}

	@Test
	public void acceptingFromTheListClosesItAndTheOrderGoesToHistory() throws Exception {
		memberState();
		ActivityController<MyOrderFromActivity> c = Robolectric.buildActivity(MyOrderFromActivity.class).setup();
		MyOrderFromActivity orders = c.get();
		awaitToast("获取预约列表成功");
		PriceActivity p = quotesFrom(orders);
		assertEquals("西单-国贸", p.txv_start.getText() + "-" + p.txv_end.getText());
		assertEquals(2, quotes(p).getCount());
		// Row 0 is the first quote added: company 101 at 120.
		View q = quotes(p).getView(0, null, p.lsv_price);
		assertEquals("京城代驾", text(q, R.id.txv_dname));
		assertEquals("报单金额：￥120", text(q, R.id.txv_dtaxinumber));

		// A non-member sees the plain quote price.
		assertEquals("￥120", acceptOn(q));
		confirm();
		awaitToast("提交成功");
		assertTrue(p.isFinishing());

		// Cycling the list activity from pause back to resume makes it reload, as when the user
		// returns from the quote screen.
		c.pause().stop().restart().start().resume(); // back on the order list
		awaitToast("获取预约列表成功");
		// Row 0 is now the accepted order, showing its deal price and driver.
		View h = row(orders, 0);
		assertEquals("成交价:￥120", text(h, R.id.txv_name));
		assertEquals("王师傅", text(h, R.id.txv_name1));
	}

	@Test
	public void aQuoteOpensTheCompanyAndAMemberAcceptsThereWithTheDiscount() throws Exception {
		// Gives this mobile member flag 1, which memberState then reads into
		// Variable.MemberStates.
		Backend.setMember(mobile, 1);
		memberState();
		MyOrderFromActivity orders = Robolectric.buildActivity(MyOrderFromActivity.class).setup().get();
		awaitToast("获取预约列表成功");
		PriceActivity p = quotesFrom(orders);
		quotes(p).getView(0, null, p.lsv_price).findViewById(R.id.lin_neardir).performClick();
		// The company screen is started for a result, so its result must be fed back to p.
		ShadowActivity.IntentForResult open = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(ComMsgActivity.class.getName(), open.intent.getComponent().getClassName());
		ComMsgActivity com = Robolectric.buildActivity(ComMsgActivity.class, open.intent).setup().get();
		await(() -> !com.myUpdateProDia.isShowing());
		assertEquals("京城代驾", com.txv_cname.getText().toString());
		assertEquals("东城区东长安街1号", com.txv_lbs.getText().toString());
		assertEquals("24小时服务", com.txv_commsg.getText().toString());

		// The member discount takes 10 off the 120 quote, so 120 - 10 = 110 is shown as the actual
		// amount.
		assertEquals("会员特权将为您减免10元报单金额，实际报单金额为￥110", acceptOn(com.getWindow().getDecorView()));
		confirm();
		awaitToast("提交成功");
		assertTrue(com.isFinishing());
		// the company screen's result closes the quote list too, and the order list is to show history
		shadowOf(p).receiveResult(open.intent, 3, shadowOf(com).getResultIntent());
		assertTrue(p.isFinishing());
		// Tab 2 is the one the order list is expected to show next, the history tab.
		assertEquals(2, MyOrderFromActivity.currentTab);
		JSONObject done = MyOrderFromActivityTest.rows(R.string.GetReservationListHistory).getJSONObject(0);
		// The server records the quote's 120, not the 110 shown.
		assertEquals(120, done.getInt("Price"));
	}

	@Test
	public void aQuoteOnAnOrderAlreadyTakenIsRefused() throws Exception {
		MyOrderFromActivity orders = Robolectric.buildActivity(MyOrderFromActivity.class).setup().get();
		awaitToast("获取预约列表成功");
		PriceActivity p = quotesFrom(orders);
		// Accepting a third quote directly takes the order before the screen's accept.
		MyOrderFromActivityTest.accept(rid, 103, 90); // taken meanwhile through another quote
		// Row 1 is company 102's quote, which the screen still lists.
		acceptOn(quotes(p).getView(1, null, p.lsv_price));
		confirm();
		awaitToast("提交失败");
		// A refused accept keeps the quote list open.
		assertFalse(p.isFinishing());
	}

	@Test
	public void unreadableRepliesOnTheCompanyScreenCloseItsSpinner() throws Exception {
		// Opens the company screen directly, with RID, QID and price passed as string extras.
		Intent open = new Intent().putExtra("RID", "" + rid).putExtra("QID", "1").putExtra("price", "120");
		Backend.answerOnce("GetQuoteByQID", "not json");
		ComMsgActivity[] com = new ComMsgActivity[1];
		// The array carries the activity out of the lambda. The bad GetQuoteByQID reply must raise
		// the toast during setup.
		AppTest.expectToast("服务器无响应", () -> com[0] = Robolectric.buildActivity(ComMsgActivity.class, open).setup().get());
		assertFalse(com[0].myUpdateProDia.isShowing());
		Backend.answerOnce("QuoteAccepted", "not json");
		// The accept button lives in the activity's own window, so its decor view is searched.
		acceptOn(com[0].getWindow().getDecorView());
		AppTest.expectToast("服务器无响应", PriceActivityTest::confirm);
		assertFalse(com[0].myUpdateProDia.isShowing());
		// A failed accept leaves the company screen open.
		assertFalse(com[0].isFinishing());
	}

	@Test
	public void anUnreadableAcceptReplyClosesTheSpinner() throws Exception {
		MyOrderFromActivity orders = Robolectric.buildActivity(MyOrderFromActivity.class).setup().get();
		awaitToast("获取预约列表成功");
		PriceActivity p = quotesFrom(orders);
		// Only the next QuoteAccepted reply is unparseable.
		Backend.answerOnce("QuoteAccepted", "not json");
		acceptOn(quotes(p).getView(0, null, p.lsv_price));
		confirm();
		awaitToast("服务器无响应");
		// After confirm, the latest dialog is the progress spinner, which must be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(p.isFinishing());
	}
}
