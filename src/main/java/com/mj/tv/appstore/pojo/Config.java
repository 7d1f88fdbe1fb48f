/*
 * Serializable bean for a home page or tile. HomeFragment reads a Config from its arguments to get
 * the page id, builds one tile Config per entry of the server JSON through FinalJson, shows each
 * tile's title and picture, and passes its id and kind on.
 */
package com.mj.tv.appstore.pojo;

import java.io.Serializable;

public class Config implements Serializable {
	/**
	 * A fixed serial version, so a Config written into a Bundle reads back with this declared id
	 * rather than a computed one.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String kind;
	private String picture;
	/**
	 * Three button picture fields; HomeFragment reads none of them.
	 */
	private String btn_default;
	private String btn_focused;
	private String btn_current;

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

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getBtn_default() {
		return btn_default;
	}

	public void setBtn_default(String btn_default) {
		this.btn_default = btn_default;
	}

	public String getBtn_focused() {
		return btn_focused;
	}

	public void setBtn_focused(String btn_focused) {
		this.btn_focused = btn_focused;
	}

	public String getBtn_current() {
		return btn_current;
	}

	public void setBtn_current(String btn_current) {
		this.btn_current = btn_current;
	}
}
