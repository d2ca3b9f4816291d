/*
 * Carries reservation request data with getters and setters only. It holds the route as departure
 * and destination names with their latitude and longitude as strings, the passenger's phone, the
 * reservation time, the city, an owner id, and the ints RID, QID, catId and reservationType.
 * OrderAdapter.comm builds one with only RID set and passes it to NetService.ResultString to
 * cancel a reservation, so in that request every string field is null and every other int field is
 * 0.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 发布预约
 */ 
public class ReleaseReservation {
	private String departure;//出发地点
	private String destination;//目的地点
	/**
	 * Latitude and longitude are strings with no range or format check here, so whatever the
	 * caller sets is what is sent.
	 */
	private String departureLAT;//出发地点纬度
	private String departureLNG;//出发地点经度
	private String destinationLAT;//目的地点纬度
	private String destinationLNG;//目的地点经度
	private String PassengerMobile;//乘客电话
	/**
	 * Kept as a plain string; no date format is checked or applied by this class.
	 */
	private String reservationDatetime;//预约时间
	private int ownerId;  //用户信息表ID  
	/**
	 * OrderAdapter.comm fills this from Resbo.getBdid when cancelling.
	 */
	private int RID;
	private int QID;
	private String city;//城市
	private int catId;
	/**
	 * An unset reservation type reads 0.
	 */
	private int reservationType;//预约类型
	
	
	public int getReservationType() {
		return reservationType;
	}

	public void setReservationType(int reservationType) {
		this.reservationType = reservationType;
	}

	public String getDeparture() {
		return departure;
	}

	public void setDeparture(String departure) {
		this.departure = departure;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getDepartureLAT() {
		return departureLAT;
	}

	public void setDepartureLAT(String departureLAT) {
		this.departureLAT = departureLAT;
	}

	public String getDepartureLNG() {
		return departureLNG;
	}

	public void setDepartureLNG(String departureLNG) {
		this.departureLNG = departureLNG;
	}

	public String getDestinationLAT() {
		return destinationLAT;
	}

	public void setDestinationLAT(String destinationLAT) {
		this.destinationLAT = destinationLAT;
	}

	public String getDestinationLNG() {
		return destinationLNG;
	}

	public void setDestinationLNG(String destinationLNG) {
		this.destinationLNG = destinationLNG;
	}

	public String getPassengerMobile() {
		return PassengerMobile;
	}

	public void setPassengerMobile(String passengerMobile) {
		PassengerMobile = passengerMobile;
	}

	public String getReservationDatetime() {
		return reservationDatetime;
	}

	public void setReservationDatetime(String reservationDatetime) {
		this.reservationDatetime = reservationDatetime;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	
}
