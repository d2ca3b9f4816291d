package com.jaltafen.yzdj.passenger.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;

import java.io.FileInputStream;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Launcher;

/** Job 1, the start: update offer and download, or auto-login with the saved account, else the login screen */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServers() {
		Launcher.start();
		AppTest.mountSdCard();
	}

	/** Launches the splash; returns it once it has started the next screen */
	private static AppActivity start() {
		AppActivity splash = Robolectric.buildActivity(AppActivity.class).setup().get();
		AppTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	private void save(String mobile, String pwd) {
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("username", mobile).putString("userpwd", pwd)
				.putString("AUTOLOGIN", "TRUE").commit();
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalledOrPutOff() throws Exception {
		Backend.publishVersion("9.1", "新增语音下单");
		AppActivity splash = start();
		Intent offer = shadowOf(splash).getNextStartedActivity();
		assertEquals(UpdateAtStartActivity.class.getName(), offer.getComponent().getClassName());
		UpdateAtStartActivity update = Robolectric.buildActivity(UpdateAtStartActivity.class, offer).setup().get();
		String text = ((TextView) update.findViewById(R.id.txv_updateContent)).getText().toString();
		assertTrue(text, text.matches("(?s)检测到新版本\\(9\\.1\\)\n更新时间：20\\d\\d-.*\n新增语音下单"));

		update.findViewById(R.id.btn_download).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent download = shadowOf(update).getNextStartedService();
		assertEquals(DownFile.class.getName(), download.getComponent().getClassName());
		Robolectric.buildService(DownFile.class, download).create().startCommand(0, 1);
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		assertNotNull(shadowOf(nm).getNotification(8000)); // the progress notification
		AppTest.await(() -> {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500)); // DownFile checks its progress every 500 ms
			return shadowOf(app).peekNextStartedActivity() != null;
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (ZipInputStream apk = new ZipInputStream(new FileInputStream(install.getData().getPath()))) {
			assertEquals("version.txt", apk.getNextEntry().getName());
			assertEquals("9.1", new String(apk.readAllBytes(), "UTF-8"));
		}
		assertNull(shadowOf(nm).getNotification(8000));

		// put off: "以后再说" returns, and the start goes on: no saved account, so the login screen
		update = Robolectric.buildActivity(UpdateAtStartActivity.class, offer).setup().get();
		update.findViewById(R.id.btn_cancel).performClick();
		assertTrue(update.isFinishing());
		shadowOf(splash).receiveResult(offer, Activity.RESULT_OK, null);
		AppTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upToDateSavedAccountLogsInElseTheLoginScreen() throws Exception {
		Backend.publishVersion("1.0", ""); // the newest version is the one installed
		String mobile = AppTest.register("123456");
		save(mobile, "654321");
		assertEquals(LoginActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		save(mobile, "123456");
		assertEquals(YzDjPassengerActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}
}
