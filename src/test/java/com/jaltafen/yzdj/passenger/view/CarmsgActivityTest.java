/*
 * Tests the car screen end to end: a car is added from My data, saved on the server, edited and
 * then deleted, and a sixth car is refused. Each test starts with Launcher.start() and then
 * registers and logs in a new account. The activities are built by hand from the intents My data
 * starts. When a car screen finishes, its result code is handed back to My data with receiveResult
 * so that the list of cars there refreshes. After each step, cars() reads the account's saved cars
 * back through OwnerLogin so the stored fields can be checked.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.view.MydataActivityTest.submit;
import static com.jaltafen.yzdj.passenger.view.MydataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.AddCar;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;
import com.jaltafen.yzdj.passenger.datepicker.WheelView;
import com.jaltafen.yzdj.passenger.global.Variable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;

/** A car is added, edited and deleted from My data; five at most */
@RunWith(RobolectricTestRunner.class)
public class CarmsgActivityTest {
	/**
	 * The account registered in logIn; cars() logs in with it again to read what the server holds.
	 */
	private String mobile;

	@Before
	public void logIn() throws Exception {
		// Launcher.start() runs before register and logIn because both calls go through AppTest to
		// the server.
		Launcher.start();
		mobile = AppTest.register("123456");
		AppTest.logIn(mobile, "123456");
	}

	/** The account's cars as OwnerLogin gives them ("" when none) */
	private String cars() throws Exception {
		PassengerLogIn login = new PassengerLogIn();
		login.setAccount(mobile);
		login.setPwd("123456");
		// This logs in again with the same account and password, and reads AddInfo2, which the
		// tests parse as a JSON array of the saved cars.
		return AppTest.call(R.string.OwnerLogin, login).getString("AddInfo2");
	}

	@Test
	public void addsEditsAndDeletesACar() throws Exception {
		MydataActivity my = Robolectric.buildActivity(MydataActivity.class).setup().get();
		my.findViewById(R.id.btn_addcar).performClick();
		// The intent that My data starts is kept so it can build the car screen now and can carry
		// the result back to My data later.
		Intent add = shadowOf(my).getNextStartedActivity();
		CarmsgActivity car = Robolectric.buildActivity(CarmsgActivity.class, add).setup().get();
		car.findViewById(R.id.txv_license).performClick();
		submit("京a12345");
		// A plate with a lower-case letter is refused with a toast, and the upper-case form is
		// then accepted.
		assertEquals("请输入正确格式的车牌号", ShadowToast.getTextOfLatestToast());
		submit("京A12345");
		car.findViewById(R.id.txv_model).performClick();
		submit("大众");

		car.findViewById(R.id.txv_instype).performClick();
		Dialog ins = ShadowDialog.getLatestDialog();
		ins.findViewById(R.id.rab_all).performClick();
		ins.findViewById(R.id.btn_upload).performClick();
		// Uploading with the wheels left as they are is refused, because the end of the insurance
		// is not after its start.
		assertEquals("车险过期时间必须晚于开始时间", ShadowToast.getTextOfLatestToast());
		WheelView start = ins.findViewById(R.id.startyear), end = ins.findViewById(R.id.endyear);
		// The year wheels count from 1990, so item 25 is 2015. Month item 2 is the third month,
		// which is how "2015年3月" on the next check comes about.
		start.setCurrentItem(2015 - 1990);
		((WheelView) ins.findViewById(R.id.startmonth)).setCurrentItem(2);
		end.setCurrentItem(2016 - 1990);
		((WheelView) ins.findViewById(R.id.endmonth)).setCurrentItem(2);
		ins.findViewById(R.id.btn_upload).performClick();
		assertEquals("2015年3月-2016年3月", text(car, R.id.txv_instime));
		car.findViewById(R.id.btn_addcar).performClick();
		// The car screen finishes on its own after the save, so the test waits for that before
		// reading its result code.
		AppTest.await(car::isFinishing);
		// Robolectric does not deliver the result between these hand-built activities, so the car
		// screen's result code is passed to My data here. This is what makes My data show the new
		// plate.
		shadowOf(my).receiveResult(add, shadowOf(car).getResultCode(), null);
		assertEquals("京A12345", text(my, R.id.txv_car1));
		JSONObject saved = new JSONArray(cars()).getJSONObject(0);
		assertEquals("大众", saved.getString("models"));
		// The "all" choice is saved as Insurance 1 and the "base" choice as 2. The start month is
		// stored as "3", as the wheel showed it.
		assertEquals(1, saved.getInt("Insurance"));
		assertEquals("3", saved.getJSONObject("InsuranceStar").getString("Month"));

		// edit: the row opens the car; plate and insurance go to UpdateCat
		my.findViewById(R.id.lin_car1).performClick();
		Intent edit = shadowOf(my).getNextStartedActivity();
		car = Robolectric.buildActivity(CarmsgActivity.class, edit).setup().get();
		car.findViewById(R.id.txv_license).performClick();
		Dialog plate = submit("京B54321");
		// car is assigned again later, so the lambdas below need this unchanging copy of it.
		CarmsgActivity edited = car;
		// When editing, the plate is sent on its own. The test waits for the label to change and
		// then checks that the plate dialog has closed.
		AppTest.await(() -> "京B54321".equals(text(edited, R.id.txv_license)));
		assertFalse(plate.isShowing());
		car.findViewById(R.id.txv_instype).performClick();
		ins = ShadowDialog.getLatestDialog();
		ins.findViewById(R.id.rab_base).performClick();
		((WheelView) ins.findViewById(R.id.endyear)).setCurrentItem(2017 - 1990);
		ins.findViewById(R.id.btn_upload).performClick();
		AppTest.await(() -> "2015年3月-2017年3月".equals(text(edited, R.id.txv_instime)));
		saved = new JSONArray(cars()).getJSONObject(0);
		assertEquals("京B54321", saved.getString("CariNumber"));
		assertEquals(2, saved.getInt("Insurance"));
		assertEquals("2017", saved.getJSONObject("InsuranceEnd").getString("Year"));

		car.findViewById(R.id.btn_delcar).performClick();
		AppTest.await(edited::isFinishing);
		// The result of the delete is fed back in the same way, after which the first car row is
		// hidden and no cars are left on the server.
		shadowOf(my).receiveResult(edit, shadowOf(car).getResultCode(), null);
		assertEquals(View.GONE, my.findViewById(R.id.lin_car1).getVisibility());
		assertEquals("", cars());
	}

