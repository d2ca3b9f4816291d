/*
 * Drives the registration screen under Robolectric against the backend that Launcher.start brings
 * up: fields are typed, buttons are clicked, and the toast each click raises is read back. Every
 * screen opened, in set-up or partway through a test, is kept in screens so that close destroys
 * all of them after each test. fillAndGetCode has to run before a code is typed, because
 * Backend.lastCode only has a code for a number once the screen has asked for one. The agreement
 * test carries the page activity's result back to this screen by hand.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.await;
import static com.jaltafen.yzdj.passenger.AppTest.call;
import static com.jaltafen.yzdj.passenger.AppTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Launcher;

/** Registering (field checks, verification code with countdown, OwnerReg, agreement page) */
@RunWith(RobolectricTestRunner.class)
public class RegistorActivityTest {
	private RegistorActivity reg;
	/**
	 * Holds every controller, including a second screen opened partway through a test, so the
	 * destroy in close reaches screens that reg no longer points to.
	 */
	private final List<ActivityController<RegistorActivity>> screens = new ArrayList<>();

	@Before
	public void start() {
		Launcher.start();
		reg = open();
	}

	/**
	 * Runs the screen through setup (create, start, resume, visible), records its controller and
	 * returns the activity; callers assign it to reg so that type, buttonText and toastAfter act
	 * on it.
	 */
	private RegistorActivity open() {
		screens.add(Robolectric.buildActivity(RegistorActivity.class).setup());
		return screens.get(screens.size() - 1).get();
	}

	/** A code's countdown ticks on for a minute: with its screen closed, no tick lays out a view in a later test's set-up */
	@After
	public void close() {
		for (ActivityController<RegistorActivity> screen : screens) {
			screen.destroy();
		}
	}

