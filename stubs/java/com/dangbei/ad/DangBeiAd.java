package com.dangbei.ad;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for DangBei's ad SDK (an ad service, not rebuilt here): it shows no ad and reports at
 * once that the ad has finished.
 */
public class DangBeiAd {

	public interface Listener {
		void onFinished();
	}

	public static void init(Application application, String appKey, String appSecret) {
	}

	public static void showSplash(Activity activity, Listener listener) {
		listener.onFinished();
	}
}
