/*
 * Covers the personal center screen. Each test registers and logs in a new account, opens
 * PeopleCenterNewActivity and edits rows through their dialogs. expectToast wraps each upload, so
 * the exact message is checked, whether it is a validation refusal or a server success. Changing
 * the password or confirming relog ends in loggedOut, which takes the next started activity off
 * the queue, so it can only be checked once per logout.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.logIn;
import static com.jaltafen.yzdj.passenger.AppTest.register;
import static com.jaltafen.yzdj.passenger.AppTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.datepicker.WheelView;
import com.jaltafen.yzdj.passenger.global.Variable;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;

/** The personal center's edits through the Modify* calls, and logging in again */
@RunWith(RobolectricTestRunner.class)
public class PeopleCenterTest {
	@Before
	public void startBackend() {
		// Only the backend is started here; each test registers its own account.
		Launcher.start();
	}

	static String text(PeopleCenterNewActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens a row's text dialog, types and uploads, and waits for the toast */
	static void edit(PeopleCenterNewActivity a, int row, String input, String toast) {
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_input)).setText(input);
		// expectToast runs the click and waits for this message, so refusals and successes are
		// checked the same way.
		expectToast(toast, () -> d.findViewById(R.id.btn_upload).performClick());
	}

	/** The login screen the activity sends to, told that the user logged out */
	static void loggedOut(PeopleCenterNewActivity a) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so a second call
		// would not see it.
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent must carry code "exit", and AUTOLOGIN must be "FALSE", after either
		// kind of logout.
		assertEquals("exit", login.getStringExtra("code"));
		assertEquals("FALSE", a.getSharedPreferences("config", Context.MODE_PRIVATE).getString("AUTOLOGIN", null));
	}

	@Test
	public void editsAreSavedAndANewPasswordLogsOut() throws Exception {
		String mobile = register("abc123");
		logIn(mobile, "abc123");
		// A static shared across tests, cleared so a birthday left by an earlier test does not
		// carry into this screen.
		Variable.Birthday = null;
		PeopleCenterNewActivity a = Robolectric.buildActivity(PeopleCenterNewActivity.class).setup().get();

		a.findViewById(R.id.lin_sex).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.rab_female).performClick();
		expectToast("修改成功", () -> sex.findViewById(R.id.btn_upload).performClick());
		assertEquals("女", text(a, R.id.txv_sex));

		// A name made only of spaces is refused, so blank input counts as empty.
		edit(a, R.id.lin_realname, "  ", "真实姓名不能为空");
		edit(a, R.id.lin_realname, "李四", "修改成功");
		assertEquals("李四", text(a, R.id.txv_realname));
		edit(a, R.id.lin_email, "lisi@example.com", "修改成功");
		assertEquals("lisi@example.com", text(a, R.id.txv_email));

		a.findViewById(R.id.lin_birth).performClick();
		Dialog birthday = ShadowDialog.getLatestDialog();
		WheelView year = birthday.findViewById(R.id.year);
		// Wheel indexes count years from 1900, so the index is the year minus 1900. Next year is
		// refused as not earlier than today, and index 90 picks 1990.
		year.setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) + 1 - 1900);
		Runnable upload = () -> birthday.findViewById(R.id.btn_upload).performClick();
		expectToast("您选择的日期必须早于当前日期", upload);
		year.setCurrentItem(1990 - 1900);
		expectToast("修改成功", upload);
		// Only the year is set, so only the 1990- prefix is checked.
		assertTrue(text(a, R.id.txv_birth).startsWith("1990-"));

		// the last row keeps its full height on the default screen (the rows scroll)
		View last = a.findViewById(R.id.lin_modipwd);
		assertTrue(last.getHeight() >= last.getMinimumHeight());
		// The password change ends in a logout, and logging in with the new password must succeed.
		edit(a, R.id.lin_modipwd, "xyz789", "修改成功，请使用新密码登录");
		loggedOut(a);
		assertNotNull(logIn(mobile, "xyz789"));
	}

	@Test
	public void reloginLogsOut() throws Exception {
		logIn(register("abc123"), "abc123");
		PeopleCenterNewActivity a = Robolectric.buildActivity(PeopleCenterNewActivity.class).setup().get();
		a.findViewById(R.id.imb_relog).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm, such as starting the login screen, before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		loggedOut(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void aCancelledSexChoiceIsNotUploaded() throws Exception {
		logIn(register("abc123"), "abc123");
		PeopleCenterNewActivity a = Robolectric.buildActivity(PeopleCenterNewActivity.class).setup().get();
		a.findViewById(R.id.lin_sex).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.rab_female).performClick();
		// The test keeps using sex after reopening, so the screen must show the same dialog again.
		// Cancelling has to leave its radio on the saved value.
		sex.findViewById(R.id.btn_cancel).performClick();
		a.findViewById(R.id.lin_sex).performClick();
		assertTrue(((RadioButton) sex.findViewById(R.id.rab_male)).isChecked()); // a new account's default
		expectToast("修改成功", () -> sex.findViewById(R.id.btn_upload).performClick());
		// Uploading the reopened choice gives 男, which shows that the cancelled 女 was never saved.
		assertEquals("男", text(a, R.id.txv_sex));
	}
}
