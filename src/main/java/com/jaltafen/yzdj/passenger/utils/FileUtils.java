/*
 * Resolves a file name against the external storage root without touching the disk.
 */
package com.jaltafen.yzdj.passenger.utils;

import android.os.Environment;

import java.io.File;

/**
 * SD卡文件工具
 */
public class FileUtils {

	/**
	 * SD卡根目录下的文件（不创建，由调用者创建）
	 */
	public File creatSDFile(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName);
	}
}
