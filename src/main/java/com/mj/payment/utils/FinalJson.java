/*
 * Parses JSON into a given class and returns null instead of throwing; callers cast the Object
 * result themselves.
 */
package com.mj.payment.utils;

import com.alibaba.fastjson.JSON;

public class FinalJson {

	/** The JSON text as an object of the class, or null when it can't be read as one. */
	public static Object changeToObject(String json, Class<?> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
