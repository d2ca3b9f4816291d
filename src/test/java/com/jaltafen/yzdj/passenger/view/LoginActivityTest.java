/*
 * Tests logging in and resetting the password against the server that Launcher.start() brings up.
 * A successful login opens the tabs, starts the push service, and saves the user, the owner ID and
 * the cars, along with the account the config stores. Bad input is refused with its own toast. The
 * saved-account drop-down fills in the account and, only while the auto-login tick is set, also
 * the password; deleting the account forgets it. The password reset checks the number before
 * sending, and the password it sends then logs in.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.await;
import static com.jaltafen.yzdj.passenger.AppTest.call;
import static com.jaltafen.yzdj.passenger.AppTest.logIn;
import static com.jaltafen.yzdj.passenger.AppTest.mountSdCard;
import static com.jaltafen.yzdj.passenger.AppTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.AddCar;
import com.jaltafen.yzdj.passenger.bo.CarMsg;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;
import com.jaltafen.yzdj.passenger.global.Variable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Launcher;

/** Logging in (checks, saved user and cars, push, tabs, saved account, tick) and resetting the password */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		Launcher.start();
		// An SD card is mounted before each test as well.
		mountSdCard();
	}

	/**
	 * This builds a login screen with the phone and password already typed in, without clicking
	 * anything.
	 */
	private static LoginActivity screen(String mobile, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edt_username)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_password)).setText(pwd);
		return login;
	}

	/** Clicks the view and waits for a toast other than the last one */
	private static String toastAfter(View button) {
		// The toasts are cleared first. Otherwise, when the same text comes up twice in a row, the
		// wait would see the previous toast and return before the click had been answered.
		ShadowToast.reset();
		button.performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(LoginActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void logInSavesUserAndCarsStartsPushAndOpensTabs() throws Exception {
		String mobile = register("abc123");
		PassengerLogIn p = new PassengerLogIn();
		p.setAccount(mobile);
		p.setPwd("abc123");
		AddCar car = new AddCar();
		// The owner ID is the ID of the first entry in the AddInfo array that OwnerLogin returns,
		// so the car is added to this account.
		car.setOwnerId(new JSONArray(call(R.string.OwnerLogin, p).getString("AddInfo")).getJSONObject(0).getInt("ID"));
		car.setCatNum("京A12345");
		car.setModels("桑塔纳");
		car.setInsuranceValue("1|2015-3-01|2016-3-01");
		// AddCat answers with Result "1" when the car is added.
		assertEquals("1", call(R.string.AddCat, car).getString("Result"));

		Intent tabs = logIn(mobile, "abc123");

		assertEquals(YzDjPassengerActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(XmppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		SharedPreferences user = app.getSharedPreferences("user", Context.MODE_PRIVATE);
		assertEquals(mobile, user.getString("M_Account", null));
		assertEquals(String.valueOf(car.getOwnerId()), user.getString("M_ID", null));
		assertEquals(car.getOwnerId(), Variable.MID);
		assertEquals("张三", Variable.RealName);
		SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
		// The three config values are joined with "/" so that one comparison covers the account,
		// the password and the auto-login flag.
		assertEquals(mobile + "/abc123/FALSE", // the auto-login tick was left unticked
				config.getString("username", null) + "/" + config.getString("userpwd", null) + "/" + config.getString("AUTOLOGIN", null));
		assertEquals(1, Variable.lcmsg.size());
		CarMsg saved = Variable.lcmsg.get(0);
		// The insurance value "1|2015-3-01|2016-3-01" comes back in Variable.lcmsg as type 1, with
		// "2015-3" and "2016-3" as its dates.
		assertEquals("京A12345 桑塔纳 1 2015-3 2016-3", saved.getCariNumber() + " " + saved.getModels() + " "
				+ saved.getInsurance() + " " + saved.getInsuranceStar() + " " + saved.getInsuranceEnd());
	}

	@Test
	public void badPhoneEmptyPasswordAndWrongPasswordAreRefused() throws Exception {
		String mobile = register("abc123");
		// "1234567890" has ten digits, so it fails the phone check before any request is made.
		LoginActivity login = screen("1234567890", "abc123");
		assertEquals("请输入格式正确的手机号码", toastAfter(login.findViewById(R.id.btn_login)));
		((EditText) login.findViewById(R.id.edt_username)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_password)).setText("  ");
		assertEquals("请输入密码", toastAfter(login.findViewById(R.id.btn_login)));
		((EditText) login.findViewById(R.id.edt_password)).setText("wrong");
		assertEquals("密码错误", toastAfter(login.findViewById(R.id.btn_login)));
		// None of the three refusals opens the tabs.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void savedAccountDropDownFillsAndDeletesAndTickFillsThePassword() throws Exception {
		String mobile = register("abc123");
		// One successful login first, so that the config holds an account for the drop-down.
		logIn(mobile, "abc123");
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup().windowFocusChanged(true);
		LoginActivity login = c.get();
		TextView tick = (TextView) login.findViewById(R.id.txv_autologin);
		tick.performClick();
		assertEquals(login.getColor(R.color.checked), tick.getCurrentTextColor());

		login.findViewById(R.id.imb_dropdown).performClick();
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dropdn_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.dpdn_listitem_text).performClick();
		// The password is filled in after the pick rather than at once, so the test waits for it.
		await(() -> text(login, R.id.edt_password).length() > 0);
		assertEquals(mobile + "/abc123", text(login, R.id.edt_username) + "/" + text(login, R.id.edt_password));

		// From here on, picking the account clears any password that was typed, which is why "x"
		// is set first.
		tick.performClick(); // unticked: a pick leaves the password empty
		assertEquals(login.getColor(R.color.checking), tick.getCurrentTextColor());
		((EditText) login.findViewById(R.id.edt_password)).setText("x");
		row.findViewById(R.id.dpdn_listitem_text).performClick();
		await(() -> text(login, R.id.edt_password).isEmpty());

		row.findViewById(R.id.dpdn_listitem_delbtn).performClick();
		await(() -> text(login, R.id.edt_username).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
		// Deleting the row empties the list and the username field, and removes the saved username
		// from the config.
		assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).contains("username"));
	}

	@Test
	public void resetPasswordChecksTheNumberAndTheNewPasswordLogsIn() throws Exception {
		String mobile = register("abc123");
		LoginActivity login = screen("", "");
		login.findViewById(R.id.btn_findpwd).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// a light panel under the dialog's dark text
		TypedArray panel = dialog.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		// The dialog's theme background has a luminance above 0.5, which is light.
		assertTrue(Color.luminance(panel.getColor(0, 0)) > 0.5f);
		EditText input = (EditText) dialog.findViewById(R.id.edt_input);
		View submit = dialog.findViewById(R.id.btn_upload);
		assertEquals("请输入您的账号", toastAfter(submit));
		// "1381234567" has only ten digits, so it fails the format check.
		input.setText("1381234567");
		assertEquals("请输入正确格式的手机号", toastAfter(submit));
		input.setText("13000000000"); // not registered
		assertEquals("密码重置失败，请重试", toastAfter(submit));
		input.setText(mobile);
		assertTrue(toastAfter(submit).contains("新密码已发送至您的手机"));
		assertFalse(dialog.isShowing());

		// The new password is read from the server through Backend.lastPassword and used to log
		// in, which proves the reset took effect.
		String pwd = Backend.lastPassword(mobile);
		assertEquals(YzDjPassengerActivity.class.getName(), logIn(mobile, pwd).getComponent().getClassName());
	}
}
