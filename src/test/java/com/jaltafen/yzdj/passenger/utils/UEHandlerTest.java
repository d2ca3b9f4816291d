package com.jaltafen.yzdj.passenger.utils;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UEHandlerTest {
	@Test
	public void crashWritesStackTraceToLogAndKillsProcess() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();

		new UEHandler(activity).uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));

		File log = new File(Environment.getExternalStorageDirectory(), "yzdjpassenger/log/error.log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("java.lang.IllegalStateException: boom"));
		assertTrue(text.contains("at com.jaltafen.yzdj.passenger.utils.UEHandlerTest"));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
