/*
 * Tests the fuel card application screen with photos supplied as real JPEG files. The gallery and
 * camera intents the screen starts are answered through ShadowActivity.receiveResult, and each
 * answer is followed by the crop intent the screen then starts. MediaScanner is registered under
 * MediaStore's authority in set-up, so a camera intent's file address resolves. pickPhotos must
 * run before a submit can pass the licence photo check. Backend keeps the application state across
 * screens in one test, so a second application and a refusal reason are seen by the screens that
 * follow.
 */
package com.jaltafen.yzdj.passenger.view;

import static com.jaltafen.yzdj.passenger.AppTest.logIn;
import static com.jaltafen.yzdj.passenger.AppTest.register;
import static com.jaltafen.yzdj.passenger.AppTest.await;
import static com.jaltafen.yzdj.passenger.AppTest.expectToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;

import com.jaltafen.yzdj.passenger.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Backend;
import standin.Launcher;

/** The fuel card application, its photos and uploads, and the earlier application's state */
@RunWith(RobolectricTestRunner.class)
public class RequestCardTest {
	@Before
	public void startBackend() {
		Launcher.start();
		// Registered before any screen is built, so calls to MediaStore's authority reach
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/** The media scanner a camera intent's file address goes through (apps below SDK 30); it keeps the file's address */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A JPEG of this size where a photo app would write it */
	static void jpeg(Uri where, int width, int height) throws IOException {
		File f = new File(where.getPath());
		// The target folder may not exist yet; mkdirs creates it, and ImageIO then writes an
		// all-black image of the given size there.
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** Answers the crop the screen asks for with a 640×480 picture */
	static void crop(RequestCardActivity a) throws IOException {
		// The next activity started for a result must be the crop; the assertion fails if the
		// screen started something else.
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		jpeg(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 640, 480);
		// Answered with no data intent, so the picture exists only at the address the crop intent
		// named.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** The driving licence picked from the gallery, the ID card taken with the camera */
	static void pickPhotos(RequestCardActivity a) throws IOException {
		ShadowActivity s = shadowOf(a);
		a.findViewById(R.id.txv_imglic).performClick();
		// Item 0 of the chooser is the gallery; item 1, used for the ID card below, is the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Uri picked = Uri.fromFile(new File(a.getCacheDir(), "gallery.jpg"));
		jpeg(picked, 1024, 768);
		// The gallery answer carries the picked file as its data; the camera answer below carries
		// nothing, and its file is written at the intent's EXTRA_OUTPUT.
		s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		crop(a);
		a.findViewById(R.id.txv_imgid).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = s.getNextStartedActivityForResult().intent;
		jpeg(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1024, 768);
		s.receiveResult(camera, Activity.RESULT_OK, null);
		crop(a);
	}

	static void submit(RequestCardActivity a, String name, String mobile, String toast) {
		((EditText) a.findViewById(R.id.edt_name)).setText(name);
		((EditText) a.findViewById(R.id.edt_mobile)).setText(mobile);
		((EditText) a.findViewById(R.id.edt_address)).setText("北京市朝阳区建国路1号");
		// expectToast performs the click and checks that it raises this toast.
		expectToast(toast, () -> a.findViewById(R.id.btn_request).performClick());
	}

	@Test
	public void applyWithTwoPhotosOnceThenRefusalShowsItsReason() throws Exception {
		String mobile = register("abc123");
		logIn(mobile, "abc123");
		RequestCardActivity[] opened = new RequestCardActivity[1];
		// A lambda cannot assign a local variable, so the activity is passed out through a
		// one-element array. The toast shows the screen asked about earlier applications as it
		// opened and found none.
		expectToast("没有申请记录", () -> opened[0] = Robolectric.buildActivity(RequestCardActivity.class).setup().get());
		RequestCardActivity a = opened[0];
		// Each submit clears one check: a one-character name is refused, then a 154 number, then
		// the missing licence photo.
		submit(a, "张", "13812345678", "请输入真实姓名");
		submit(a, "张三", "15412345678", "请输入格式正确的手机号");
		submit(a, "张三", "13812345678", "请选择行驶证照片");
		pickPhotos(a);
		submit(a, "张三", "13812345678", "申请提交成功");
		assertTrue(a.isFinishing());

		// A complete second application is refused, because the backend still holds the first.
		RequestCardActivity again = Robolectric.buildActivity(RequestCardActivity.class).setup().get();
		pickPhotos(again);
		submit(again, "张三", "13812345678", "您已提交过申请\n请等待客服审核");

		// Once the application is refused with a reason, the next screen shows that reason in a
		// dialog; the wait polls because the dialog appears only after the reply.
		Backend.refuseCard(mobile, "行驶证照片不清晰");
		Robolectric.buildActivity(RequestCardActivity.class).setup();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "行驶证照片不清晰".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void aCancelledCameraStartsNoCropAndSmallCropsAreTaken() throws Exception {
		logIn(register("abc123"), "abc123");
		RequestCardActivity a = Robolectric.buildActivity(RequestCardActivity.class).setup().get();
		ShadowActivity s = shadowOf(a);
		s.clearNextStartedActivities(); // the login's
		for (int photo : new int[] { R.id.txv_imglic, R.id.txv_imgid }) {
			a.findViewById(photo).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			s.receiveResult(s.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			// A cancelled camera must start no crop.
			assertNull(s.getNextStartedActivityForResult());
			a.findViewById(photo).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			Intent camera = s.getNextStartedActivityForResult().intent;
			jpeg(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 1024, 768);
			s.receiveResult(camera, Activity.RESULT_OK, null);
			Intent crop = s.getNextStartedActivityForResult().intent;
			jpeg(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 320, 240); // the crop app's own size
			s.receiveResult(crop, Activity.RESULT_OK, null);
		}
		// One failed answer, then the same form succeeds, so a failure leaves the photos and
		// fields in place for a retry.
		Backend.answerOnce("AddCardapplication", "{\"Result\":9}");
		submit(a, "张三", "13812345678", "申请提交失败，请重试");
		submit(a, "张三", "13812345678", "申请提交成功");
	}
}
