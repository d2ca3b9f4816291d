/*
 * Carries a voice reservation request: the owner's record ID, the city, the vehicle ID, the
 * recording as Base64 text and the requested time as text. Because the audio is held as Base64,
 * the string is about four characters for every three bytes of raw audio.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 发布语音预约
 */ 
public class ReleaseVoiceReservation {
	private int ownerId;//用户信息表ID
	private String city;//城市
	private int catId;//车辆ID
	private String content;//录音(Base64)
	private String reservationDatetime;//预约时间
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getReservationDatetime() {
		return reservationDatetime;
	}
	public void setReservationDatetime(String reservationDatetime) {
		this.reservationDatetime = reservationDatetime;
	}
}
