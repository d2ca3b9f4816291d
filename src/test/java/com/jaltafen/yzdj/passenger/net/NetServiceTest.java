/*
 * Calls NetService and SoapUtils the way the screens do, against the backend that Launcher.start()
 * brings up before each test. It covers a login with a registered account, a refused password, a
 * service address where nothing listens, two calls overlapping on different threads, and the SOAP
 * request that a single call builds.
 */
package com.jaltafen.yzdj.passenger.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jaltafen.yzdj.passenger.AppTest.call;
import static com.jaltafen.yzdj.passenger.AppTest.register;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.common.webinfo.SoapUtils;
import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Launcher;

/** NetService as the screens call it, against the backend stand-in */
@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {
	@Before
	public void startBackend() {
		Launcher.start();
	}

	/**
	 * Fills a PassengerLogIn with account and password, sends it through AppTest.call under the
	 * OwnerLogin method, and returns the parsed JSON reply.
	 */
	static JSONObject login(String mobile, String pwd) throws Exception {
		PassengerLogIn p = new PassengerLogIn();
		p.setAccount(mobile);
		p.setPwd(pwd);
		return call(R.string.OwnerLogin, p);
	}

	@Test
	public void registeredOwnerLogsInAndGetsData() throws Exception {
		String mobile = register("abc123");
		JSONObject answer = login(mobile, "abc123");
		assertEquals(1, answer.getInt("Result"));
		// AddInfo carries a JSON array as a string, so it is parsed a second time, and its first
		// element is the owner record.
		JSONObject owner = new JSONArray(answer.getString("AddInfo")).getJSONObject(0);
		assertEquals(mobile, owner.getString("Account"));
		assertEquals("张三", owner.getString("RealName"));
		assertEquals("", answer.getString("AddInfo2"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		assertEquals(0, login(register("abc123"), "wrong").getInt("Result"));
	}

	@Test
	public void noServerGivesNull() throws Exception {
		int port;
		// Binding port 0 and then closing the socket at once leaves a port that was just free, so
		// connecting to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		final String closed = "http://127.0.0.1:" + port + "/ServiceForAndroid.asmx";
		final Resources res = RuntimeEnvironment.getApplication().getResources();
		// A device whose service address points at a port where nothing listens
		Context ct = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public Resources getResources() {
				return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
					@Override
					public String getString(int id) {
						return id == R.string.address_ServiceForAndroid ? closed : super.getString(id);
					}
				};
			}
		};
		// When the connection fails, ResultString returns null.
		assertNull(NetService.ResultString(ct, "OwnerLogin", new PassengerLogIn()));
	}

	@Test
	public void overlappingCallsEachGetTheirOwnReply() throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		String[] key = new String[1];
		Thread keyCall = new Thread(() -> key[0] = NetService.ResultString(ct, ct.getString(R.string.GetAlipayKey), new Object()));
		CountDownLatch answered = new CountDownLatch(1), loggedIn = new CountDownLatch(1);
		PrintStream out = System.out;
		// the key call has its answer and is printing it when a login runs
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String s) {
				// Holds the key call's thread right after it prints its result line, until the
				// login on the test thread has finished, so the two calls are forced to overlap at
				// exactly that point.
				if (Thread.currentThread() == keyCall && s.startsWith("result:")) {
					answered.countDown();
					try {
						loggedIn.await(20, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
				super.println(s);
			}
		});
		try {
			keyCall.start();
			// Waits up to 20 s for the key call to reach its result line; a false here means the
			// hook never fired.
			assertTrue(answered.await(20, TimeUnit.SECONDS));
			assertEquals(0, login(register("abc123"), "wrong").getInt("Result"));
			loggedIn.countDown();
			keyCall.join();
		} finally {
			System.setOut(out);
		}
		// The key call must still get its own reply, and PARTNER marks the GetAlipayKey answer,
		// not the login one.
		assertTrue(new JSONObject(key[0]).has("PARTNER"));
	}

	public static class Stamp {
		private int count = 3;
		private Date time = new Date(0);

		public int getCount() {
			return count;
		}

		public Date getTime() {
			return time;
		}
	}

	@Test
	public void aCallSendsItsOwnMethodAndEachFieldOnce() throws Exception {
		Context ct = RuntimeEnvironment.getApplication();
		String url = ct.getString(R.string.address_ServiceForAndroid), ns = ct.getString(R.string.nameSpace);
		SoapUtils keyCall = SoapUtils.getInstance(url, ns, ct.getString(R.string.GetAlipayKey), 110, true);
		// This second getInstance, for another method, runs before keyCall is used, and keyCall
		// must still send GetAlipayKey.
		SoapUtils.getInstance(url, ns, ct.getString(R.string.OwnerLogin), 110, true); // another thread's call
		assertTrue(new JSONObject(keyCall.getSoapXML(new Stamp())).has("PARTNER"));
		// The private request field is read by reflection to list the properties that were
		// actually put into the SoapObject.
		Field request = SoapUtils.class.getDeclaredField("request");
		request.setAccessible(true);
		SoapObject sent = (SoapObject) request.get(keyCall);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < sent.getPropertyCount(); i++) {
			PropertyInfo p = new PropertyInfo();
			sent.getPropertyInfo(i, p);
			names.add(p.name);
		}
		// Both of Stamp's getter-backed fields appear exactly once, in declaration order.
		assertEquals("[count, time]", names.toString());
	}
}
