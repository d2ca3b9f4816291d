/*
 * Encrypts strings with Encryption using a shared static key and IV, returns the result as hex via
 * Hex, and turns such hex back into a GBK string.
 */
package com.common.webinfo.decode;

import javax.crypto.SecretKey;

/**
 * @description 把参数 加密 返回 加密后的结果
 */	
public class EncryptionResult {
	static String key = "CHANGEME";
	static  byte[ ] iv = {1, 2, 3, 4, 5, 6, 7, 8};
	static String dates="a001020404";
	/**
	 * Constructors assign the static fields through this, so creating any instance changes the
	 * key, IV and data for all later static calls.
	 */
	public EncryptionResult() { 
		this.key = EncryptionResult.key;
		this.iv = EncryptionResult.iv;
		this.dates = EncryptionResult.dates;
	}
	public EncryptionResult(String key, byte[ ] iv) { 
		this.key = key;
		this.iv = iv;
	}
	/**
	 * Falls back to the defaults only when all three arguments are null; any other mix stores the
	 * given values, nulls included.
	 */
	public EncryptionResult(String key, byte[ ] iv,String dates) { 
		if ( key == null && iv == null && dates == null) {
			this.key = EncryptionResult.key;
			this.iv = EncryptionResult.iv;
			this.dates = EncryptionResult.dates;
		}else {
			this.key = key;
			this.iv = iv;
			this.dates = dates;			
		}
	}	
	public static String encryCode() throws Exception {
		System.out.println("key="+key.getBytes());
		SecretKey k = Encryption.toKey(key.getBytes());
		return Hex.encodeHexStr(Encryption.encrypt(dates.getBytes(), k, iv), false);//数据交换用加密即可编码
	}
	public static String encryCode( String strBytes) throws Exception {
		SecretKey k = Encryption.toKey(key.getBytes());
		return Hex.encodeHexStr(Encryption.encrypt(strBytes.getBytes(), k, iv), false);//数据交换用加密即可编码
	}
	public static String decryCode(String hex) throws Exception {
		SecretKey k = Encryption.toKey(key.getBytes());
		//先把密文解码16进制，然后再解密
		byte[ ]  decryptData = Encryption.decrypt(Hex.decodeHex(hex.toCharArray()), k, iv);
		return new String(decryptData,"GBK");
	}
}
