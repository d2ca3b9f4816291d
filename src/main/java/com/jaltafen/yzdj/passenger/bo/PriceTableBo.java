/*
 * Describes one company quote for a reservation: the reservation and quote IDs, the company's
 * name, phone, city and text coordinates, and its count of completed deals. It also holds the
 * quoted price as an integer, the quote state and remarks. Only RID, QID, CName, Tel and Price
 * have getters; the remaining fields are only set through this class.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 报价(报价列表的一行与公司详情)
 */ 
public class PriceTableBo {
	private int RID;//预约ID
	private int QID;//报价ID
	private String CName;//公司名称
	private String Tel;//公司电话
	private int Price;//报价金额
	private int State;//报价状态
	private String CityName;//城市
	private String Remarks;//备注
	private String Lat;//纬度
	private String Lon;//经度
	private int SuccessCount;//成交次数
	public int getRID() {
		return RID;
	}
	public void setRID(int rID) {
		RID = rID;
	}
	public int getQID() {
		return QID;
	}
	public void setQID(int qID) {
		QID = qID;
	}
	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public void setState(int state) {
		State = state;
	}
	public void setCityName(String cityName) {
		CityName = cityName;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public void setLat(String lat) {
		Lat = lat;
	}
	public void setLon(String lon) {
		Lon = lon;
	}
	public void setSuccessCount(int successCount) {
		SuccessCount = successCount;
	}
}
