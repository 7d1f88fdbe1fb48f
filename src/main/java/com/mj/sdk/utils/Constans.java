/*
 * Request codes and the server setting shared by the SDK and its screens.
 */
package com.mj.sdk.utils;

public class Constans {
	/** Request code of the order page. */
	public static final int PAY_REQUEST_PAY_CASH_CODE = 10000;
	/** Request code of the player, and the result code it returns on back. */
	public static final int PLAY_VIDEO_REQUEST_CODE = 10001;
	/** The setting that names the server; its default is the backend's own address. */
	public static final String SERVER_PROPERTY = "mj.server";
	/**
	 * MJsdkManager appends "/" and the call name, so this must not end with a slash.
	 */
	public static final String DEFAULT_SERVER = "http://www.appstore.example/ott";
}
