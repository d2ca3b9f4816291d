/*
 * Wraps Android dialog creation for the payment screens in two static calls.
 */
package com.jaltafen.yzdj.passenger.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 支付用的对话框
 */
public class BaseHelper {

	/**
	 * 显示提示对话框
	 */
	public static void showDialog(Activity context, String strTitle,
			String strText, int icon) {
		// The positive button has no listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(context).setIcon(icon).setTitle(strTitle)
				.setMessage(strText).setPositiveButton("确定", null).show();
	}

	/**
	 * 显示进度框
	 */
	public static ProgressDialog showProgress(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		// The dialog is returned already shown, so the caller must dismiss it when the work ends.
		return ProgressDialog.show(context, title, message, indeterminate,
				cancelable);
	}
}
