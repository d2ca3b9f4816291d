/*
 * Registers and logs in an account, opens AboutActivity0 and follows each entry. This covers the
 * update check when up to date and when a newer version brings the downloaded package, the
 * feedback form's checks and submission, the help page in CourseActivity with its link handling,
 * and the share chooser.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.view.MydataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Launcher;

/** About's update check, feedback, help page and share */
@RunWith(RobolectricTestRunner.class)
public class AboutActivity0Test {
	private AboutActivity0 about;

	@Before
	public void open() throws Exception {
		Launcher.start();
		AppTest.logIn(AppTest.register("123456"), "123456");
		about = Robolectric.buildActivity(AboutActivity0.class).setup().get();
		// Logging in starts a service, and draining the queue here leaves only the services that
		// the tests themselves trigger.
		while (shadowOf(about).getNextStartedService() != null) {
			// the login's push service
		}
	}

	/**
	 * Clicks the view and returns the activity intent it started, or null; each call consumes that
	 * intent.
	 */
	private Intent click(int id) {
		about.findViewById(id).performClick();
		return shadowOf(about).getNextStartedActivity();
	}

	@Test
	public void updateCheckSaysLatestOrOffersTheDownload() throws Exception {
		try {
			Backend.publishVersion("1.0", "");
			// AppTest.await polls until the check's answer appears in the content view.
			UpdateActivity latest = Robolectric.buildActivity(UpdateActivity.class, click(R.id.txv_update)).setup().get();
			AppTest.await(() -> "当前已经是最新版本".equals(text(latest, R.id.txv_updateContent)));

			// A higher version with notes makes the screen show those notes and the download
			// button.
			Backend.publishVersion("2.0", "修复问题");
			UpdateActivity offer = Robolectric.buildActivity(UpdateActivity.class, click(R.id.txv_update)).setup().get();
			AppTest.await(() -> offer.findViewById(R.id.btn_download).getVisibility() == View.VISIBLE);
			assertTrue(text(offer, R.id.txv_updateContent).contains("修复问题"));
			offer.findViewById(R.id.btn_download).performClick();
			// Confirming the dialog only records a DownFile start, so the service is then built
			// and started by hand.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppTest.await(() -> shadowOf(offer).peekNextStartedService() != null);
			Robolectric.buildService(DownFile.class, shadowOf(offer).getNextStartedService()).create().startCommand(0, 1);
			AppTest.await(() -> {
				// Advancing the main looper in 500 ms steps lets DownFile's queued work run until
				// it starts the install activity on the application context.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			});
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The saved file must open as a zip that holds a version.txt entry.
			try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
				assertTrue(apk.getEntry("version.txt") != null);
			}
		} finally {
			// Puts back the up-to-date version so other tests are not offered an update.
			Backend.publishVersion("1.0", "");
		}
	}

	@Test
	public void feedbackIsCheckedAndSent() {
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class, click(R.id.txv_feedback)).setup().get();
		EditText text = fb.findViewById(R.id.edt_suggestion);
		fb.findViewById(R.id.btn_upload).performClick();
		assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
		// 201 copies of one character, one more than the 200 named in the expected toast.
		text.setText(new String(new char[201]).replace('\0', '好'));
		fb.findViewById(R.id.btn_upload).performClick();
		AppTest.await(() -> "反馈字数超过限制，请控制在200字内".equals(ShadowToast.getTextOfLatestToast()));
		text.setText("司机很准时");
		fb.findViewById(R.id.btn_upload).performClick();
		// A valid suggestion is sent, and the form finishes once the reply arrives, after which
		// the last toast reports success.
		AppTest.await(fb::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void helpPageAndShare() throws Exception {
		Intent help = click(R.id.txv_help);
		assertEquals(CourseActivity.class.getName(), help.getComponent().getClassName());
		// the help page is on the app's server, which answers it
		assertEquals(about.getString(R.string.address) + "help/0FAQ.html", help.getStringExtra("url"));
		HttpURLConnection faq = (HttpURLConnection) new URL(help.getStringExtra("url")).openConnection();
		assertEquals(200, faq.getResponseCode());
		assertTrue(new String(faq.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("常见问题"));
		// Robolectric's WebView records the address and fetches nothing
		CourseActivity page = Robolectric.buildActivity(CourseActivity.class, help).setup().get();
		assertEquals("FAQ", text(page, R.id.txv_title));
		WebView web = page.findViewById(R.id.wbv_course);
		assertEquals(help.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		// the page ends loading, which stops the 20 s time-out
		shadowOf(web).getWebViewClient().onPageFinished(web, help.getStringExtra("url"));
		// a link to another site opens in the browser, not in the page's WebView
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.other.example/");
		// The WebView's last URL is still the help page, and the activity that was started carries
		// the other address as its data.
		assertEquals(help.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		assertEquals("http://www.other.example/", shadowOf(page).getNextStartedActivity().getDataString());

		Intent chooser = click(R.id.txv_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.app.example/"));
	}
}
