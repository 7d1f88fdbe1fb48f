/*
 * Device check and mapping of channel names for DangBei payment.
 */
package com.mj.payment.utils;

import android.content.Context;

import com.mj.tv.appstore.utils.SystemUtils;

public class ToolUtils {

	private static final String DANGBEI_CUSTOM = "DangBei_dz_";

	public static boolean isPad(Context context) {
		return SystemUtils.isPad(context);
	}

	/** The channel that DangBei's pay service knows: the partner of a custom DangBei channel. */
	public static String getDangBeiChannel(String channelType) {
		if (channelType != null && channelType.startsWith(DANGBEI_CUSTOM)) {
			// "DangBei_dz_abc" gives "abc"; null or any other name gives "DangBei".
			return channelType.substring(DANGBEI_CUSTOM.length());
		}
		return "DangBei";
	}
}
