/*
 * Holds a licence waiting for verification: owner id, plate number, the licence string and a type
 * code. Strings read null until set, and type reads 0, which is neither of the two codes its note
 * lists.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 行驶证与营运证待认证信息
 * 
 */ 
public class IllBo {
	private int ownerId;  //用户信息表ID 
	private String catNumber;//车牌号
	private String lcense;
	/**
	 * Type 0, the default for an unset int, matches neither 1 nor 2.
	 */
	private int type;//1是营运证2是行驶证
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public String getCatNumber() {
		return catNumber;
	}
	public void setCatNumber(String catNumber) {
		this.catNumber = catNumber;
	}
	public String getLcense() {
		return lcense;
	}
	public void setLcense(String lcense) {
		this.lcense = lcense;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	

	
}
