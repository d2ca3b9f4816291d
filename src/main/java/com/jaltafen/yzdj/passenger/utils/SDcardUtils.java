/*
 * Tells whether external storage is currently mounted by comparing its state string with
 * MEDIA_MOUNTED.
 */
package com.jaltafen.yzdj.passenger.utils;

import android.os.Environment;

/**
 * SD卡工具
 */
public class SDcardUtils {

	/**
	 * 是否有可用的SD卡
	 */
	public static boolean hasSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}
}
