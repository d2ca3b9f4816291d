/*
 * Holds a company's identity, city and text coordinates plus an integer search radius, so one
 * object can serve as a range query or as a map marker. The capitalised fields ID and CompanyName
 * keep their case in the accessor names getID and getCompanyName.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 公司(范围查询条件与地图标注)
 */ 
public class CompanyBo {
	private int ID;//公司ID, 0为我的位置
	private String CompanyName;//公司名称
	private String lat;//纬度
	private String lon;//经度
	private String city;//城市
	private int distance;//范围(米)
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
}
