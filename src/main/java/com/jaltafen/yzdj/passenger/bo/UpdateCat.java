/*
 * Mutable holder of an int id and three strings, read and written through paired accessors named
 * "get"/"set" plus the field name with its first letter raised; strings start null.
 */
package com.jaltafen.yzdj.passenger.bo;

public class UpdateCat {

	private int catId;
	private String catNum;
	private String models;
	private String InsuranceValue;
	public int getCatId() {
		return catId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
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
	public void setInsuranceValue(String insuranceValue) {
		InsuranceValue = insuranceValue;
	}
	
}
