/*
 * Sends IQ packets over a connection the caller supplies. pushIQ sends once, and brigeHeartPush
 * hands the packet to a JeHeartThread for repeated sends. Both paths force type SET before
 * sending.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/*
 * 
 * 接口类
 * 			
 * */
public class JePushBrige {

	
	public static JePushBrige getInstance()
	{
		JePushBrige instance = null;
		if(instance == null)
		{
			instance = new JePushBrige();
		}
		return instance;
	}
	
	private JePushBrige()
	{
		
	}
	/*
	 * 	通用Heart推送
	 * 	@param iq 推送信息
	 */
	public void brigeHeartPush(IQ  iq,int timer,XMPPConnection connection) 
	{
		// Every call starts a separate thread, so two calls give two independent send loops over
		// the same connection.
		Thread thread = new JeHeartThread(timer, iq, connection);
		thread.start();
	}
	
	/*
	 * 	通用推送
	 * 	@param iq 推送信息
	 */
	public void pushIQ(IQ  iq,XMPPConnection connection)
	{
		iq.setType(IQ.Type.SET);
		connection.sendPacket(iq);  
	}

	
	
}
