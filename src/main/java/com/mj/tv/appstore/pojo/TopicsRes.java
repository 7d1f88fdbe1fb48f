/*
 * Holder for a topic reply: template and grades are each an Entity that carries only an id, and
 * picture is a plain string.
 */
package com.mj.tv.appstore.pojo;

/**
 * A topic: the template that decides its screen, its grade and its picture.
 */
public class TopicsRes {
	private Entity template;
	private Entity grades;
	private String picture;

	public Entity getTemplate() {
		return template;
	}

	public void setTemplate(Entity template) {
		this.template = template;
	}

	public Entity getGrades() {
		return grades;
	}

	public void setGrades(Entity grades) {
		this.grades = grades;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	/**
	 * A static nested class, so an Entity can be created without an enclosing TopicsRes instance.
	 */
	public static class Entity {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
