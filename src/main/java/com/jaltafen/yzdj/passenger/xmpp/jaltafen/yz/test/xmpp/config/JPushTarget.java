/*
 * Shared static settings for an XMPP link: server host, two ports, account, password, a network
 * flag and one Smack connection, all mutable and initially unset where null.
 */
package com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config;

import org.jivesoftware.smack.XMPPConnection;

public class JPushTarget {
	public static String OPENFIRE_SERVERIP="xmpp.example";
	public static int OPENFIRE_SERVERPORTSASL = 5222;
	public static int OPENFIRE_SERVERPORT = 5223;
	public static String ACCOUNT = null;
	public static String PASSWD = null;
	public static boolean ISNETWORK = false;
	/**
	 * connection
	 */

	public static XMPPConnection conn = null;

}
