/*
 * Holds eight string fields with getters and setters, a bean for JSON binding; amounts and
 * durations stay text, so callers parse them.
 */
package com.mj.payment.pojo;

/**
 * Bean-based JSON mappers such as fastjson bind through these getter and setter pairs, so each
 * property name must match its key exactly.
 */
public class DoMyTokenVo {
	/**
	 * cashAmt is text, not a number; a missing key leaves it null rather than zero.
	 */
	private String cashAmt;
	private String productName;
	private String chargingName;
	private String chargingDuration;
	private String partnerId;
	private String token;
	private String packageName;
	private String appendAttr;

	public String getCashAmt() {
		return cashAmt;
	}

	public void setCashAmt(String cashAmt) {
		this.cashAmt = cashAmt;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getChargingName() {
		return chargingName;
	}

	public void setChargingName(String chargingName) {
		this.chargingName = chargingName;
	}

	public String getChargingDuration() {
		return chargingDuration;
	}

	public void setChargingDuration(String chargingDuration) {
		this.chargingDuration = chargingDuration;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getAppendAttr() {
		return appendAttr;
	}

	public void setAppendAttr(String appendAttr) {
		this.appendAttr = appendAttr;
	}
}
