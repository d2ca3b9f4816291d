/*
 * Follows the app's start as a user would: each pass waits for the current screen to start another
 * activity, builds that activity from the intent and records it through show, until a login or
 * main-tabs screen appears. shown numbers the PNG files in order, and the before-method starts
 * Launcher and allows activity groups.
 */
package com.jaltafen.yzdj.passenger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.view.AppActivity;
import com.jaltafen.yzdj.passenger.view.LoginActivity;
import com.jaltafen.yzdj.passenger.view.UpdateAtStartActivity;
import com.jaltafen.yzdj.passenger.view.YzDjPassengerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.Launcher;

/**
 * The start: launches the LAUNCHER activity (AppActivity) with the stand-ins running and follows
 * the screens it opens up to the login screen or the main tabs, printing each one ("[start]",
 * activity and visible texts) and writing its PNG under target/start/.
 * -Daccount=MOBILE [-Dpassword=PWD, default 123456]: the account is first registered with the
 * stand-in (a taken one stays as it is) and saved as LoginActivity saves it, so the start logs in.
 * Run: mvn -q test -Dtest=Start [-Daccount=13912345678]. Surefire's default name
 * patterns leave it out of the suite (AppActivityTest tests the start); without an account it must
 * land on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private int shown = 0;
	private final File dir = new File("target/start");

	@Before
	public void standIns() {
		Launcher.start();
		AppTest.allowActivityGroups();
	}

	@Test
	public void start() throws Exception {
		dir.mkdirs();
		// Old PNGs are removed so the folder holds only this run; mkdirs above ensures listFiles
		// has a folder to read.
		for (File old : dir.listFiles()) {
			old.delete();
		}
		String account = System.getProperty("account"), pwd = System.getProperty("password", "123456");
		if (account != null) {
			try {
				// register fails its assertions for a taken account, which is caught so the saved
				// login still applies.
				AppTest.register(account, pwd);
			} catch (AssertionError taken) {
				// the stand-in knows the account already
			}
			// Written to the config preferences before AppActivity starts, with AUTOLOGIN set.
			RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("username", account).putString("userpwd", pwd).putString("AUTOLOGIN", "TRUE").commit();
		}
		AppTest.mountSdCard();
		Activity app = Robolectric.buildActivity(AppActivity.class).setup().get();
		Activity screen = app;
		show(screen);
		// The loop ends only on one of these two screens; any other chain of starts is followed.
		while (!(screen instanceof LoginActivity) && !(screen instanceof YzDjPassengerActivity)) {
			Activity from = screen;
			AppTest.await(() -> shadowOf(from).peekNextStartedActivity() != null);
			Intent next = shadowOf(from).getNextStartedActivity();
			// The class named by the intent's component is built with that intent, so its extras
			// reach the new screen.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			show(screen);
			if (screen instanceof UpdateAtStartActivity) {
				// the update is not taken here: "以后再说", and the splash goes on
				screen.findViewById(R.id.btn_cancel).performClick();
				// The update screen was started for a result: handing the app an OK result lets it
				// go on, and the loop then waits on the app again.
				shadowOf(app).receiveResult(next, Activity.RESULT_OK, null);
				screen = app;
			}
		}
		if (account == null) {
			assertEquals(LoginActivity.class, screen.getClass());
		}
	}

	/** Prints the screen's visible texts and writes what it draws to target/start/ */
	private void show(Activity a) throws Exception {
		View decor = a.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		texts(decor, texts);
		System.out.println("[start] " + a.getClass().getSimpleName() + ": " + String.join(" | ", texts));
		// At least 1x1, since a bitmap cannot have a zero side.
		Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		File f = new File(dir, (++shown) + "-" + a.getClass().getSimpleName() + ".png");
		try (OutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] -> " + f);
	}

	private static void texts(View v, List<String> texts) {
		// Hidden views and all their children are skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			// An empty text falls back to the hint, and newlines become spaces so each screen
			// prints on one line.
			CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				texts.add(t.toString().replace('\n', ' '));
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