	private void type(int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	private String buttonText() {
		return ((Button) reg.findViewById(R.id.btn_getverifycode)).getText().toString();
	}

	/** Clicks the view and waits for its toast */
	private String toastAfter(int id) {
		// Cleared first so the wait below cannot be met by an earlier click's toast; otherwise a
		// repeated message would pass at once.
		ShadowToast.reset();
		reg.findViewById(id).performClick();
		// Waits rather than reading straight after the click, since a toast raised after a server
		// reply comes later.
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills the form for mobile, asks for a code and waits for the countdown to move */
	private void fillAndGetCode(String mobile) {
		type(R.id.edt_phonenum, mobile);
		type(R.id.edt_name, "李四");
		type(R.id.edt_firstpwd, "pw1234");
		type(R.id.edt_secondpwd, "pw1234");
		assertEquals("发送成功", toastAfter(R.id.btn_getverifycode));
		// The button text after the first tick of the countdown; while it counts, the button must
		// refuse clicks.
		await(() -> buttonText().equals("59秒后可重发"));
		assertFalse(reg.findViewById(R.id.btn_getverifycode).isClickable());
		// Ticks the agreement, so a later confirm gets past the local checks and reaches the
		// server.
		reg.findViewById(R.id.txv_agree).performClick();
	}

	@Test
	public void registersWithTheSmsCodeAndTheNewAccountLogsIn() throws Exception {
		// "158" plus the last eight digits of nanoTime, zero-padded: 123456789012 mod 100000000
		// gives 56789012, so the number is 15856789012. An 11-digit number like this is unlikely
		// to have been registered before.
		String mobile = String.format("158%08d", System.nanoTime() % 100000000);
		fillAndGetCode(mobile);
		type(R.id.edt_verifycode, Backend.lastCode(mobile));
		assertEquals("注册成功", toastAfter(R.id.btn_confirm));
		// On success the screen closes itself.
		assertTrue(reg.isFinishing());

		PassengerLogIn p = new PassengerLogIn();
		p.setAccount(mobile);
		p.setPwd("pw1234");
		// The new account logs in with the password typed at registration; Result 1 shows it was
		// stored.
		assertEquals(1, call(R.string.OwnerLogin, p).getInt("Result"));
	}

	/** Types value into the field, then the confirm button answers expected */
	private void check(int field, String value, String expected) {
		type(field, value);
		assertEquals(expected, toastAfter(R.id.btn_confirm));
	}

	@Test
	public void confirmChecksTheFieldsInOrder() {
		// Each check fills one more field, so each toast names the next rule in the order the
		// screen applies them; the first one shows that a 10-digit number is refused.
		check(R.id.edt_phonenum, "1381234567", "请填写正确的手机号");
		check(R.id.edt_phonenum, "13812345678", "请输入真实姓名");
		check(R.id.edt_name, "李四", "请输入密码");
		check(R.id.edt_firstpwd, "pw1234", "两次密码不一致，请重新输入");
		check(R.id.edt_secondpwd, "pw1234", "请输入验证码");
		check(R.id.edt_recommend, "123", "请输入格式正确的推荐人账号");
		check(R.id.edt_recommend, "13812345678", "推荐人账号不能与被注册的账号相同");
		// Clearing the referrer brings back the code message, so an empty referrer is allowed.
		check(R.id.edt_recommend, "", "请输入验证码");
		check(R.id.edt_verifycode, "123456", "请阅读”用户服务协议“并勾选”同意“");
		reg.findViewById(R.id.txv_agree).performClick();
		// No code was ever sent for this number, so the server rejects the typed one, and the
		// screen stays open.
		assertEquals("验证码错误\n请重试发送", toastAfter(R.id.btn_confirm));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void wrongCodeAndTakenAccountAreRefused() throws Exception {
		String mobile = register("abc123");
		fillAndGetCode(mobile);
		// Picks a code that cannot match the one sent: 000000, or 111111 if 000000 happens to be
		// the sent code.
		type(R.id.edt_verifycode, "000000".equals(Backend.lastCode(mobile)) ? "111111" : "000000");
		// the stand-in refuses a taken account before it looks at the code
		assertEquals("该账号已被注册，请更换账号注册", toastAfter(R.id.btn_confirm));

		// A fresh screen with no running countdown, so the second number can ask for a code; the
		// first screen stays in screens until close.
		reg = open();
		String fresh = String.format("186%08d", System.nanoTime() % 100000000);
		fillAndGetCode(fresh);
		type(R.id.edt_verifycode, "000000".equals(Backend.lastCode(fresh)) ? "111111" : "000000");
		assertEquals("验证码错误，请重新获取验证码", toastAfter(R.id.btn_confirm));
		assertFalse(reg.isFinishing());
		Backend.answerOnce("OwnerReg", "{\"Result\":9}"); // a code the screen does not list
		// A Result the screen does not handle gets the same toast as no answer from the server.
		assertEquals("服务器无响应", toastAfter(R.id.btn_confirm));
	}

	@Test
	public void acceptingTheAgreementPageTicksTheBox() {
		reg.findViewById(R.id.txv_useragreement).performClick();
		// The agreement link starts CourseActivity for a result; the intent carries the page's url
		// extra.
		Intent page = shadowOf(reg).getNextStartedActivityForResult().intent;
		assertEquals(CourseActivity.class.getName(), page.getComponent().getClassName());

		// Built with the same intent, so the page gets the url and title it was started with.
		CourseActivity course = Robolectric.buildActivity(CourseActivity.class, page).setup().get();
		assertEquals("用户服务协议", ((TextView) course.findViewById(R.id.txv_title)).getText().toString());
		WebView web = (WebView) course.findViewById(R.id.wbv_course);
		assertEquals(page.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		// the page has loaded (Robolectric's WebView fetches nothing): this also ends the 20 s timeout
		shadowOf(web).getWebViewClient().onPageFinished(web, page.getStringExtra("url"));
		assertEquals(View.VISIBLE, course.findViewById(R.id.btn_accept).getVisibility());
		course.findViewById(R.id.btn_accept).performClick();
		assertTrue(course.isFinishing());
		// Robolectric does not pass results between separately built activities, so the page's
		// result code and intent are handed to the registration screen here.
		shadowOf(reg).receiveResult(page, shadowOf(course).getResultCode(), shadowOf(course).getResultIntent());

		TextView agree = (TextView) reg.findViewById(R.id.txv_agree);
		// The checked colour shows that accepting the page ticked the agreement.
		assertEquals(reg.getColor(R.color.checked), agree.getCurrentTextColor());
	}
}
