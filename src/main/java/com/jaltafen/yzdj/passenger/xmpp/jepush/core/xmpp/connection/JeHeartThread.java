/*
 * Background sender that repeats one IQ at a fixed interval while the shared JPushTarget.ISNETWORK
 * flag stays true. JePushBrige starts one per heartbeat request, and
 * JePushConnection.closeConnection clears the flag to end it.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection;

import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.JPushTarget;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;

/*
 * Heart推送的线程封装
 * 
 */
public class JeHeartThread extends Thread {
	// 推送信息
	private IQ jePushIQ;
	// 间隔时间
	private int timer;
	// XMPP连接
	private XMPPConnection connection;
	/*
	 * 	@param timer 间隔时间
	 *  @param jePushIQ 推送信息
	 *  @param connection XMPP连接
	 *
	 * */
	 public JeHeartThread(int timer, IQ jePushIQ, XMPPConnection connection) 
	 {
		this.jePushIQ = jePushIQ;
		
		this.timer = timer;
		
		this.connection = connection;
	 }

	@Override
	 public void run() 
	 {
		try {
			// The flag is read only between rounds, so after it turns false one more sleep of
			// timer milliseconds can pass before the loop exits. Any exception, including an
			// interrupt during sleep, also ends the thread.
			while(JPushTarget.ISNETWORK)
			{	
	 			jePushIQ.setType(IQ.Type.SET);
				connection.sendPacket(jePushIQ);

				this.sleep(timer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	 }
}
