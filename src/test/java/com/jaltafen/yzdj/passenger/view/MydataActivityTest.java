/*
 * Drives the profile screen with a freshly registered account. open waits until the account field
 * shows the mobile, which means the profile load has returned. submit fills the newest dialog's
 * one or two inputs and presses upload. The tests then poll the screen, or log in again through
 * OwnerLogin, to see that a change reached the server. Variable.imgHead is a static head-image
 * cache that is cleared before each test, so an image left by an earlier test cannot satisfy the
 * head checks.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;
import com.jaltafen.yzdj.passenger.global.Variable;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;

/** My data and the head image */
@RunWith(RobolectricTestRunner.class)
public class MydataActivityTest {
	/**
	 * The registered mobile, used both to log in and as the value the loaded screen shows.
	 */
	private String mobile;

	@Before
	public void logIn() throws Exception {
		Launcher.start();
		mobile = AppTest.register("123456");
		AppTest.logIn(mobile, "123456");
		Variable.imgHead = null;
	}

	private MydataActivity open() {
		MydataActivity my = Robolectric.buildActivity(MydataActivity.class).setup().get();
		// The account text is only filled once the profile reply arrives, so the later field
		// checks see loaded data.
		AppTest.await(() -> mobile.equals(text(my, R.id.txv_account)));
		return my;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Types into the latest dialog's inputs and presses its upload button */
	static Dialog submit(String... inputs) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The first input goes to edt_input and the second to edt_input2. More than two inputs
		// would run past ids and throw.
		int[] ids = { R.id.edt_input, R.id.edt_input2 };
		for (int i = 0; i < inputs.length; i++) {
			((EditText) d.findViewById(ids[i])).setText(inputs[i]);
		}
		d.findViewById(R.id.btn_upload).performClick();
		return d;
	}

	@Test
	public void showsProfileAndChangesNameSexAndPassword() throws Exception {
		MydataActivity my = open();
		// The name and count that register leaves on a new account.
		assertEquals("张三", text(my, R.id.txv_realname));
		assertEquals("0", text(my, R.id.txv_successtimes));

		my.findViewById(R.id.txv_realname).performClick();
		// The unchanged name is refused at once with a toast, so no await is needed. The next
		// submit acts on the same latest dialog.
		submit("张三");
		assertEquals("您没有修改姓名，请修改后再提交", ShadowToast.getTextOfLatestToast());
		submit("李四");
		AppTest.await(() -> "李四".equals(text(my, R.id.txv_realname)));

		my.findViewById(R.id.lin_sex).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		sex.findViewById(R.id.rab_female).performClick();
		sex.findViewById(R.id.btn_upload).performClick();
		AppTest.await(() -> "女".equals(text(my, R.id.txv_sex)));

		my.findViewById(R.id.btn_modipwd).performClick();
		// Changing the password logs the user out: the screen starts LoginActivity and turns
		// AUTOLOGIN off.
		submit("654321", "654321");
		AppTest.await(() -> shadowOf(my).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertEquals("FALSE", my.getSharedPreferences("config", Context.MODE_PRIVATE).getString("AUTOLOGIN", null));
		PassengerLogIn login = new PassengerLogIn();
		login.setAccount(mobile);
		login.setPwd("654321");
		// Logging in with the new password shows it was saved. The returned owner shows that the
		// name and sex edits reached the server, with Sex 1 stored for the female choice.
		JSONObject owner = AppTest.call(R.string.OwnerLogin, login).getJSONArray("AddInfo").getJSONObject(0);
		assertEquals("李四", owner.getString("RealName"));
		assertEquals(1, owner.getInt("Sex"));
	}

	@Test
	public void aboutOpensAndReloginClearsAutoLogin() {
		MydataActivity my = open();
		// commit writes synchronously, so the screen can read TRUE before relog.
		my.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("AUTOLOGIN", "TRUE").commit();
		my.findViewById(R.id.txv_about).performClick();
		assertEquals(AboutActivity0.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());

		my.findViewById(R.id.imb_relog).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppTest.await(() -> shadowOf(my).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertEquals("FALSE", my.getSharedPreferences("config", Context.MODE_PRIVATE).getString("AUTOLOGIN", null));
		// Relog clears the logged-in member id to 0.
		assertEquals(0, Variable.MID);
	}

	@Test
	public void pickedHeadImageIsUploadedAndShown() throws Exception {
		MydataActivity my = open();
		// The started intent is kept so its result can be handed back to this screen later.
		my.findViewById(R.id.txv_head).performClick();
		Intent head = shadowOf(my).getNextStartedActivity();
		ModifyMemberActivity mm = Robolectric.buildActivity(ModifyMemberActivity.class, head).setup().get();
		mm.findViewById(R.id.lin_modifyhead).performClick();
		Intent pick = shadowOf(mm).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(mm.getCacheDir(), "photo.png");
		// A real 300x200 PNG in the cache directory gives the upload decodable image data.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
		// Feeds the picked file back as the result of the pick intent.
		shadowOf(mm).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		mm.findViewById(R.id.btn_uploadhead).performClick();
		AppTest.await(mm::isFinishing);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		// Result code 1 is returned to MydataActivity. Passing it through receiveResult makes that
		// screen show the new image.
		assertEquals(1, shadowOf(mm).getResultCode());
		shadowOf(my).receiveResult(head, 1, null);
		// The head view's background is compared by identity with the Drawable cached in
		// Variable.imgHead.
		AppTest.await(() -> my.findViewById(R.id.txv_head).getBackground() == Variable.imgHead);

		// a later visit with no cached image downloads it from downloadAddress + Icon
		Variable.imgHead = null;
		MydataActivity again = open();
		// With the cache cleared, the new screen must download the image. The test waits first for
		// the cache to fill, then for the view to use it.
		AppTest.await(() -> Variable.imgHead != null);
		AppTest.await(() -> again.findViewById(R.id.txv_head).getBackground() == Variable.imgHead);
	}
}
