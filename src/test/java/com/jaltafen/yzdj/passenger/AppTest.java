/*
 * Static helpers for the screen tests. await drives the main looper and polls a condition; call
 * posts a bean to a named service through NetService and parses the JSON; register and logIn
 * create an account and go through the login screen. allowActivityGroups and stopLocating go as a
 * pair around tests that open the main tabs, and expectToast waits for a toast.
 */
package com.jaltafen.yzdj.passenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.jaltafen.yzdj.passenger.bo.GetValiCode;
import com.jaltafen.yzdj.passenger.bo.OwnerReg;
import com.jaltafen.yzdj.passenger.net.NetService;
import com.jaltafen.yzdj.passenger.view.LoginActivity;
import com.jaltafen.yzdj.passenger.view.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** What the screens' tests share: waiting for the app's worker threads, a new account, logging in */
public class AppTest {
	/**
	 * Seeded from the clock so numbers differ between runs, and kept below 10,000,000 so it fits
	 * the eight digits of register's format.
	 */
	static int next = (int) (System.nanoTime() % 10000000);

	/** Runs the main looper until cond holds (the app's workers post to it); fails after 20 s */
	public static void await(BooleanSupplier cond) {
		// 200 passes with a 100 ms sleep make the 20 s limit; the looper is idled before each
		// check so posted work runs first.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/**
	 * method is a string resource id whose text names the service.
	 */
	public static JSONObject call(int method, Object bean) throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		return new JSONObject(NetService.ResultString(ct, ct.getString(method), bean));
	}

	/** GetValiCode, then OwnerReg with the code the SMS carried; returns the new account */
	public static String register(String pwd) throws Exception {
		// Example: next 1234567 gives 139 followed by 01234567, eleven digits in all.
		return register(String.format("139%08d", next++), pwd);
	}

	public static String register(String mobile, String pwd) throws Exception {
		GetValiCode g = new GetValiCode();
		g.setMobileNumber(mobile);
		JSONObject sent = call(R.string.GetValiCode, g);
		// A Result of 1 means the service accepted; NewID is the code record's id passed on to
		// OwnerReg.
		assertEquals("1", sent.getString("Result"));
		OwnerReg reg = new OwnerReg();
		reg.setAccount(mobile);
		reg.setRealName("张三");
		// The code is read from Backend for this mobile rather than typed in.
		reg.setValiCode(Backend.lastCode(mobile));
		reg.setPwd(pwd);
		reg.setValiCodeId(Integer.parseInt(sent.getString("NewID")));
		reg.setRecommended("");
		assertEquals("1", call(R.string.OwnerReg, reg).getString("Result"));
		return mobile;
	}

	/** The device has its SD card mounted (Robolectric's default is "removed") */
	public static void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Logs in through the login screen; returns the intent it starts (the main tabs) */
	public static Intent logIn(String mobile, String pwd) {
		mountSdCard();
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		((EditText) login.findViewById(R.id.edt_username)).setText(mobile);
		((EditText) login.findViewById(R.id.edt_password)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		// Waits for a start that has a component; getNextStartedActivity then takes it off the
		// queue.
		await(() -> shadowOf(login).peekNextStartedActivity() != null
				&& shadowOf(login).peekNextStartedActivity().getComponent() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	private static final List<Activity> maps = new ArrayList<>();

	/**
	 * Lets an ActivityGroup (the main tabs) start its pages: on SDK 35 ActivityThread.performLaunchActivity
	 * asks, under this flag, whether the intent is an SDK sandbox's, which Robolectric's package manager
	 * cannot answer. Notes the map pages that the tabs open, for stopLocating.
	 */
	public static void allowActivityGroups() {
		// The fake flags wrap the real ones and switch off only this flag, installed through a
		// static field.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Cleared so stopLocating covers only pages from this call; each call still registers one
		// more callback.
		maps.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle state) {
				if (a instanceof MainActivity) {
					maps.add(a);
				}
			}

			public void onActivityStarted(Activity a) {}

			public void onActivityResumed(Activity a) {}

			public void onActivityPaused(Activity a) {}

			public void onActivityStopped(Activity a) {}

			public void onActivitySaveInstanceState(Activity a, Bundle state) {}

			public void onActivityDestroyed(Activity a) {}
		});
	}

	/**
	 * Ends the location wait of each map page opened since allowActivityGroups: its 8 s timer would
	 * otherwise post a dialog's dismissal into a later test's set-up, which runs it without an application
	 */
	public static void stopLocating() {
		for (Activity map : maps) {
			// Both fields are reached by reflection by name, so MainActivity must keep these
			// names.
			ReflectionHelpers.setField(map, "locating", false);
			ReflectionHelpers.<Timer>getField(map, "locationTimer").cancel();
		}
	}

	/** Runs the action and waits for the toast it leads to (an earlier screen's late toast may come between) */
	public static void expectToast(String text, Runnable action) {
		// Reset first so a toast from before the action cannot satisfy the wait.
		ShadowToast.reset();
		action.run();
		try {
			await(() -> ShadowToast.showedToast(text));
		} catch (AssertionError timedOut) {
			// On a timeout this reports the toast actually shown; if it matches, the timeout is
			// thrown instead.
			assertEquals(text, ShadowToast.getTextOfLatestToast());
			throw timedOut;
		}
	}
}
