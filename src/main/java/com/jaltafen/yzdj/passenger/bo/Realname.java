/*
 * Pairs a passenger record ID with a new real name, and neither value is checked when set.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 修改姓名
 */ 
public class Realname {
	private int passengerID;//用户信息表ID
	private String realName;//真实姓名
	public int getPassengerID() {
		return passengerID;
	}
	public void setPassengerID(int passengerID) {
		this.passengerID = passengerID;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
}
