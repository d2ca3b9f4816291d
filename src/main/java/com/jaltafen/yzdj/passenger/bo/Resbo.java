/*
 * Mutable holder of twelve fields, each read and written through its paired getter and setter;
 * strings start null and ints start 0. Every getter name is "get" plus the field name with its
 * first letter raised, which is the pattern HttpBaseRequest.getJSONObject looks up.
 */
package com.jaltafen.yzdj.passenger.bo;

public class Resbo {

	private int bdid;
	private String startway;
	private String endway;
	private String tel;
	private int dpriece;
	private String time;
	private int state;
	private int type;
	/**
	 * Content, DriverName and QuoteCount begin upper-case, so the raised-first-letter rule still
	 * gives getContent, getDriverName and getQuoteCount, and getJSONObject would use these
	 * capitalized names as keys.
	 */
	private String Content;
	private String want;
	private String DriverName;
	private int QuoteCount;
	
	
	public int getBdid() {
		return bdid;
	}
	public void setBdid(int bdid) {
		this.bdid = bdid;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public String getStartway() {
		return startway;
	}
	public void setStartway(String startway) {
		this.startway = startway;
	}
	public String getEndway() {
		return endway;
	}
	public void setEndway(String endway) {
		this.endway = endway;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public int getDpriece() {
		return dpriece;
	}
	public void setDpriece(int dpriece) {
		this.dpriece = dpriece;
	}

	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	public int getQuoteCount() {
		return QuoteCount;
	}
	public void setQuoteCount(int quoteCount) {
		QuoteCount = quoteCount;
	}
	public String getWant() {
		return want;
	}
	public void setWant(String want) {
		this.want = want;
	}
	
}
