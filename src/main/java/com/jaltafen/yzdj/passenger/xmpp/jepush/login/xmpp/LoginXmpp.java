/*
 * Configures the shared connection parameters, logs in over XMPP and turns incoming chat messages
 * into app notifications. loginMain stores the Context statically and writes the server settings
 * into JPushTarget before creating an instance, because JePushConnection reads them when it first
 * creates the connection. loginXmppContract connects, registers through RegisterDAO, logs in, then
 * attaches a listener whose filter does all message handling.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.login.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.jaltafen.yzdj.passenger.utils.Notify;
import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.JPushTarget;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.PushParser;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.RegisterDAO;
import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection.JePushConnection;

import org.dom4j.DocumentException;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class LoginXmpp {

	/**
	 * Static so that the anonymous filter below can use it after loginMain returns. Each loginMain
	 * call replaces it for every listener already attached.
	 */
	private static Context context;
	XMPPConnection conn;
	String tel ;
	// 设置服务器参数并登录
	public static void loginMain(String account,String ip,String port,Context context2)
	{
		context = context2;
		JPushTarget.ACCOUNT = account;
		JPushTarget.OPENFIRE_SERVERIP = ip;
		// Parsed before the null-account check, so a non-numeric port throws NumberFormatException
		// even when only the settings are being stored.
		JPushTarget.OPENFIRE_SERVERPORTSASL = Integer.parseInt(port);
		// 无账号时只设置服务器参数，不登录
		if (account == null) {
			return;
		}
		LoginXmpp loginXmpp = new LoginXmpp();
		loginXmpp.loginXmppContract();
	}
	
	/*
	 * XMPP协议与应用打通合约
	 * 协议封装并发送
	 * */
	public void loginXmppContract()
	{
		conn = JePushConnection.getConnection();
		try {
			// The connection object starts unconnected, so connect must come before registration
			// and login.
			conn.connect();
			XMPPConnection.DEBUG_ENABLED = true;
			RegisterDAO register = RegisterDAO.getInstance();
			IQ result = register.packet();
			// A RESULT means registration succeeded. An error whose text is conflict(409) means
			// the name already exists and is treated the same way. Either case sets ISNETWORK
			// true, which heartbeat loops need in order to run.
			if (result != null && result.getType() == IQ.Type.ERROR) {
				XMPPError err = result.getError();
				String error = err.toString();
				if(error.equalsIgnoreCase("conflict(409)"))
				{
					JPushTarget.ISNETWORK = true;
				}
			} else if (result != null && result.getType() == IQ.Type.RESULT) {
					JPushTarget.ISNETWORK = true;
				}
				// Login runs whatever the registration result was, with the account used as both
				// user name and password.
				conn.login(JPushTarget.ACCOUNT, JPushTarget.ACCOUNT);
				System.out.println("通过XMPP登录");
				Log.i("jaltafen", "getUser:"+conn.getUser());
				Log.i("jaltafen", "isAnonymous:"+conn.isAnonymous());
				Log.i("jaltafen", "isAuthenticated:"+conn.isAuthenticated());
				Log.i("jaltafen", "isSecureConnection:"+conn.isSecureConnection());
				Log.i("jaltafen", "isUsingCompression:"+conn.isUsingCompression());
				Log.i("jaltafen", "isUsingTLS:"+conn.isUsingTLS());

				// processPacket has no body; all the work happens in accept, which always returns
				// true, so every packet still reaches the listener.
				conn.addPacketListener(new PacketListener() {
				public void processPacket(Packet packet) {
				}
				},new PacketFilter() {
					   @Override
					   public boolean accept(Packet packet) {
						Message message = null;
					    if(packet instanceof Message){
						  message = (Message) packet;
						  String messagexml = message.toXML();
						  // Message bodies arrive escaped, and undoing &lt; and &gt; exposes the
						  // nested tags so PushParser can find them with //. E.g.
						  // &lt;module&gt;1001&lt;/module&gt; becomes <module>1001</module>.
						  // &quot; first becomes ' and then every ' becomes ", so both quote kinds
						  // end up as double quotes.
						  messagexml = messagexml.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;","'").replace("'", "\"");
						  System.out.println("解析的内容是："+messagexml);
						  	try {
								// Each parserXML call reparses the whole message. A message
								// without a module element skips all handling.
								if (PushParser.parserXML(messagexml, "module") != null) {
									// 录音
									if (PushParser.parserXML(messagexml,"module").equals("1001")) 
									{
										System.out.println("module1001");
										// For module 1001, the desc text and the module id are
										// passed to Notify.sendno.
										Notify.sendno(context, PushParser
												.parserXML(messagexml, "desc"),
												PushParser.parserXML(messagexml,
														"module"));
									}
									else if(PushParser.parserXML(messagexml,"module").equals("1008"))
									{
										// For module 1008, desc holds a code. The value 4000
										// broadcasts action "4000" and any other value broadcasts
										// "4001"; both carry the desc text as extra "msg".
										if(PushParser.parserXML(messagexml,"desc").equals("4000"))
										{
											Intent intent = new Intent();
											intent.setAction("4000");
											intent.putExtra("msg", PushParser.parserXML(messagexml,"desc"));
											context.sendBroadcast(intent);
											// A Toast needs a thread with a Looper, and accept
											// runs on the connection's thread, so the toast is
											// posted to the main looper.
											new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { Toast.makeText(context, "异地登陆", Toast.LENGTH_LONG).show(); } });
										}
										else
										{
											Intent intent = new Intent();
											intent.setAction("4001");
											intent.putExtra("msg", PushParser.parserXML(messagexml,"desc"));
											context.sendBroadcast(intent);
											new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { Toast.makeText(context, "远端服务器异常", Toast.LENGTH_LONG).show(); } });
										}
									}
								}
							} catch (DocumentException e) {
								// A message that fails to parse only prints its stack trace, and
								// accept still returns true.
								e.printStackTrace();
							}
						}
						return true;
						}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
