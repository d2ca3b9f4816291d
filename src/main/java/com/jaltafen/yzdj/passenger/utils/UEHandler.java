/*
 * Writes each uncaught throwable with a timestamp and thread name to the log file, then finishes
 * the activity given to the constructor and kills the process.
 */
package com.jaltafen.yzdj.passenger.utils;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常堆栈写入SD卡上的日志文件，然后结束进程
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

	private Activity activity;

	public UEHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/yzdjpassenger/log");
		dir.mkdirs();
		try {
			// FileWriter is opened in append mode, so each crash is added after earlier ones in
			// the same file.
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir,
					"error.log"), true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + " " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached even when logging failed, since the catch only prints.
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
