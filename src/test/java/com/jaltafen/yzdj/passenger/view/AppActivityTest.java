/*
 * Drives AppActivity, the launch screen, against the backend. When a newer version is published it
 * opens UpdateAtStartActivity, whose download runs DownFile through to an install intent.
 * Otherwise, or once the offer is put off, a saved account with AUTOLOGIN logs in to the tabs, and
 * every other outcome ends on LoginActivity. Further tests check that the login runs off the main
 * thread, that odd replies lead to a single login screen, and how DownFile handles a body without
 * a length, a cut-off body and a restart without an intent.
 */
package com.jaltafen.yzdj.passenger.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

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

/** The start: update offer and download, or auto-login with the saved account, else the login screen */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServers() {
		Launcher.start();
		// DownFile saves its package on external storage, so that storage is mounted before each
		// test.
		AppTest.mountSdCard();
	}

	/** Launches the splash; returns it once it has started the next screen */
	private static AppActivity start() {
		AppActivity splash = Robolectric.buildActivity(AppActivity.class).setup().get();
		// The splash does its checks in the background, so this polls until it has started a
		// screen and the caller's getNextStartedActivity has something to read.
		AppTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	/**
	 * Writes the saved login and the AUTOLOGIN flag into the config preferences; commit writes
	 * them at once, before the splash starts.
	 */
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
		// The offer shows the version in parentheses, then an update-time line starting with a
		// 20xx year, then the notes; (?s) lets .* span line breaks.
		assertTrue(text, text.matches("(?s)检测到新版本\\(9\\.1\\)\n更新时间：20\\d\\d-.*\n新增语音下单"));

		update.findViewById(R.id.btn_download).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets any work queued by the confirmation run before the started
		// service is read.
		shadowOf(getMainLooper()).idle();
		Intent download = shadowOf(update).getNextStartedService();
		assertEquals(DownFile.class.getName(), download.getComponent().getClassName());
		// Robolectric only records started services, so DownFile is created and sent a start
		// command by hand.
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
		// After the download completes, the progress notification with id 8000 is gone.
		assertNull(shadowOf(nm).getNotification(8000));

		// put off: "以后再说" returns, and the start goes on: no saved account, so the login screen
		update = Robolectric.buildActivity(UpdateAtStartActivity.class, offer).setup().get();
		update.findViewById(R.id.btn_cancel).performClick();
		assertTrue(update.isFinishing());
		// Feeds the offer's result to the splash by hand, as if the offer screen had returned.
		shadowOf(splash).receiveResult(offer, Activity.RESULT_OK, null);
		AppTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upToDateSavedAccountLogsInElseTheLoginScreen() throws Exception {
		Backend.publishVersion("1.0", ""); // the newest version is the one installed
		String mobile = AppTest.register("123456");
		// A saved password that does not match must not log in, so the splash falls back to
		// LoginActivity.
		save(mobile, "654321");
		assertEquals(LoginActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		save(mobile, "123456");
		assertEquals(YzDjPassengerActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLoginCallsTheServerOffTheMainThread() throws Exception {
		Backend.publishVersion("1.0", "");
		String mobile = AppTest.register("123456");
		save(mobile, "123456");
		ProxySelector plain = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // every connection asks it: refuse the main thread, as the platform does
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					// Because select throws, any connection the main thread opens fails, so a
					// login attempted there cannot reach the tabs screen.
					throw new NetworkOnMainThreadException();
				}
				return plain.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			assertEquals(YzDjPassengerActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Puts the JVM-wide selector back so later tests connect normally.
			ProxySelector.setDefault(plain);
		}
	}

	@Test
	public void unexpectedRepliesEndOnTheLoginScreenOnly() throws Exception {
		// The version check answers with an unknown Result once, and the start must still end on
		// the login screen.
		Backend.answerOnce("VersionCheck", "{\"Result\":9}");
		assertEquals(LoginActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());

		Backend.publishVersion("1.0", "");
		save(AppTest.register("123456"), "123456");
		// A success code with an empty owner list must count as a failed login.
		Backend.answerOnce("OwnerLogin", "{\"Result\":1,\"AddInfo\":[],\"AddInfo2\":\"\"}");
		AppActivity splash = start();
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Exactly one screen is started; no second start follows the fallback.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void backFromThePutOffOfferTheStartGoesOnOnce() throws Exception {
		Backend.publishVersion("9.1", "");
		ActivityController<AppActivity> c = Robolectric.buildActivity(AppActivity.class).setup();
		AppActivity splash = c.get();
		AppTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent offer = shadowOf(splash).getNextStartedActivity();
		c.pause().stop().restart(); // the offer covered the splash: onRestart, onStart, then the result
		shadowOf(splash).receiveResult(offer, Activity.RESULT_OK, null);
		AppTest.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Waits 2 s in real time and then drains the main looper, so a delayed second start of the
		// next screen would show up in the list.
		Thread.sleep(2000);
		shadowOf(getMainLooper()).idle();
		List<String> next = new ArrayList<>();
		for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null;) {
			next.add(i.getComponent().getClassName());
		}
		// After the offer returns, only a single LoginActivity start is allowed.
		assertEquals(List.of(LoginActivity.class.getName()), next);
	}

	@Test
	public void downloadWithoutLengthInstallsABrokenOneClosesItsFileAndARestartWithoutIntentStops() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, 0); // chunked: no Content-Length
			x.getResponseBody().write(new byte[3000]);
			x.close();
		});
		// HttpServer routes by the longest matching context, so only /broken.apk reaches this
		// handler and every other path falls to the root one.
		server.createContext("/broken.apk", x -> {
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write(new byte[3000]);
			x.getResponseBody().flush();
			throw new IOException("connection lost"); // the chunked body ends without its last chunk
		});
		server.start();
		try {
			// The a.apk path is served by the root context: 3000 bytes with no Content-Length.
			Intent download = new Intent(app, DownFile.class).putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/a.apk");
			Robolectric.buildService(DownFile.class, download).create().startCommand(0, 1);
			AppTest.await(() -> {
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
				return shadowOf(app).peekNextStartedActivity() != null;
			});
			// A body of unknown length is still saved and handed to the installer.
			assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

			download.putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/broken.apk");
			Robolectric.buildService(DownFile.class, download).create().startCommand(0, 1);
			AppTest.await(() -> {
				shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
				// A body that is cut off must be reported with this toast rather than installed.
				return ShadowToast.showedToast("服务器文件异常，更新失败");
			});
		} finally {
			server.stop(0);
		}
		File apk = new File(Environment.getExternalStorageDirectory(), "abcabc.apk");
		// Lists every open descriptor of this process through /proc/self/fd; none may still link
		// to abcabc.apk, so both downloads closed the file. A descriptor closed between listing
		// and reading its link throws and is skipped.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				assertNotEquals(apk.getAbsolutePath(), Files.readSymbolicLink(fd.toPath()).toString());
			} catch (IOException closedMeanwhile) {
			}
		}
		// Built without an intent and then given a null one with the retry flag, DownFile must
		// stop itself.
		DownFile restarted = Robolectric.buildService(DownFile.class).create().get();
		restarted.onStartCommand(null, Service.START_FLAG_RETRY, 2); // the system restarts the killed sticky service
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
