/*
 * Holds the integer codes of the push protocol (module ids, operation types and error codes) and
 * two ways of producing the module/type/desc triple. protocolGeneration builds a namespaced dom4j
 * element with those three children left empty, while toXML concatenates them as plain markup
 * text. Module ids travel as the text of the module element, so LoginXmpp compares the strings
 * "1001" and "1008". Error code 4000 arrives as desc text in the same way.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.type;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/*
 * 全局参数定义
 * 
 * XML节点定义
 * @param moudle	模块名称
 * @param operate	操作
 * @param code		代码
 * 
 * */
public final class GlobalType {
	/*
	 * 	全局标识
	 * */
	public static final String GLOBAL_SEARCH = "jp";
	
	/*
	 * 	模块标识
	 * 
	 * 	1001 	语音消息
	 * 	1002	预约消息
	 * 	1003	提醒消息
	 * 	1004	定位消息
	 * 	1005	乘客计费	
	 * 	1006	在线状态
	 * 	1007	登录SASL
	 * 	1008	异地登陆
	 * 	1009	绑定登录
	 */
	public static final int MODULE_VOICE = 1001;
	
	public static final int MODULE_RESERVATION = 1002;
	
	public static final int MODULE_REMIND = 1003;
	
	public static final int MODULE_LOCATION = 1004;
	
	public static final int MODULE_CALCULOCAL = 1005;
	
	public static final int MODULE_PRESENCE = 1006;
	
	public static final int MODULE_SASLYZ = 1007;
	
	/**
	 * This is the module number LoginXmpp matches before checking desc for 4000 or any other code.
	 */
	public static final int MODULE_AUTHLOGIN = 1008;
	
	public static final int MODULE_BINLOGIN = 1009;
	
	/*
	 * 	类型标识
	 * */
	public static final int OP_REQUEST = 0;
	
	public static final int OP_PUSH = 1;
	
	public static final int OP_STOP =2;
	
	public static final int OP_AVALIABLE = 4;
	
	public static final int OP_UNAVALIABLE = 3;
	
	public static final int OP_COMRECIVER  = 5;
	
	public static final int SEARCH = 9;
	
	public static final int OP_CANNELRECIEVER = 6;
	
	public static final int OP_ONLINE = 7;
	
	public static final int OP_OFFLINE = 8;
	
	public static final int OP_SEND = 10;
	
	public static final int OP_RECIVER = 11;
	
	public static final int OP_INSERT = 12;
	
	public static final int OP_DELETE = 13;
	
	public static final int OP_FILETRANS = 14;
	
	public static final int OP_XMPPPUSH = 15;
	
	public static final int OP_ERROR = 15;
	
	
	/*
	 * 	错误代码
	 * 
	 * 	4000 	异地登陆
	 * 	4001 	登陆异常
	 * 	4002 	发送文件异常
	 * 	4003 	接受的预约，已被接受
	 * 	4004 	表不存在
	 * 	4005 	业务不存在
	 * 	4006 	解析异常
	 * 	4007 	发送异常
	 * 	4008 	发送换端：切换POI高德地图返回值异常
	 * 	4009 	Base64转码异常
	 * 	4010 	公文模块数据字典编码异常
	 * 
	 * */
	public final static int EXEC_OLOGIN = 4000;
	
	public final static int EXEC_FILERECIV = 4002;
	
	public final static int EXEC_LOGINERROR = 4001;
	
	public final static int EXEC_RECIVUNAVIABLE = 4003;
	
	public final static int EXEC_TABLENOFOUND = 4004;
	
	public final static int EXEC_OFNOFOUND = 4005;
	
	public final static int EXEC_PARSERERROR = 4006;

	public final static int EXCE_SENDNOFOUNDERROR = 4008;
	
	public final static int EXEC_SENDERROR = 4007;
	
	public final static int EXEC_BASE64ERROR = 4009;
	
	public final static int EXEC_NODERROR = 4010;
	
	public final static int EXEC_RESOURCERROR = 4011;
	
	public final static int EXEC_DBPUSHOUTTIME = 4012;
	
	public final static int EXEC_CLASSPUSHOUTTIME = 4013;
	
	public final static int EXEC_SEARCHNOFOUNDCACHE = 4014;
	

	/*
	 * 	协议得到（解析）
	 * 
	 * 	@param searchMethod 搜索方法名
	 *  @param namespace 命名空间
	 *  @return	协议封装得到的Element对象 
	 * */
	public static Element protocolGeneration(String searchMethod,String namespace) {

		// The element is created detached, with no parent document. QName.get binds searchMethod
		// to namespace, so serialising gives e.g. <push xmlns="push:iq:messags"> as in the
		// XMLUtils sample.
		Element probeResult = DocumentHelper.createElement(QName.get(searchMethod, namespace));

		// The three children start empty; callers fill them with setText.
		probeResult.addElement(GType.module);
		probeResult.addElement(GType.type);
		probeResult.addElement(GType.desc);

		return probeResult;
	}

	/**
	 * XMl解析后的参数赋值构成报文
	 * 
	 * @param module
	 * @param type
	 * @param desc
	 * @return xml
	 */
	public static String toXML(String module, String type, String desc) {
		// Values are appended unchanged: module "1001", type "1", desc "hi" give
		// <module>1001</module><type>1</type><desc>hi</desc>, with no enclosing element. A null
		// argument appends the text null.
		StringBuffer str = new StringBuffer();
		str.append("<module>");
		str.append(module);
		str.append("</module>");
		str.append("<type>");
		str.append(type);
		str.append("</type>");
		str.append("<desc>");
		str.append(desc);
		str.append("</desc>");
		return str.toString();
	}

}
