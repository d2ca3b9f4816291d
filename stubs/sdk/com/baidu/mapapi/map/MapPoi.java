package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MapPoi: a clicked point of interest, its name and position.
 */
public class MapPoi {
	public String strText;
	public GeoPoint geoPt;
}
