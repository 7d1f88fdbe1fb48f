/*
 * Wraps SharedPreferencesUtils with two string getters, one for the stored session and one for the
 * channel; both return empty when the value is unset.
 */
package com.mj.tv.appstore.manager;

import android.content.Context;

import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;

/**
 * Reads the session and the channel that the store keeps in its settings.
 */
public class PreferencesManager {
	/**
	 * Key of the stored session; TaskUtils writes under it and getAuthority reads it.
	 */
	public static final String AUTHORITY = "JSESSIONID";

	private final Context context;

	public PreferencesManager(Context context) {
		// Holds the application context, so a manager made from an activity does not keep that
		// activity alive.
		this.context = context.getApplicationContext();
	}

	/** The session that TaskUtils.authority() stored, or "" before the first one. */
	public String getAuthority() {
		return (String) SharedPreferencesUtils.getParam(context, AUTHORITY, "");
	}

	/** The channel that the store's MainActivity stored. */
	public String getChannelType() {
		return (String) SharedPreferencesUtils.getParam(context, "channel_type", "");
	}
}
