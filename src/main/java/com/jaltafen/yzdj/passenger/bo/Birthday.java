/*
 * Pairs a passenger record ID with a new birthday held as text, so the caller must supply it in
 * the expected date pattern.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 修改生日
 */ 
public class Birthday {
	private int passengerID;//用户信息表ID
	private String birthDay;//生日 yyyy-MM-dd
	public int getPassengerID() {
		return passengerID;
	}
	public void setPassengerID(int passengerID) {
		this.passengerID = passengerID;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}
}
