/*
 * Plain holder for a user record made of string fields and one int login state, with a getter and
 * setter each and no logic.
 */
package com.mj.tv.appstore.pojo;

public class User {
	private String uCode;
	private String pName;
	private String pEndTime;
	private String uPhoneNum;
	/**
	 * Defaults to 0 when never set.
	 */
	private int uLoginState;
	private String bindPhoneImageUrl;

	/**
	 * Accessor names keep the field's lower-case first letter, as in getuCode for uCode.
	 */
	public String getuCode() {
		return uCode;
	}

	public void setuCode(String uCode) {
		this.uCode = uCode;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getpEndTime() {
		return pEndTime;
	}

	public void setpEndTime(String pEndTime) {
		this.pEndTime = pEndTime;
	}

	public String getuPhoneNum() {
		return uPhoneNum;
	}

	public void setuPhoneNum(String uPhoneNum) {
		this.uPhoneNum = uPhoneNum;
	}

	public int getuLoginState() {
		return uLoginState;
	}

	public void setuLoginState(int uLoginState) {
		this.uLoginState = uLoginState;
	}

	public String getBindPhoneImageUrl() {
		return bindPhoneImageUrl;
	}

	public void setBindPhoneImageUrl(String bindPhoneImageUrl) {
		this.bindPhoneImageUrl = bindPhoneImageUrl;
	}
}
