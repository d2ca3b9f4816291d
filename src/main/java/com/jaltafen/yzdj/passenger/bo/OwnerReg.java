/*
 * Collects a registration: the account, the real name and the chosen password. It also holds the
 * verification code the user typed, the ID of that code's request and an optional referrer
 * account. valiCodeId is an int and stays 0 until set, while the String fields stay null.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 乘客注册
 */ 
public class OwnerReg {
	private String account;//账号(手机号)
	private String realName;//真实姓名
	private String valiCode;//验证码
	private String pwd;//密码
	private int valiCodeId;//验证码ID
	private String recommended;//推荐人账号
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getValiCode() {
		return valiCode;
	}
	public void setValiCode(String valiCode) {
		this.valiCode = valiCode;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public int getValiCodeId() {
		return valiCodeId;
	}
	public void setValiCodeId(int valiCodeId) {
		this.valiCodeId = valiCodeId;
	}
	public String getRecommended() {
		return recommended;
	}
	public void setRecommended(String recommended) {
		this.recommended = recommended;
	}
}
