package com.xiaomi.mistatistic.sdk;

import android.content.Context;

/**
 * Stand-in for XiaoMi's analytics SDK (not rebuilt here): it records nothing.
 */
public class MiStatInterface {

	public static void recordPageStart(Context context, String pageName) {
	}

	public static void recordPageEnd() {
	}
}
