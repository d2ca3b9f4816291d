/*
 * Holds the SOAP endpoint, namespace, method, envelope version and .NET flag as shared static
 * settings, with one abstract request call.
 */
package com.common.webinfo;

public abstract class IAppService {
	//服务器的地址
	public static String AppServiceURL = "http://service.example/BrandProtectService.asmx";
	//服务器命名空间
	public static String AppNamSpace = "http://tempuri.org/";
	
	public static String method ="UserLogin"; //连接方法
	
	public static int	version = 0;//版本号
	public static boolean isNet = false; //是否为.Net服务器
	public abstract String getSoapXML(Object obj) throws Exception;
}
