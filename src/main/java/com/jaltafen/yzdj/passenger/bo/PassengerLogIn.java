/*
 * Holds the account and password entered for a passenger login, both as plain strings.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 乘客登录
 */ 
public class PassengerLogIn {
	private String account;//账号(手机号)
	private String pwd;//密码
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
