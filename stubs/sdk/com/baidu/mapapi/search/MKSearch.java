package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;

/**
 * Stand-in for the Baidu map SDK's MKSearch. The app only initialises it and starts no search,
 * so it keeps the listener and nothing else.
 */
public class MKSearch {
	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener searchListener) {
		listener = searchListener;
		return true;
	}
}
