/*
 * Initialises the ad library with the app key and secret and shows its splash over the given
 * activity. The listener turns the end of the splash into a message on the caller's handler.
 */
package com.mj.tv.appstore.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.dangbei.ad.DangBeiAd;

/**
 * Shows DangBei's start-up ad; when it ends, the handler gets message 2.
 */
public class DangBeiAdvertUtils {

	public static void init(final Handler handler, Application application, Activity activity, String appKey,
			String appSecret) {
		DangBeiAd.init(application, appKey, appSecret);
		DangBeiAd.showSplash(activity, new DangBeiAd.Listener() {
			@Override
			public void onFinished() {
				// Only the message code is sent; the handler's own thread decides what follows.
				handler.sendEmptyMessage(2);
			}
		});
	}
}
