package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MKMapViewListener: map events of a MapView.
 */
public interface MKMapViewListener {
	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoiInfo);
}
