/*
 * Pairs a passenger record ID with a new email address, and both pass through plain accessors
 * without any checks.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 修改邮箱
 */ 
public class Email {
	private int passengerID;//用户信息表ID
	private String email;//邮箱
	public int getPassengerID() {
		return passengerID;
	}
	public void setPassengerID(int passengerID) {
		this.passengerID = passengerID;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
}
