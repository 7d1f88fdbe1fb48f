/*
 * A bean of seven string fields filled by JSON binding: an id, a deadline, and picture or logo
 * addresses.
 */
package com.mj.payment.pojo;

/**
 * Property names, underscores and spelling included, are the keys the mapper looks for; changing
 * one, even its spelling, means that key no longer fills the field, which then stays null.
 */
public class SetPriceApk {
	private String id;
	/**
	 * deadline is kept as text; nothing here parses or checks it.
	 */
	private String deadline;
	private String v2_setprice_apk_big_prcture;
	private String setprice_entity_picture;
	private String channel_logo_prcture;
	private String setprice_apk_small_prcture;
	private String apk_long_logo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getV2_setprice_apk_big_prcture() {
		return v2_setprice_apk_big_prcture;
	}

	public void setV2_setprice_apk_big_prcture(String v2_setprice_apk_big_prcture) {
		this.v2_setprice_apk_big_prcture = v2_setprice_apk_big_prcture;
	}

	public String getSetprice_entity_picture() {
		return setprice_entity_picture;
	}

	public void setSetprice_entity_picture(String setprice_entity_picture) {
		this.setprice_entity_picture = setprice_entity_picture;
	}

	public String getChannel_logo_prcture() {
		return channel_logo_prcture;
	}

	public void setChannel_logo_prcture(String channel_logo_prcture) {
		this.channel_logo_prcture = channel_logo_prcture;
	}

	public String getSetprice_apk_small_prcture() {
		return setprice_apk_small_prcture;
	}

	public void setSetprice_apk_small_prcture(String setprice_apk_small_prcture) {
		this.setprice_apk_small_prcture = setprice_apk_small_prcture;
	}

	public String getApk_long_logo() {
		return apk_long_logo;
	}

	public void setApk_long_logo(String apk_long_logo) {
		this.apk_long_logo = apk_long_logo;
	}
}
