/*
 * Holds only the mobile number for which a password reset is requested.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 找回密码
 */ 
public class ResetPassword {
	private String mobileNumber;//手机号
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
