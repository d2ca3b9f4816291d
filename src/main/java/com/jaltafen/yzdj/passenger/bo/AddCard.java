/*
 * Carries a fuel card application: the owner's record ID plus the name, phone number and postal
 * address for the card. All values are set and read through plain accessors with no checks.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 加油卡申请
 */ 
public class AddCard {
	private int ownerId;//用户信息表ID
	private String ownerName;//姓名
	private String tel;//电话
	private String address;//邮寄地址
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
