/*
 * Static helpers that read the device brand, model and OS release from Build, the app's version
 * name from the package manager, and a check on the screen size class.
 */
package com.mj.tv.appstore.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * What the store reports of the device it runs on.
 */
public class SystemUtils {

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAppVersionName(Context context) {
		try {
			// Any failure reading the package info is logged and returns "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** A pad has a large screen or larger; a TV box reports a normal one. */
	public static boolean isPad(Context context) {
		// Masks out the size bits and compares them, so an xlarge screen also counts as a pad and
		// a normal one does not.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
