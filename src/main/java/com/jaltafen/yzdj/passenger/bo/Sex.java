/*
 * Pairs a passenger record ID with an integer sex code, so an object that was never set reads as
 * code 0.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 修改性别
 */ 
public class Sex {
	private int passengerID;//用户信息表ID
	private int sex;//1男 0女
	public int getPassengerID() {
		return passengerID;
	}
	public void setPassengerID(int passengerID) {
		this.passengerID = passengerID;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
}
