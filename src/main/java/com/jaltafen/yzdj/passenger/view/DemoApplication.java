/*
 * Holds the Application object in a static field set in onCreate, so getInstance returns null
 * until then; the public map manager field stays null until other code fills it.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * 应用程序类：保存百度地图管理器，供地图和搜索共用
 */
public class DemoApplication extends Application {

	private static DemoApplication mInstance = null;
	/**
	 * 地图管理器，由MainActivity第一次进入时创建并初始化
	 */
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
	}

	public static DemoApplication getInstance() {
		return mInstance;
	}

	/**
	 * 地图授权结果监听
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetPermissionState(int iError) {
			// A zero state prints nothing; any other value is printed with its code.
			if (iError != 0) {
				System.out.println("百度地图授权Key错误：" + iError);
			}
		}
	}
}
