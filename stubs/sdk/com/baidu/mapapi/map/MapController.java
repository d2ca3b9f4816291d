package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu map SDK's MapController: moves and zooms its MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/** The stand-in shows no points of interest to click. */
	public void enableClick(boolean enable) {
	}

	public void setZoom(int zoomLevel) {
		mapView.setZoom(zoomLevel);
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** The stand-in moves at once; the map's listener hears that the move finished. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
		mapView.moveFinished();
	}
}
