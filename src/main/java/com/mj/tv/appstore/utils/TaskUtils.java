/*
 * Fetches a session from MJsdkManager.authority using the stored device message, apk type and
 * channel, and saves the returned JSESSIONID under the key PreferencesManager reads. authority()
 * runs the call on a new thread but then joins it, so the caller waits regardless; once it
 * returns, getAuthority() sees the new session if one came back.
 */
package com.mj.tv.appstore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.manager.PreferencesManager;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;

import org.json.JSONObject;

/**
 * Asks the server for a session for this device, apk type and channel, and stores it.
 */
public class TaskUtils {

	private final Context context;

	public TaskUtils(Context context) {
		// Holds the application context, so the worker thread keeps no activity alive.
		this.context = context.getApplicationContext();
	}

	/** Blocks until the server has answered; the call itself runs off the calling thread. */
	public void authority() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MJsdkManager.authority(
						(String) SharedPreferencesUtils.getParam(context, "DEVICEMESSAGE", ""),
						(String) SharedPreferencesUtils.getParam(context, "apk_type", ""),
						(String) SharedPreferencesUtils.getParam(context, "channel_type", ""));
				// An empty reply leaves any earlier stored session unchanged.
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					// A reply that is not JSON or has no JSESSIONID key is logged, and the stored
					// session stays as it was.
					String session = new JSONObject(result).getString("JSESSIONID");
					SharedPreferencesUtils.setParam(context, PreferencesManager.AUTHORITY, session);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		try {
			// join waits for the worker, so the session is already saved when authority() returns.
			thread.join();
		} catch (InterruptedException e) {
			// On interrupt, the wait ends early with the thread's interrupt flag restored; the
			// worker keeps running and may still store the session afterwards.
			Thread.currentThread().interrupt();
		}
	}
}
