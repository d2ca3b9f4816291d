/*
 * Holds only the mobile number to which a verification code is requested.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 获取验证码
 */ 
public class GetValiCode {
	private String mobileNumber;//手机号
	public String getMobileNumber() {
		return mobileNumber;
	}
	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}
}
