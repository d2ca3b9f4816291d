package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * Stand-in for the Baidu map SDK's Overlay: a layer a MapView draws over its background.
 */
public abstract class Overlay {
	protected void draw(Canvas canvas, MapView mapView) {
	}
}
