/*
 * Calls the SOAP method named by med with bean as its argument through SoapUtils and returns the
 * reply text. Any exception is printed and the method returns null.
 */
package com.jaltafen.yzdj.passenger.net;

import android.content.Context;

import com.jaltafen.yzdj.passenger.R;
import com.common.webinfo.SoapUtils;

import java.io.InterruptedIOException;

/**
 * 功能：请求服务
 */
public class NetService {

	public static String result = "";

	/**
	 * 调用指定的服务方法并返回结果
	 */
	public static String ResultString(Context ct, String med, Object bean) {
		// result is this call's own, null first, so any exception returns null.
		String result = null;
		try {
			// The service address and namespace are read from string resources on every call, so
			// ct must be able to supply those resources.
			SoapUtils soapUtils = SoapUtils.getInstance(ct.getResources().getString(R.string.address_ServiceForAndroid), ct.getResources()
					.getString(R.string.nameSpace), med, 110, true);
			result = soapUtils.getSoapXML(bean);
			System.out.println("result:" + result);
		}
		catch (InterruptedIOException e) {
			System.out.println("异常1：" + e.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("异常2：" + e.getMessage());
		}
		return result;
	}
}
