/*
 * Stores and reads key-value settings in one private preferences file, choosing the typed put or
 * get from the runtime class of the value or the default. A read must pass a default of the type
 * the key was stored with: reading a key stored as an Integer with a String default makes
 * getString throw ClassCastException.
 */
package com.mj.tv.appstore.manager.sharePer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The store's settings, one preferences file; each value keeps the type it is stored with.
 */
public class SharedPreferencesUtils {

	private static final String FILE_NAME = "mj_appstore";

	public static void setParam(Context context, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
		// Integer, Boolean and Long get their typed put; everything else is cast to String, so a
		// Float or Double value throws ClassCastException at that cast.
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, (String) object);
		}
		// commit writes synchronously, so the value is saved before setParam returns.
		editor.commit();
	}

	/** The stored value, read with the type of the default, or the default when there is none. */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A String or null default reads a string; for example, getParam(context, "apk_type", "")
		// gives "" when the key is unset.
		return sp.getString(key, (String) defaultObject);
	}
}
