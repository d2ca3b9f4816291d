/*
 * Keeps one process-wide XMPP connection in a static field and ties its state to
 * JPushTarget.ISNETWORK. getConnection creates the connection lazily from JPushTarget's server
 * address and port, so those must be set first; LoginXmpp.loginMain does this. Later changes to
 * them are ignored until closeConnection clears the field. Creating the connection does not
 * connect it; the caller must call connect.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection;

import com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config.JPushTarget;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/*
 * JePush为SMACK框架
 *	 @param jePush    连接基础
 *   @param con		 长链接
 * */
public class JePushConnection
{

	// 连接基础
	private JePushBrige jePush;

	// 长链接
	private static XMPPConnection con = null;

	public JePushConnection()
	{
		// 初始化JePushBrige
		jePush = JePushBrige.getInstance();
	}

	/**
	 * 
	 * XMPP开启通道
	 * 
	 * @return
	 */
	private static XMPPConnection openConnection()
	{
		try
		{
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					JPushTarget.OPENFIRE_SERVERIP,
					JPushTarget.OPENFIRE_SERVERPORTSASL);
			con = new XMPPConnection(connConfig);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return con;
	}

	/**
	 * XMPP单例开启链接通道
	 * 
	 * @return con
	 */
	public static XMPPConnection getConnection()
	{
		// Only the first call, or the first call after closeConnection, builds a connection. Every
		// other call returns the existing one.
		if (con == null)
		{
			openConnection();
		}
		return con;
	}

	/*
	 * 断开XMPP连接
	 */
	public static void closeConnection()
	{
		// Needs a connection to exist. Clearing ISNETWORK makes heartbeat loops stop at their next
		// check.
		con.disconnect();
		con = null;
		JPushTarget.ISNETWORK = false;
	}

	/**
	 * 判断网络连结
	 */
	public static void getCloseConnection()
	{
		try
		{
			if (!con.isConnected())
			{
				con.disconnect();
				JPushTarget.ISNETWORK = false;
			}
			else
			{
				JPushTarget.ISNETWORK = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		// Checked again after the try, so a dropped connection both sets ISNETWORK false and ends
		// the call with IllegalStateException.
		if (!con.isConnected())
		{
			throw new IllegalStateException("Not connected to server.");
		}
	}
}
