/*
 * Converts bytes to hex text, two characters per byte with the high nibble first, in lower or
 * upper case. It also parses such text back into bytes, and decodeHex rejects input of odd length
 * before parsing anything.
 */
package com.common.webinfo.decode;

/**
 * @description 字节与十六进制文本互转
 */
public class Hex {
	private static final char[] LOWER = "0123456789abcdef".toCharArray();
	private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

	public static String encodeHexStr(byte[] data, boolean toLowerCase) {
		char[] digits = toLowerCase ? LOWER : UPPER;
		char[] out = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// Masking after the shift drops the sign bits: byte 0xAB is -85, -85 >> 4 is -6, and
			// -6 & 0x0f is 10, which gives 'a' or 'A'.
			out[2 * i] = digits[(data[i] >> 4) & 0x0f];
			out[2 * i + 1] = digits[data[i] & 0x0f];
		}
		return new String(out);
	}

	public static byte[] decodeHex(char[] data) {
		if ((data.length & 1) != 0) {
			throw new IllegalArgumentException("奇数个字符");
		}
		byte[] out = new byte[data.length / 2];
		for (int i = 0; i < out.length; i++) {
			// The first character of each pair is the high nibble, so "3c" gives 3 << 4 | 12 = 60.
			out[i] = (byte) ((Character.digit(data[2 * i], 16) << 4) | Character.digit(data[2 * i + 1], 16));
		}
		return out;
	}
}
