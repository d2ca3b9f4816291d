/*
 * Names the user field to change by a String key code and carries its new value as text, so even
 * the numeric sex code travels as a string.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 修改用户信息
 */ 
public class UpdateOwner {
	private int ownerId;//用户信息表ID
	private String key;//1密码 2姓名 7性别
	private String value;//新值
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
