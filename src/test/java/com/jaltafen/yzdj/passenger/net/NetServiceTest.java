package com.jaltafen.yzdj.passenger.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.jaltafen.yzdj.passenger.AppTest.call;
import static com.jaltafen.yzdj.passenger.AppTest.register;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.jaltafen.yzdj.passenger.R;
import com.jaltafen.yzdj.passenger.bo.PassengerLogIn;

import java.net.ServerSocket;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
		assertNull(NetService.ResultString(ct, "OwnerLogin", new PassengerLogIn()));
	}
}
