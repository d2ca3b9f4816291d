package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's OverlayItem: a marked position of an ItemizedOverlay.
 */
public class OverlayItem {
	private final GeoPoint point;
	private Drawable marker;

	/**
	 * Title and snippet are dropped here; the SDK's item keeps them.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public Drawable getMarker() {
		return marker;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}
}
