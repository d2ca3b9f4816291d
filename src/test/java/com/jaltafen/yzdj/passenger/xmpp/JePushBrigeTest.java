/*
 * Logs in through LoginXmpp, checks the XML of a presence IQ, pushes it and waits for a reply
 * matched by packet ID, then starts heartbeats and expects three more replies. Clearing the static
 * JPushTarget.ISNETWORK flag is what the test expects to end the JeHeartThread. That flag and the
 * shared JePushConnection connection are reset after every test.
 */
package com.jaltafen.yzdj.passenger.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.JPushTarget;
import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.type.CoPushNamespace;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.type.GlobalType;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.JePushIQ;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection.JeHeartThread;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection.JePushBrige;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection.JePushConnection;
import com.jaltafen.yzdj.passenger.xmpp.jepush.login.xmpp.LoginXmpp;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Launcher;

/** The push protocol helpers on a live connection to the XMPP stand-in */
@RunWith(RobolectricTestRunner.class)
public class JePushBrigeTest {
	@Before
	public void startServers() {
		Launcher.start();
	}

	@After
	public void disconnect() {
		// Also cleared here, so a test that fails before its own reset leaves no heartbeat running
		// on the flag.
		JPushTarget.ISNETWORK = false;
		JePushConnection.getConnection().disconnect();
	}

	@Test
	public void pushAndHeartbeatReachTheServer() throws Exception {
		LoginXmpp.loginMain("13800003333_APP_ID_PLACEHOLDER", "xmpp.server.example", "5222", RuntimeEnvironment.getApplication());
		XMPPConnection conn = JePushConnection.getConnection();
		assertTrue(conn.isAuthenticated() && JPushTarget.ISNETWORK);
		JePushIQ iq = new JePushIQ(GlobalType.GLOBAL_SEARCH, CoPushNamespace.TRANSFER_NAMESPACE, String.valueOf(GlobalType.MODULE_PRESENCE),
				String.valueOf(GlobalType.OP_ONLINE), "13800003333");
		// Made before the push so that a reply arriving at once is not missed; it keeps only
		// packets carrying this IQ's ID.
		PacketCollector replies = conn.createPacketCollector(new PacketIDFilter(iq.getPacketID()));

		// the server answers each IQ it gets (an error: it serves no such namespace) under the IQ's id
		JePushBrige.getInstance().pushIQ(iq, conn);
		assertEquals("<iq id=\"" + iq.getPacketID() + "\" type=\"set\"><jp xmlns=\"ckxd:xmpp:push\"><module>1006</module><type>7</type>"
				+ "<desc>13800003333</desc></jp></iq>", iq.toXML());
		// nextResult gives null if no reply comes within 5 seconds.
		assertNotNull(replies.nextResult(5000));

		JePushBrige.getInstance().brigeHeartPush(iq, 100, conn);
		for (int i = 0; i < 3; i++) {
			// This passes only if the heartbeats reuse the IQ's packet ID, since the collector
			// filters on it.
			assertNotNull(replies.nextResult(5000));
		}
		JPushTarget.ISNETWORK = false;
		// get throws if no JeHeartThread is running at this point.
		Thread heart = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof JeHeartThread).findFirst().get();
		heart.join(5000);
		assertFalse(heart.isAlive());
	}
}
