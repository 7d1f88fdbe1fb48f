package com.obrilor.sdk.util;

import android.util.Log;

/**
 * Stand-in for the Fun sign-in SDK (a sign-in service, not rebuilt here): its log.
 */
public class LogUtil {

	public static void log(String tag, String className, String message) {
		Log.i(tag, className + ": " + message);
	}
}
