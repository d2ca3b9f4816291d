/*
 * Static pass-throughs to JsonParserLib for converting between objects, lists and JSON. Each
 * method returns the library's result unchanged and lets its exceptions propagate.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.parser;

import java.util.List;

/*
 * 全局工具类
 * @func 与后台进行信息互通的协议封装、解析
 * */

public class UtilGlobal {
	
	public static String beanToJson(Object obj) throws Exception
	{
		return JsonParserLib.beanToJson(obj);
	}
	
	public static String listToJson(List<Object> list) throws Exception
	{
		return JsonParserLib.listToJson(list);
	}
	
	public static Object fromJson(Object obj, String json) throws Exception
	{
		return JsonParserLib.fromJson(obj, json);
	}

	public static List jsonToList(Object obj, String json) throws Exception {
		return JsonParserLib.jsonToList(obj, json);
	}

}
