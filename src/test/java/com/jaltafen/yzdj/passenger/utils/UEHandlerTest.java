/*
 * Opens the main tabs activity, then lets an exception escape a plain background thread. It checks
 * the three effects of the handler that the tabs install: an entry in the error log on external
 * storage, the process marked as killed, and the tabs finishing.
 */
package com.jaltafen.yzdj.passenger.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.view.YzDjPassengerActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import standin.Launcher;

/** The main tabs install UEHandler: a crash on any thread is logged and ends the process */
@RunWith(RobolectricTestRunner.class)
public class UEHandlerTest {
	@Before
	public void startServers() {
		Launcher.start();
	}

	@After
	public void dropHandler() {
		// Clears the process-wide default handler so the one the tabs installed cannot catch
		// failures in later tests.
		Thread.setDefaultUncaughtExceptionHandler(null);
		AppTest.stopLocating();
	}

	@Test
	public void crashAfterTabsOpenedIsLoggedAndEndsTheProcess() throws Exception {
		AppTest.mountSdCard();
		AppTest.allowActivityGroups();
		Activity tabs = Robolectric.buildActivity(YzDjPassengerActivity.class, new Intent()).setup().get();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("boom");
		}, "worker-1");
		worker.start();
		// The handler runs on the dying worker before it ends, so the log exists once join returns
		// (within 10 s).
		worker.join(10000);

		File log = new File(Environment.getExternalStorageDirectory(), "yzdjpassenger/log/error.log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		// The entry ends its first line with the thread name, and the stack trace starts on the
		// next line.
		assertTrue(text.contains(" worker-1\njava.lang.IllegalStateException: boom"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(tabs.isFinishing());
	}
}
