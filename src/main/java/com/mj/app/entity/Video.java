/*
 * Carries two video URL strings for JSON binding; the mapper matches keys by these exact
 * underscore names, so renaming a getter or setter changes which key fills it.
 */
package com.mj.app.entity;

public class Video {
	private String qcloud_video_url_05;
	private String qcloud_video_url_01;

	public String getQcloud_video_url_05() {
		return qcloud_video_url_05;
	}

	public void setQcloud_video_url_05(String qcloud_video_url_05) {
		this.qcloud_video_url_05 = qcloud_video_url_05;
	}

	public String getQcloud_video_url_01() {
		return qcloud_video_url_01;
	}

	public void setQcloud_video_url_01(String qcloud_video_url_01) {
		this.qcloud_video_url_01 = qcloud_video_url_01;
	}
}
