/*
 * Three constant namespace strings, each marking one kind of custom XMPP push payload.
 */
package com.jaltafen.yzdj.passenger.xmpp.jaltafen.yz.test.xmpp.type;

public class CoPushNamespace {
	//xmpp房间通信
	public static final String TRANSFER_NAMESPACE ="ckxd:xmpp:push";
	//司机位置信息
	public static final String LOCATION_NAMESPACE ="ckxd:location:push";
	//预约订单
	public static final String RESERVATION_NAMESPACE ="ckxd:push:reseravtion";
	
}
