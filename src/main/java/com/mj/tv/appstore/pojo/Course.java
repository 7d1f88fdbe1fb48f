/*
 * Serializable course record. CourseAdapter shows its picture and title, and CourseFragment_V2
 * puts it into an intent whole, together with its id and free flag.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class Course implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String picture;
	/**
	 * Defaults to false when never set, so an unmarked course goes out with IS_FREE false.
	 */
	private boolean free;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}
}
