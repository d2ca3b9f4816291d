/*
 * Runs a full app session to check that XMPP pushes reach every open screen. The test logs in,
 * creates XmppService, opens the main tabs and a BaseActivity screen, and waits until XmppServer
 * reports the user online before pushing. A 1001 push becomes a notification. A 1008 push, or a
 * second login of the same account, makes both screens show a relogin dialog and stops the app's
 * services, and confirming the dialogs sends each screen to LoginActivity. The after-method resets
 * the default uncaught-exception handler, stops locating and destroys the service, so nothing
 * carries into the next test.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.baidu.location.f;
import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;
import com.jaltafen.yzdj.passenger.servise.GPSService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;
import standin.XmppServer;

/** Pushes reach the main tabs and a BaseActivity screen of the running app */
@RunWith(RobolectricTestRunner.class)
public class PushDialogsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept in a field so stopService can destroy it even when the test fails midway.
	 */
	private ServiceController<XmppService> service;

	@Before
	public void startServers() {
		Launcher.start();
	}

	@After
	public void stopService() {
		// Resets the process-wide default handler, so one set during the test does not outlive it.
		Thread.setDefaultUncaughtExceptionHandler(null);
		AppTest.stopLocating();
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void pushesShowNotificationAndReloginDialogs() throws Exception {
		String mobile = AppTest.register("123456");
		Intent tabsIntent = AppTest.logIn(mobile, "123456");
		service = Robolectric.buildService(XmppService.class).create();
		AppTest.allowActivityGroups();
		Activity tabs = Robolectric.buildActivity(YzDjPassengerActivity.class, tabsIntent).setup().get();
		Activity about = Robolectric.buildActivity(AboutActivity0.class).setup().get();
		// The XMPP user name is the mobile plus a fixed suffix; both online and push are keyed on
		// it.
		String user = mobile + "_APP_ID_PLACEHOLDER";
		AppTest.await(() -> online(user));
		// Clears dialogs shown while opening, so assertDialogs counts only the dialogs from
		// pushes.
		ShadowDialog.reset();

		// Id 1001 is also the notification id read back below.
		XmppServer.push(user, "1001", "1", "新的语音消息");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppTest.await(() -> shadowOf(nm).size() > 0);
		assertEquals("新的语音消息", shadowOf(nm).getNotification(1001).extras.getString(Notification.EXTRA_TEXT));

		// Type 1008 with code 4006 must give the remote-server-error message on both screens.
		XmppServer.push(user, "1008", "1", "4006");
		assertDialogs("远程服务器异常，请重新登录");

		// the same account logs in on another phone: the stand-in pushes 1008/4000
		while (shadowOf(app).getNextStoppedService() != null) {
		}
		PassengerLogIn other = new PassengerLogIn();
		other.setAccount(mobile);
		other.setPwd("123456");
		assertEquals(1, AppTest.call(R.string.OwnerLogin, other).getInt("Result"));
		List<AlertDialog> dialogs = assertDialogs("您的账号在别处登录了，请重新登录");
		Set<String> stopped = new HashSet<>();
		for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null;) {
			stopped.add(i.getComponent().getClassName());
		}
		// Exactly these three services must be stopped, no more and no fewer.
		assertEquals(Set.of(GPSService.class.getName(), f.class.getName(), XmppService.class.getName()), stopped);

		for (AlertDialog d : dialogs) {
			// The navigation each confirm posts runs on the looper idle below.
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
		for (Activity a : new Activity[] { tabs, about }) {
			assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertTrue(a.isFinishing());
		}
	}

	/**
	 * Wraps the checked exception so the check can be used inside await's lambda.
	 */
	private static boolean online(String user) {
		try {
			return XmppServer.online(user);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Both screens show a dialog with this message; returns them and forgets them */
	private static List<AlertDialog> assertDialogs(String message) {
		// Waits for at least two shown dialogs, then requires exactly two, one per screen, each
		// with the message. The reset makes the next call count from zero.
		AppTest.await(() -> ShadowDialog.getShownDialogs().size() >= 2);
		List<AlertDialog> shown = new java.util.ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			shown.add((AlertDialog) d);
			assertEquals(message, shadowOf((AlertDialog) d).getMessage().toString());
		}
		assertEquals(2, shown.size());
		ShadowDialog.reset();
		return shown;
	}
}
