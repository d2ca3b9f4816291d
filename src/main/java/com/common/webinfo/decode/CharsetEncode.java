/*
 * Joins a prefix to a field name with its first letter upper-cased; an empty field name makes
 * substring throw.
 */
package com.common.webinfo.decode;

/**
 * @description 由字段名拼出访问方法名
 */
public class CharsetEncode {
	/** methodName("get","account") 返回 "getAccount" */
	public static String methodName(String prefix, String fieldName) {
		return prefix + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
	}
}
