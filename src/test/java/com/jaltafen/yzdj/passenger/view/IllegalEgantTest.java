/*
 * Drives the traffic-violation request form. The plate and number checks each refuse with their
 * own toast. A plate type picked from the drop-down replaces the shown type. A valid request is
 * sent to the server, and afterwards a notice dialog is shown and the plate field is cleared. Each
 * step clicks the same submit button through one Runnable and waits for the toast it expects.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.logIn;
import static com.jaltafen.yzdj.passenger.AppTest.register;
import static com.jaltafen.yzdj.passenger.AppTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import standin.Launcher;

/** The violation agency request */
@RunWith(RobolectricTestRunner.class)
public class IllegalEgantTest {
	@Before
	public void startBackend() {
		Launcher.start();
	}

	@Test
	public void checkedPlateAndNumberWithPickedColourAreSent() throws Exception {
		logIn(register("abc123"), "abc123");
		// The window focus is given so that the form is in the focused state a user would see.
		IllegalEgantActivity a = Robolectric.buildActivity(IllegalEgantActivity.class).setup().windowFocusChanged(true).get();
		EditText plate = a.findViewById(R.id.edt_carnum), number = a.findViewById(R.id.edt_num);
		Runnable submit = () -> a.findViewById(R.id.btn_newrey).performClick();
		plate.setText("京a12345");
		number.setText("1234");
		// A lower-case letter in the plate is refused before the number is looked at.
		expectToast("请输入正确车牌号", submit);
		plate.setText("京A12345");
		number.setText("123");
		// With a valid plate, a number of three digits is refused, because the form asks for the
		// last four digits of the identification number.
		expectToast("请输入识别号后4位", submit);

		a.findViewById(R.id.imb_dropdown).performClick();
		PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Picking the yellow-plate row closes the pop-up and writes that type into the form.
		dropDown.getContentView().findViewById(R.id.txv_yellowlic).performClick();
		assertFalse(dropDown.isShowing());
		assertEquals("黄牌", ((TextView) a.findViewById(R.id.txv_lictype)).getText().toString());

		number.setText("5678");
		expectToast("提交成功", submit);
		assertEquals("您已经成功提交材料，随后将有客服人员与你进行电话联系，请保持手机信号畅通，以便我们及时的办理您违章处理。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// After the request succeeds, the plate field is emptied for the next request.
		assertEquals("", plate.getText().toString());
	}
}