	@Test
	public void fiveCarsAtMost() throws Exception {
		for (int i = 0; i < 5; i++) {
			AddCar c = new AddCar();
			// The cars are added straight through AddCat for the owner that the login in logIn set
			// in Variable.MID, with plates 京A12340 to 京A12344.
			c.setOwnerId(Variable.MID);
			c.setCatNum("京A1234" + i);
			c.setModels("大众");
			// The insurance value is the type, the start date and the end date, separated by "|".
			c.setInsuranceValue("1|2015-3-01|2016-3-01");
			AppTest.call(R.string.AddCat, c);
		}
		// The app only loads the cars at login, so the test logs in again to make My data list all
		// five.
		AppTest.logIn(mobile, "123456");
		MydataActivity my = Robolectric.buildActivity(MydataActivity.class).setup().get();
		assertEquals("京A12344", text(my, R.id.txv_car5));
		my.findViewById(R.id.btn_addcar).performClick();
		assertEquals("您最多只能添加5辆车", ShadowToast.getTextOfLatestToast());
		// At five cars the add button shows a toast and starts no screen.
		assertNull(shadowOf(my).getNextStartedActivity());
	}

	@Test
	public void aCancelledInsuranceTypeIsNotTaken() {
		CarmsgActivity car = Robolectric.buildActivity(CarmsgActivity.class).setup().get();
		car.findViewById(R.id.txv_instype).performClick();
		Dialog ins = ShadowDialog.getLatestDialog();
		ins.findViewById(R.id.rab_all).performClick();
		ins.findViewById(R.id.btn_cancel).performClick();
		car.findViewById(R.id.txv_instype).performClick();
		// The earlier dialog reference is clicked again. Cancelling dropped the "all" choice, so
		// the upload asks for an insurance type.
		ins.findViewById(R.id.btn_upload).performClick();
		assertEquals("请选择车险类型", ShadowToast.getTextOfLatestToast());
	}
}
