package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationOverlay. The app builds one but never adds it to the
 * map or gives it a position, so it draws nothing.
 */
public class MyLocationOverlay extends Overlay {
	public MyLocationOverlay(MapView mapView) {
	}
}
