/*
 * Sends one in-band registration IQ over the shared JePushConnection, with JPushTarget.ACCOUNT as
 * both name and password, and waits for the matching reply. getInstance returns a new object each
 * time, and the class keeps no state.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp;

import java.util.HashMap;
import java.util.Map;

import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.JPushTarget;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection.JePushConnection;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;

/*
 * 带内注册(XEP-0077)
 * 账号与密码均为JPushTarget.ACCOUNT
 */
public class RegisterDAO
{
	public static RegisterDAO getInstance()
	{
		return new RegisterDAO();
	}

	private RegisterDAO()
	{
	}

	/*
	 * 发送注册报文
	 * @return 服务器的应答，超时为null
	 */
	public IQ packet()
	{
		XMPPConnection connection = JePushConnection.getConnection();
		Registration registration = new Registration();
		registration.setType(IQ.Type.SET);
		registration.setTo(connection.getServiceName());
		Map<String, String> attributes = new HashMap<String, String>();
		attributes.put("username", JPushTarget.ACCOUNT);
		attributes.put("password", JPushTarget.ACCOUNT);
		registration.setAttributes(attributes);
		// The collector is made before the packet is sent, so a fast reply is not missed; it
		// matches only this packet's id.
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(registration.getPacketID()));
		connection.sendPacket(registration);
		IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// Cancelling removes the collector from the connection whether or not a reply came.
		collector.cancel();
		return result;
	}
}
