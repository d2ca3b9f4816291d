package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's MKGeneralListener: told by BMapManager.init whether the key
 * was accepted (0 = accepted).
 */
public interface MKGeneralListener {
	void onGetPermissionState(int iError);
}
