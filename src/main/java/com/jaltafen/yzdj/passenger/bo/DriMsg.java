/*
 * Holds a driver record as String fields with matching getters and setters and no other logic.
 * Every field is a String, including ids, coordinates, age and state flags, so any numeric use
 * needs parsing by the caller. Most fields start as "" and read empty until set, while Distance,
 * T_ID, T_State, T_Enable and yonDri have no initializer and read null.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 司机
 * 
 */ 
public class DriMsg {
	/**
	 * No initial value, so getDistance returns null until setDistance is called.
	 */
	private String Distance;  //距离 
	private String T_Drivername="";
	private String T_DriverAccount="";
	private String T_Realname="";
	private String T_Pwd="";
	private String T_TaxiNumber="";
	private String T_CompanyID="";
	/**
	 * T_ID, T_State and T_Enable have no initializer and read null until set, so calling equals on
	 * their getter results throws NullPointerException unless the value was set first.
	 */
	private String T_ID;
	private String T_State;
	private String T_Enable;
	private String T_Addtime="";
	private String T_AddInfo="";
	/**
	 * Coordinates are kept as text; their initial "" is not a number, and Double.parseDouble
	 * throws NumberFormatException on it.
	 */
	private String T_LAT="";
	private String T_LNG="";
	private String T_LOCATION="";
	private String T_Icon="";
	private String T_Color="";
	/**
	 * Age is a string, so any comparison or arithmetic needs parsing first, and the initial ""
	 * does not parse.
	 */
	private String T_Age="";
	private String T_Mobile="";
	private String T_ShiftInfo="";
	private String T_INo="";
	private String T_IPic="";
	private String T_SPic="";
	private String T_XmppOnlineState="";
	private String T_GpsType="";
	private String T_UJID="";
	private String T_Currency="";
	private String T_Smsremind="";
	private String T_ShiftTime="";
	private String T_DrivingDirections="";
	/**
	 * Reads null until set, which matches neither the "1" nor the "0" the note describes.
	 */
	private String yonDri;//1代表没有分配这个车辆 0代表已经分配
	public String getDistance() {
		return Distance;
	}
	public void setDistance(String distance) {
		Distance = distance;
	}
	public String getT_Drivername() {
		return T_Drivername;
	}
	public void setT_Drivername(String t_Drivername) {
		T_Drivername = t_Drivername;
	}
	public String getT_DriverAccount() {
		return T_DriverAccount;
	}
	public void setT_DriverAccount(String t_DriverAccount) {
		T_DriverAccount = t_DriverAccount;
	}
	public String getT_Realname() {
		return T_Realname;
	}
	public void setT_Realname(String t_Realname) {
		T_Realname = t_Realname;
	}
	public String getT_Pwd() {
		return T_Pwd;
	}
	public void setT_Pwd(String t_Pwd) {
		T_Pwd = t_Pwd;
	}
	public String getT_TaxiNumber() {
		return T_TaxiNumber;
	}
	public void setT_TaxiNumber(String t_TaxiNumber) {
		T_TaxiNumber = t_TaxiNumber;
	}
	public String getT_CompanyID() {
		return T_CompanyID;
	}
	public void setT_CompanyID(String t_CompanyID) {
		T_CompanyID = t_CompanyID;
	}
	public String getT_ID() {
		return T_ID;
	}
	public void setT_ID(String t_ID) {
		T_ID = t_ID;
	}
	public String getT_State() {
		return T_State;
	}
	public void setT_State(String t_State) {
		T_State = t_State;
	}
	public String getT_Enable() {
		return T_Enable;
	}
	public void setT_Enable(String t_Enable) {
		T_Enable = t_Enable;
	}
	public String getT_Addtime() {
		return T_Addtime;
	}
	public void setT_Addtime(String t_Addtime) {
		T_Addtime = t_Addtime;
	}
	public String getT_AddInfo() {
		return T_AddInfo;
	}
	public void setT_AddInfo(String t_AddInfo) {
		T_AddInfo = t_AddInfo;
	}
	public String getT_LAT() {
		return T_LAT;
	}
	public void setT_LAT(String t_LAT) {
		T_LAT = t_LAT;
	}
	public String getT_LNG() {
		return T_LNG;
	}
	public void setT_LNG(String t_LNG) {
		T_LNG = t_LNG;
	}
	public String getT_LOCATION() {
		return T_LOCATION;
	}
	public void setT_LOCATION(String t_LOCATION) {
		T_LOCATION = t_LOCATION;
	}
	public String getT_Icon() {
		return T_Icon;
	}
	public void setT_Icon(String t_Icon) {
		T_Icon = t_Icon;
	}
	public String getT_Color() {
		return T_Color;
	}
	public void setT_Color(String t_Color) {
		T_Color = t_Color;
	}
	public String getT_Age() {
		return T_Age;
	}
	public void setT_Age(String t_Age) {
		T_Age = t_Age;
	}
	public String getT_Mobile() {
		return T_Mobile;
	}
	public void setT_Mobile(String t_Mobile) {
		T_Mobile = t_Mobile;
	}
	public String getT_ShiftInfo() {
		return T_ShiftInfo;
	}
	public void setT_ShiftInfo(String t_ShiftInfo) {
		T_ShiftInfo = t_ShiftInfo;
	}
	public String getT_INo() {
		return T_INo;
	}
	public void setT_INo(String t_INo) {
		T_INo = t_INo;
	}
	public String getT_IPic() {
		return T_IPic;
	}
	public void setT_IPic(String t_IPic) {
		T_IPic = t_IPic;
	}
	public String getT_SPic() {
		return T_SPic;
	}
	public void setT_SPic(String t_SPic) {
		T_SPic = t_SPic;
	}
	public String getT_XmppOnlineState() {
		return T_XmppOnlineState;
	}
	public void setT_XmppOnlineState(String t_XmppOnlineState) {
		T_XmppOnlineState = t_XmppOnlineState;
	}
	public String getT_GpsType() {
		return T_GpsType;
	}
	public void setT_GpsType(String t_GpsType) {
		T_GpsType = t_GpsType;
	}
	public String getT_UJID() {
		return T_UJID;
	}
	public void setT_UJID(String t_UJID) {
		T_UJID = t_UJID;
	}
	public String getT_Currency() {
		return T_Currency;
	}
	public void setT_Currency(String t_Currency) {
		T_Currency = t_Currency;
	}
	public String getT_Smsremind() {
		return T_Smsremind;
	}
	public void setT_Smsremind(String t_Smsremind) {
		T_Smsremind = t_Smsremind;
	}
	public String getT_ShiftTime() {
		return T_ShiftTime;
	}
	public void setT_ShiftTime(String t_ShiftTime) {
		T_ShiftTime = t_ShiftTime;
	}
	public String getT_DrivingDirections() {
		return T_DrivingDirections;
	}
	public void setT_DrivingDirections(String t_DrivingDirections) {
		T_DrivingDirections = t_DrivingDirections;
	}
	/**
	 * Returns the raw string as set; a caller must handle null as well as "1" and "0".
	 */
	public String getYonDri() {
		return yonDri;
	}
	public void setYonDri(String yonDri) {
		this.yonDri = yonDri;
	}
	

	
}
