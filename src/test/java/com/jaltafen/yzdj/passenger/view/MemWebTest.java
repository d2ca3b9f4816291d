/*
 * Tests the member web page screen. It checks the title and the URL it loads, and that only links
 * on the service host stay inside the page while other links open in the browser. It also checks
 * the payment that the page's script starts through the "conn" object. The order it signs is
 * checked against the logged signature, and the outcome of the payment is shown in a dialog. The
 * partner settings are cleared before each test, so a payment started before the server has
 * supplied them reports that they are missing.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.pay.PartnerConfig;
import com.jaltafen.yzdj.passenger.pay.Rsa;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.Launcher;

/** The member web page and the membership payment its script starts */
@RunWith(RobolectricTestRunner.class)
public class MemWebTest {
	@Before
	public void startBackend() {
		Launcher.start();
		// PARTNER and SELLER are static, so they are cleared here to keep one test's settings out
		// of the next.
		PartnerConfig.PARTNER = "";
		PartnerConfig.SELLER = "";
	}

	/**
	 * This opens the screen with a title and a page on the service host, and checks that both are
	 * in use.
	 */
	static MemWebActivity open(String title, String page) {
		Intent intent = new Intent().putExtra("title", title).putExtra("url", "http://service.example:8089/" + page);
		MemWebActivity a = Robolectric.buildActivity(MemWebActivity.class, intent).setup().get();
		assertEquals(title, ((TextView) a.findViewById(R.id.txv_title)).getText().toString());
		WebView web = a.findViewById(R.id.wbv_course);
		assertEquals("http://service.example:8089/" + page, shadowOf(web).getLastLoadedUrl());
		// the page ends loading (Robolectric's WebView fetches nothing), which stops the 20 s time-out
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return a;
	}

	/** conn.pay(order, type) as the page's script calls it: through the object the page sees as "conn" */
	static void payFromPage(MemWebActivity a, String order, String type) throws Exception {
		Object conn = shadowOf((WebView) a.findViewById(R.id.wbv_course)).getJavascriptInterface("conn");
		// getMethod finds only public methods, so this also fails if pay is not public.
		Method pay = conn.getClass().getMethod("pay", String.class, String.class);
		// with targetSdkVersion 17 or more a page reaches only the methods annotated so
		assertNotNull(pay.getAnnotation(JavascriptInterface.class));
		pay.invoke(conn, order, type);
		// The main looper is idled so that the work pay posts, such as the result dialog, runs
		// before any check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void membershipOrderIsSignedAndTheUnpaidAnswerReported() throws Exception {
		MemWebActivity a = open("开通会员", "member.html");
		// The partner and the key arrive from the server after the screen opens, so the payment
		// waits for them.
		await(() -> !PartnerConfig.PARTNER.isEmpty() && !PartnerConfig.RSA_PRIVATE.isEmpty());
		payFromPage(a, "M20240101", "2");
		// Type "2" gives a total fee of "100.00", and the order number passed in becomes
		// out_trade_no.
		assertTrue(a.orderInfo.contains("&out_trade_no=\"M20240101\"") && a.orderInfo.contains("&total_fee=\"100.00\""));
		List<ShadowLog.LogItem> signs = ShadowLog.getLogsForTag("sign:");
		// The last "sign:" log entry is the signature for this order, and it is checked against
		// the order text with the payment platform's public key.
		assertTrue(Rsa.doCheck(a.orderInfo, signs.get(signs.size() - 1).msg, PartnerConfig.RSA_ALIPAY_PUBLIC));
		// The payment comes back unpaid, and the screen shows its status code in the dialog.
		assertEquals("支付失败。交易状态码:6001", dialogText());
	}

	@Test
	public void linksOffTheServerOpenInTheBrowser() {
		MemWebActivity a = open("违章查询", "violation.html");
		WebView web = (WebView) a.findViewById(R.id.wbv_course);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://service.example:8089/member.html");
		// A link on the service host is loaded in the WebView itself.
		assertEquals("http://service.example:8089/member.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.other.example/");
		// A link to any other host leaves the WebView where it was and starts an ACTION_VIEW
		// intent for that URL instead.
		assertEquals("http://service.example:8089/member.html", shadowOf(web).getLastLoadedUrl());
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.other.example/", browser.getDataString());
	}

	@Test
	public void withoutPartnerAndSellerItSaysSo() throws Exception {
		payFromPage(open("违章查询", "violation.html"), "M20240102", "3");
		// The server's partner settings are not awaited here, so PARTNER and SELLER are still
		// empty when pay runs.
		assertEquals("缺少partner或者seller", dialogText());
	}
}
