/*
 * Serializable course group handed to CourseFragment_V2 in its arguments; its course list feeds
 * the grid, and its zhztinfoid goes out as the play list.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;
import java.util.List;

public class Ztgroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private String zhztinfoid;
	private String zhztinfo_title;
	private String group_title;
	/**
	 * Null when never set; CourseAdapter calls size() on this list, so a group shown in the grid
	 * needs a list, even an empty one.
	 */
	private List<Course> courses;

	public String getZhztinfoid() {
		return zhztinfoid;
	}

	public void setZhztinfoid(String zhztinfoid) {
		this.zhztinfoid = zhztinfoid;
	}

	public String getZhztinfo_title() {
		return zhztinfo_title;
	}

	public void setZhztinfo_title(String zhztinfo_title) {
		this.zhztinfo_title = zhztinfo_title;
	}

	public String getGroup_title() {
		return group_title;
	}

	public void setGroup_title(String group_title) {
		this.group_title = group_title;
	}

	public List<Course> getCourses() {
		return courses;
	}

	public void setCourses(List<Course> courses) {
		this.courses = courses;
	}
}
