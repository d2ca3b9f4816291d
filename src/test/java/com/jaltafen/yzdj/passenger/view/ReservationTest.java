/*
 * Tests text and voice reservations end to end. Each test registers and logs in through AppTest,
 * drives OrderFormActivity or VoiceActivity, and then checks what was stored by reading the
 * backend's list for Variable.MID through GetReservationListCurrently. Cars and times are chosen
 * by clicking a row view on ShadowDialog's latest dialog. Voice tests advance the main looper's
 * clock, since recording time is counted in idled seconds. In one test, DeviceRecorder replaces
 * Robolectric's recorder so that prepare, start and stop fail the way a device's can.
 */
package com.jaltafen.yzdj.passenger.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltafen.yzdj.passenger.AppTest;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.AddCar;
import com.jaltafen.yzdj.passenger.bo.ReleaseReservation;
import com.jaltafen.yzdj.passenger.global.Variable;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.Backend;
import standin.Launcher;

/** Text (OrderFormActivity) and voice (VoiceActivity) reservations of a logged-in user */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {
	@Before
	public void startServers() {
		Launcher.start();
	}

	/** A new user adds a car and logs in again, so the login saves it; returns the car's ID */
	private static int logInWithCar() throws Exception {
		String mobile = AppTest.register("123456");
		AppTest.logIn(mobile, "123456");
		AddCar car = new AddCar();
		// Variable.MID is set by the login above, so the car is bound to the logged-in owner.
		car.setOwnerId(Variable.MID);
		car.setCatNum("京A12345");
		car.setModels("帕萨特");
		car.setInsuranceValue("1|2025-3-01|2026-3-01");
		JSONObject added = AppTest.call(R.string.AddCat, car);
		AppTest.logIn(mobile, "123456");
		// NewID comes back as a string.
		return Integer.parseInt(added.getString("NewID"));
	}

	private static JSONArray current() throws Exception {
		ReleaseReservation r = new ReleaseReservation();
		r.setOwnerId(Variable.MID);
		// AddInfo holds JSON as a string, which is parsed a second time; its Table array is empty
		// when the owner has no reservation.
		return new JSONObject(AppTest.call(R.string.GetReservationListCurrently, r).getString("AddInfo")).getJSONArray("Table");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pick(int row) {
		// The rows lin_car1 to lin_car4 serve both the car dialog and the time dialog.
		ShadowDialog.getLatestDialog().findViewById(row).performClick();
	}

	@Test
	public void textReservationNeedsDestinationAndTimeAndOffersNoCarsToANewUser() throws Exception {
		String mobile = AppTest.register("123456");
		AppTest.logIn(mobile, "123456");
		OrderFormActivity a = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
		a.findViewById(R.id.txv_carnum).performClick();
		// Read without waiting, because this toast comes straight from the click.
		assertEquals("您还没有备选车辆信息，可以前往我的易招界面进行车辆添加。", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.btn_newrey).performClick();
		assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edt_toadd)).setText("首都机场");
		a.findViewById(R.id.btn_newrey).performClick();
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		// The refused attempts reached no reservation on the backend.
		assertEquals(0, current().length());
	}

	@Test
	public void textReservationIsReleasedAndListed() throws Exception {
		int car = logInWithCar();
		Variable.loc = "东城区东长安街"; // GPSService's address: the departure left empty
		OrderFormActivity a = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
		a.findViewById(R.id.txv_carnum).performClick();
		pick(R.id.lin_car1);
		assertEquals("京A12345", text(a, R.id.txv_carnum));
		// carid takes the chosen car's ID, which matches the NewID returned when the car was
		// added.
		assertEquals(car, a.carid);
		a.findViewById(R.id.txv_time).performClick();
		// The third time row reads "2个小时内" and is stored as ReservationType 120; the fourth row,
		// used in the voice test, is stored as 240.
		pick(R.id.lin_car3);
		assertEquals("2个小时内", text(a, R.id.txv_time));
		((EditText) a.findViewById(R.id.edt_toadd)).setText("首都机场");
		a.findViewById(R.id.btn_newrey).performClick();

		// ResDialog appears only after the server replies, hence the wait.
		AppTest.await(() -> ShadowDialog.getLatestDialog() instanceof ResDialog);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Closing the result dialog sends RefreshOrder, which is the newest of the application's
		// broadcasts.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("RefreshOrder", sent.get(sent.size() - 1).getAction());
		JSONObject row = current().getJSONObject(0);
		assertEquals("东城区东长安街", row.getString("Departure"));
		assertEquals("首都机场", row.getString("Destination"));
		assertEquals(120, row.getInt("ReservationType"));
		// type 0 marks a text reservation; the voice test expects 1.
		assertEquals(0, row.getInt("type"));
	}

	@Test
	public void voiceReservationRefusesShortRecordingsAndReleasesAnother() throws Exception {
		logInWithCar();
		VoiceActivity a = Robolectric.buildActivity(VoiceActivity.class).setup().get();
		TextView record = a.findViewById(R.id.btn_record);
		record.performClick();
		// Three idled seconds show on the timer as "00 : 03", and stopping there is refused as too
		// short, with no dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("00 : 03", text(a, R.id.txv_time));
		record.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

		record.performClick();
		// mRecorder is read reflectively, so the same recorder object can be checked after stop.
		MediaRecorder recorder = ReflectionHelpers.getField(a, "mRecorder");
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		byte[] voice = "#!AMR\n a recording".getBytes(StandardCharsets.ISO_8859_1); // what the microphone gave
		// Robolectric's recorder writes nothing, so the test writes the bytes to the output path;
		// they must come back unchanged in the stored Content.
		Files.write(Paths.get(shadowOf(recorder).getOutputPath()), voice);
		// Four seconds passes the length check that three seconds failed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		record.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());

		// After a recording that is long enough, a dialog asks for the car and time before upload.
		Dialog access = ShadowDialog.getLatestDialog();
		access.findViewById(R.id.btn_upload).performClick();
		assertEquals("请设置出发时间", ShadowToast.getTextOfLatestToast());
		access.findViewById(R.id.txv_carlic).performClick();
		pick(R.id.lin_car1);
		assertEquals("京A12345", ((TextView) access.findViewById(R.id.txv_carlic)).getText().toString());
		access.findViewById(R.id.txv_time).performClick();
		pick(R.id.lin_car4);
		access.findViewById(R.id.btn_upload).performClick();

		AppTest.await(() -> ShadowDialog.getLatestDialog() instanceof ResDialog);
		assertFalse(access.isShowing());
		JSONObject row = current().getJSONObject(0);
		assertEquals(1, row.getInt("type"));
		assertEquals(240, row.getInt("ReservationType"));
		// Content holds the file in Base64; the MIME decoder accepts line breaks inside it.
		assertArrayEquals(voice, Base64.getMimeDecoder().decode(row.getString("Content")));
	}

	/** A device's recorder: prepare opens the output file, start needs prepare, stop fails with nothing recorded */
	@Implements(MediaRecorder.class)
	public static class DeviceRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void prepare() {
			try {
				// Opening in "rw" creates an empty file, or throws IOException when the folder
				// cannot hold one; raise rethrows that exception without declaring it.
				new RandomAccessFile(getOutputPath(), "rw").close();
			} catch (IOException e) {
				DeviceRecorder.<RuntimeException>raise(e);
			}
			super.prepare();
		}

		@Implementation
		protected void start() {
			// Starting without a prepare fails, as on a device.
			if (getState() != STATE_PREPARED) {
				throw new IllegalStateException();
			}
			super.start();
		}

		@Implementation
		protected void stop() {
			// An empty output file counts as nothing recorded.
			if (new File(getOutputPath()).length() == 0) {
				throw new RuntimeException("stop failed.");
			}
			super.stop();
		}

		@SuppressWarnings("unchecked")
		static <T extends Throwable> void raise(Throwable t) throws T {
			throw (T) t;
		}
	}

	@Test
	@Config(shadows = DeviceRecorder.class)
	public void voiceRecordingThatCannotStartOrIsStoppedAtOnceDoesNotCrash() throws Exception {
		VoiceActivity a = Robolectric.buildActivity(VoiceActivity.class).setup().get();
		TextView record = a.findViewById(R.id.btn_record);
		// voiceDir is read reflectively; a plain file created at that path keeps the folder from
		// being made.
		File folder = new File((String) ReflectionHelpers.getField(a, "voiceDir"));
		folder.getParentFile().mkdirs();
		folder.createNewFile(); // storage unavailable: the voice folder cannot be made
		record.performClick();
		assertEquals("录音发生异常，请重试", ShadowToast.getTextOfLatestToast());
		// The title returns to its idle text, so the failed start left nothing half-running.
		assertEquals("点击开始录音", text(a, R.id.txv_recordtitle));
		folder.delete();

		record.performClick();
		MediaRecorder recorder = ReflectionHelpers.getField(a, "mRecorder");
		record.performClick(); // stopped at once: nothing recorded
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
		// Even though stop threw, the recorder is still released.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void anUnreadableReplyToATextReservationClosesTheSpinner() throws Exception {
		AppTest.logIn(AppTest.register("123456"), "123456");
		OrderFormActivity a = Robolectric.buildActivity(OrderFormActivity.class).setup().get();
		// Only a time is chosen; a car is not needed to get past the checks to the server.
		a.findViewById(R.id.txv_time).performClick();
		pick(R.id.lin_car1);
		((EditText) a.findViewById(R.id.edt_toadd)).setText("首都机场");
		Backend.answerOnce("ReleaseTextReservation", "not json");
		AppTest.expectToast("服务器无响应", () -> a.findViewById(R.id.btn_newrey).performClick());
		// The progress dialog is closed even when the reply cannot be parsed.
		assertFalse(a.myUpdateProDia.isShowing());
	}
}
