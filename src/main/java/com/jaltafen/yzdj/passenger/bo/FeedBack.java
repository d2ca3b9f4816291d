/*
 * Carries one feedback submission: the owner's record ID, the account it came from and the
 * free-text content. The setters do no validation.
 */
package com.jaltafen.yzdj.passenger.bo;

/** 
 * 意见反馈
 */ 
public class FeedBack {
	private int ownerId;//用户信息表ID
	private String content;//反馈内容
	private String account;//账号
	public int getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
}
