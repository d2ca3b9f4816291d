package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's BMapManager (the map engine). Here there is no engine to
 * start: init keeps the key, accepts any non-empty one and tells the listener.
 */
public class BMapManager {
	private String key;

	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		key = strKey;
		boolean ok = key != null && key.length() > 0;
		if (listener != null) {
			listener.onGetPermissionState(ok ? 0 : -1);
		}
		return ok;
	}
}
