/*
 * Starts an activity of the given class from the current one. intent also finishes the caller so
 * Back does not return to it, while intentnofinish leaves the caller on the stack.
 */
package com.jaltafen.yzdj.passenger.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转
 */
public class IntentUtils {

	/**
	 * 跳转并关闭当前界面
	 */
	public void intent(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 跳转，不关闭当前界面
	 */
	public void intentnofinish(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		activity.startActivity(intent);
	}
}
