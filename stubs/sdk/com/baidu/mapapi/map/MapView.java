package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MapView (the map renderer). It keeps zoom, centre and
 * overlays, and draws a plain background with its overlays' markers (Web Mercator projection,
 * 256-pixel world at zoom 0); there are no map tiles, traffic or satellite layers.
 */
public class MapView extends FrameLayout {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;
	private static final int BACKGROUND = 0xFFF2EFE9;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 12;
	private boolean traffic;
	private boolean satellite;
	private boolean doubleClickZooming = true;
	private MKMapViewListener listener;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	void setZoom(int level) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		invalidate();
	}

	void setCenter(GeoPoint point) {
		center = point;
		invalidate();
	}

	void moveFinished() {
		if (listener != null) {
			listener.onMapMoveFinish();
		}
	}

	public boolean isTraffic() {
		return traffic;
	}

	public void setTraffic(boolean on) {
		traffic = on;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public boolean isDoubleClickZooming() {
		return doubleClickZooming;
	}

	public void setDoubleClickZooming(boolean on) {
		doubleClickZooming = on;
	}

	/** The stand-in draws no zoom controls. */
	public void displayZoomControls(boolean takeFocus) {
	}

	/** The stand-in draws no zoom controls. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener mapListener) {
		listener = mapListener;
	}

	public void refresh() {
		invalidate();
	}

	/**
	 * onPause and onResume do nothing in this stub, whereas the Baidu MapView expects them to be
	 * called from the activity's own onPause and onResume to pause and resume its map rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("map_zoom", zoom);
		outState.putInt("map_lat", center.getLatitudeE6());
		outState.putInt("map_lon", center.getLongitudeE6());
	}

	public void onRestoreInstanceState(Bundle state) {
		if (state.containsKey("map_zoom")) {
			zoom = state.getInt("map_zoom");
			center = new GeoPoint(state.getInt("map_lat"), state.getInt("map_lon"));
		}
	}

	/**
	 * Here destroy only forgets the overlays and the listener; the Baidu MapView's destroy also
	 * frees the map engine's native resources.
	 */
	public void destroy() {
		overlays.clear();
		listener = null;
	}

	/** Screen position of a point, in this view's pixels. */
	void toPixels(GeoPoint point, Point out) {
		double scale = 256 * Math.pow(2, zoom);
		out.x = (int) Math.round((worldX(point) - worldX(center)) * scale) + getWidth() / 2;
		out.y = (int) Math.round((worldY(point) - worldY(center)) * scale) + getHeight() / 2;
	}

	private static double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1E6 + 180) / 360;
	}

	private static double worldY(GeoPoint p) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this);
		}
	}
}
