/*
 * Runs XmppService against XmppServer, which Launcher.start brings up, and checks from the
 * server's side that the user comes online. The service takes its account from M_Account in the
 * "user" shared preferences, which startService writes before creating it; the name seen online is
 * the account with a suffix. The local await polls up to 100 times, 100 ms apart (about 10 s),
 * idling the main looper each time so that posted work runs, then asserts the condition.
 * stopService destroys any service a test left behind.
 */
package com.jaltafen.yzdj.passenger.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Registration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.JPushTarget;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection.JePushConnection;

import standin.Launcher;
import standin.XmppServer;

@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<XmppService> service;

	@Before
	public void startServer() throws Exception {
		Launcher.start();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	private void startService(String account) {
		// commit rather than apply, so the account is written before create reads it.
		app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("M_Account", account).commit();
		service = Robolectric.buildService(XmppService.class).create();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertTrue(done.call());
	}

	@Test
	public void registersAndLogsInAgainOnConflict() throws Exception {
		startService("13800001111");
		await(() -> XmppServer.online("13800001111_APP_ID_PLACEHOLDER"));
		// Destroying the service takes the user offline, but the account stays registered on the
		// server for the second start.
		service.destroy();
		await(() -> !XmppServer.online("13800001111_APP_ID_PLACEHOLDER"));
		// the account is now registered: registration answers conflict, login follows all the same
		startService("13800001111");
		await(() -> XmppServer.online("13800001111_APP_ID_PLACEHOLDER"));
	}

	@Test
	public void pushesBecomeBroadcastsAndNotifications() throws Exception {
		List<String> got = new CopyOnWriteArrayList<>();
		// Receives actions 4000 and 4001 and records each as action:msg.
		IntentFilter filter = new IntentFilter("4000");
		filter.addAction("4001");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent.getAction() + ":" + intent.getStringExtra("msg"));
			}
		}, filter);
		startService("13800002222");
		String user = "13800002222_APP_ID_PLACEHOLDER";
		await(() -> XmppServer.online(user));

		// A push of kind 1008 with body 4000 becomes broadcast 4000 and a toast; body 4006 becomes
		// broadcast 4001.
		XmppServer.push(user, "1008", "1", "4000");
		await(() -> got.contains("4000:4000"));
		assertEquals("异地登陆", ShadowToast.getTextOfLatestToast());
		XmppServer.push(user, "1008", "1", "4006");
		await(() -> got.contains("4001:4006"));

		// A push of kind 1001 becomes a notification whose text is the body.
		XmppServer.push(user, "1001", "1", "新的语音消息");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> shadowOf(manager).size() > 0);
		assertEquals("新的语音消息", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void reconnectsUnderTheSameName() throws Exception {
		startService("13800005555");
		String user = "13800005555_APP_ID_PLACEHOLDER";
		await(() -> XmppServer.online(user));
		// Cuts the connection directly, without stopping the service.
		JePushConnection.getConnection().disconnect();
		await(() -> !XmppServer.online(user));
		// the loop checks every 15 s
		for (int i = 0; i < 250 && !XmppServer.online(user); i++) {
			Thread.sleep(100);
		}
		assertTrue(XmppServer.online(user));
	}

	@Test
	public void logsInWhenNoRegistrationReplyComes() throws Exception {
		// Set before the service starts, so the connection it makes uses this host name.
		JPushTarget.OPENFIRE_SERVERIP = "xmpp.server.example";
		// the registration's reply comes back under another id, so none arrives for it
		JePushConnection.getConnection().addPacketInterceptor(p -> p.setPacketID("lost"), new PacketTypeFilter(Registration.class));
		startService("13800006666");
		// Login still follows after the registration reply goes missing.
		await(() -> XmppServer.online("13800006666_APP_ID_PLACEHOLDER"));
	}
}
