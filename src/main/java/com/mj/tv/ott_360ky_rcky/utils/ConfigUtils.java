/*
 * Holds fixed app settings and assembles them into a parameter map describing this APK's
 * distribution channel, type and free flag.
 */
package com.mj.tv.ott_360ky_rcky.utils;

import java.util.HashMap;
import java.util.Map;

public class ConfigUtils {
	public static final String DANGBEI_APPKEY = "YOUR_DANGBEI_APPKEY";
	public static final String DANGBEI_APPSECRET = "YOUR_DANGBEI_APPSECRET";
	public static final String DANGBEI_UPDATE_APPKEY = "YOUR_DANGBEI_UPDATE_APPKEY";

	public static final String APKTYPE = "360_rcky";

	public static final String[] CHANNEL = new String[]{"DangBei", "ShaFa", "doMyBox", "DangBei_YunOS", "XiaoMi",
			"MJ_BeeMK", "MJ_7PO", "MJ_PPTV",
			"DangBei_dz_BeeMK", "DangBei_dz_7PO", "DangBei_dz_PPTV", "DangBei_dz_Whaley",
			"DangBei_dz_DuoLe",
			"DangBei_dz_ZEASN",
			"DangBei_dz_BBK",
	};

	public static final boolean[] ISFREE = new boolean[]{true, false};


	public static Map<String, Object> createApkData() {
		Map<String, Object> paramsData = new HashMap<>();
		// Index 0 selects "DangBei"; any other channel comes from changing this index into
		// CHANNEL.
		paramsData.put("channel", CHANNEL[0]);
		paramsData.put("apkType", APKTYPE);
		// ISFREE[1] is false, so the map marks this APK as not free.
		paramsData.put("isFree", ISFREE[1]);


		return paramsData;
	}

}
