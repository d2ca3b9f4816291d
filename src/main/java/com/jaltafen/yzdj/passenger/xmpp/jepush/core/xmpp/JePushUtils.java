/*
 * Keeps together a namespace, a method name and an IQ packet passed to its constructor. The static
 * method takes the connection as its argument.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

public class JePushUtils {
	
	private String namspace;
	
	private String method;
	
	private IQ iq;
	
	public JePushUtils(String namesapce,
			String method,
			IQ iq)
	{
		this.namspace = namesapce;
		
		this.method = method;
		
		this.iq = iq;
	}
	
	public static void brigeHeartPush(XMPPConnection connection)
	{
		
	}

}
