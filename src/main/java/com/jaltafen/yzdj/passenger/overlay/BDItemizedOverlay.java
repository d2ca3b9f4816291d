/*
 * Extends the Baidu map ItemizedOverlay and passes the given marker drawable to the superclass
 * constructor as the overlay's default marker.
 */
package com.jaltafen.yzdj.passenger.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;

import java.util.List;

/**
 * 地图上公司及我的位置图层。图标由各项自带，没有图标的项用默认图标；
 * 项由调用者逐个addItem加入（传入的列表随后会被清空）。
 */
public class BDItemizedOverlay extends ItemizedOverlay {

	public BDItemizedOverlay(Drawable marker, Context context, List<OverlayItem> list) {
		super(marker);
	}
}
