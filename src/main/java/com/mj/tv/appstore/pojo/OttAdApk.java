/*
 * Plain holder for an ad's picture, button picture and video strings, with one getter and setter
 * each and no logic.
 */
package com.mj.tv.appstore.pojo;

public class OttAdApk {
	private String ad_picture;
	private String button01_pic;
	private String ad_video;

	public String getAd_picture() {
		return ad_picture;
	}

	public void setAd_picture(String ad_picture) {
		this.ad_picture = ad_picture;
	}

	public String getButton01_pic() {
		return button01_pic;
	}

	public void setButton01_pic(String button01_pic) {
		this.button01_pic = button01_pic;
	}

	public String getAd_video() {
		return ad_video;
	}

	public void setAd_video(String ad_video) {
		this.ad_video = ad_video;
	}
}
