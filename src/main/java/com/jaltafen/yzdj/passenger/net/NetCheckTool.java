/*
 * Reports whether the device has an active network that is connected. A missing
 * ConnectivityManager and no active network both count as unavailable.
 */
package com.jaltafen.yzdj.passenger.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用
 */
public class NetCheckTool {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
