/*
 * Host and port, both held as constant strings, plus one mutable static account field.
 */
package com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.config;

public class OrderMsg {
	public static final  String ip="xmpp.example";
	public static final  String port ="5222";
	public static String m_account = "";
}
