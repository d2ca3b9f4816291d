/*
 * Pairs a passenger record ID with the new password, which this object holds as plain text until
 * it is sent.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 修改密码
 */ 
public class ModiPwd {
	private int passengerID;//用户信息表ID
	private String newPassword;//新密码
	public int getPassengerID() {
		return passengerID;
	}
	public void setPassengerID(int passengerID) {
		this.passengerID = passengerID;
	}
	public String getNewPassword() {
		return newPassword;
	}
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}
