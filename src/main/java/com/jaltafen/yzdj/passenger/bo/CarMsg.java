/*
 * Holds a vehicle's details with plain getters and setters: plate, model, an ID, an insurance
 * amount and the insurance start and end dates. Unlike AddCar, the amount is an int and the dates
 * are strings, and no string field has an initial value, so each reads null until set.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 车辆信息
 * 
 */ 
public class CarMsg {
	private String CariNumber;//车牌号
	private String models;//型号
	private int ID;  //用户信息表ID
	private int Insurance; //保险金额
	private String InsuranceStar; //保险开始时间
	private String InsuranceEnd; //保险结束时间
	public String getCariNumber() {
		return CariNumber;
	}
	public void setCariNumber(String cariNumber) {
		CariNumber = cariNumber;
	}
	public String getModels() {
		return models;
	}
	public void setModels(String models) {
		this.models = models;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getInsurance() {
		return Insurance;
	}
	public void setInsurance(int insurance) {
		Insurance = insurance;
	}
	public String getInsuranceStar() {
		return InsuranceStar;
	}
	public void setInsuranceStar(String insuranceStar) {
		InsuranceStar = insuranceStar;
	}
	public String getInsuranceEnd() {
		return InsuranceEnd;
	}
	public void setInsuranceEnd(String insuranceEnd) {
		InsuranceEnd = insuranceEnd;
	}
	

}
