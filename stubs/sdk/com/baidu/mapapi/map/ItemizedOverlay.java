package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a layer of items, each drawn as its own
 * marker (or the layer's default marker) standing on its position.
 */
public class ItemizedOverlay extends Overlay {
	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	public void addItem(OverlayItem item) {
		items.add(item);
	}

	public List<OverlayItem> getAllItem() {
		return items;
	}

	@Override
	protected void draw(Canvas canvas, MapView mapView) {
		Point p = new Point();
		for (OverlayItem item : items) {
			Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
			if (marker == null) {
				continue;
			}
			mapView.toPixels(item.getPoint(), p);
			int w = marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : 32;
			int h = marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : 32;
			marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
			marker.draw(canvas);
		}
	}
}
