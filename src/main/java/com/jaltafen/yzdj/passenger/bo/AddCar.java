/*
 * Carries a car being added for an owner: plate number, model and insured amount. Its string
 * fields start empty rather than null, so each getter returns "" until its setter is called.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 车辆信息
 * 
 */ 
public class AddCar {
	private int ownerId;  //用户信息表ID 
	private String catNum="";//车牌号
	private String models="";//型号
	private String InsuranceValue="";//保险金额
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public String getCatNum() {
		return catNum;
	}
	public void setCatNum(String catNum) {
		this.catNum = catNum;
	}
	public String getModels() {
		return models;
	}
	public void setModels(String models) {
		this.models = models;
	}
	public String getInsuranceValue() {
		return InsuranceValue;
	}
	public void setInsuranceValue(String InsuranceValue) {
		this.InsuranceValue = InsuranceValue;
	}

}
