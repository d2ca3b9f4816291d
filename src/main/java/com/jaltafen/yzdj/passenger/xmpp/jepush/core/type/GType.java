/*
 * Element names module, type and desc, used by GlobalType.protocolGeneration when building
 * protocol elements.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.type;

/*
 * 全局参数定义
 * 
 * XML节点定义
 * @param moudle 模块名称
 * @param type	 类型
 * @param desc	 描述(业务内容)
 * 
 * */
public final class GType {
	public final static String module = "module";

	public final static String type = "type";

	public final static String desc = "desc";

}
