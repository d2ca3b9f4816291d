/*
 * Encrypts and decrypts byte arrays with DES in CBC mode and PKCS5 padding. toKey turns raw key
 * bytes into the SecretKey that both other methods take. Decrypting needs the same key and IV that
 * were used to encrypt.
 */
package com.common.webinfo.decode;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * @description DES（CBC模式）加密与解密
 */
public class Encryption {
	private static final String TRANSFORMATION = "DES/CBC/PKCS5Padding";

	public static SecretKey toKey(byte[] key) throws Exception {
		// DESKeySpec reads the first 8 bytes of the array and throws InvalidKeyException when
		// fewer than 8 are given.
		return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key));
	}

	public static byte[] encrypt(byte[] data, SecretKey key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The IV for DES in CBC mode must be 8 bytes. Padding makes the output a multiple of 8
		// bytes, so 5 input bytes give 8 and 8 input bytes give 16.
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, SecretKey key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		// Input whose length is not a multiple of 8 makes doFinal throw IllegalBlockSizeException,
		// and a wrong key usually ends in BadPaddingException.
		return cipher.doFinal(data);
	}
}
