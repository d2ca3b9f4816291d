/*
 * Wraps a single integer vehicle ID, which is 0 until set.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 车辆ID
 */ 
public class CarID {
	private int catId;//车辆ID
	public int getCatId() {
		return catId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
}
