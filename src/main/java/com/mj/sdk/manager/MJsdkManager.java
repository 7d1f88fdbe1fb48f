/*
 * Each public method names one backend call and passes its arguments as name/value pairs to call,
 * which turns a failed post into an empty string; post builds the form, sends it and reads the
 * body. Every call blocks on the network up to the timeouts, so it must run off the main thread,
 * as ZtDatailsActivtiy does with its own thread. The server address is read again on each call, so
 * a change to the property takes effect on the next request.
 */
package com.mj.sdk.manager;

import com.mj.sdk.utils.Constans;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Calls of the backend. Each is a blocking form POST to &lt;server&gt;/&lt;call&gt; with fields named as
 * the parameters, and returns the response body, or "" when the call fails.
 */
public class MJsdkManager {

	/**
	 * Applied to both connecting and reading, so a silent server can hold a call for 10 seconds to
	 * connect, plus up to 10 seconds for each read.
	 */
	private static final int TIMEOUT = 10000;

	private static String server() {
		// Read on every call from the system property, falling back to Constans.DEFAULT_SERVER
		// when the property is unset.
		return System.getProperty(Constans.SERVER_PROPERTY, Constans.DEFAULT_SERVER);
	}

	/** Whether the server answers. */
	public static boolean httpResult() {
		// Uses post directly, not call, because only null marks a failure; an empty body with
		// status 200 still counts as an answer.
		return post("httpResult") != null;
	}

	/** A session for this device, apk type and channel. */
	public static String authority(String deviceMessage, String apkType, String channelType) {
		return call("authority", "deviceMessage", deviceMessage, "apkType", apkType, "channelType", channelType);
	}

	public static String findDBAD(String channelType, String apkType, String authority) {
		return call("findDBAD", "channelType", channelType, "apkType", apkType, "authority", authority);
	}

	public static String user(String apkType, String channelType, String authority) {
		return call("user", "apkType", apkType, "channelType", channelType, "authority", authority);
	}

	public static String selectFreeChannelApk(String apkType, String channelType) {
		return call("selectFreeChannelApk", "apkType", apkType, "channelType", channelType);
	}

	public static String findAd(String channelType, String apkType, String authority) {
		return call("findAd", "channelType", channelType, "apkType", apkType, "authority", authority);
	}

	public static String config(String type, String apkType, String channelType, String module, String authority) {
		return call("config", "type", type, "apkType", apkType, "channelType", channelType, "module", module,
				"authority", authority);
	}

	public static String topics(String entityId, String apkType, String channelType, String authority) {
		return call("topics", "entityId", entityId, "apkType", apkType, "channelType", channelType,
				"authority", authority);
	}

	public static String ztgroup(String ztGroupId, String apkType, String authority) {
		return call("ztgroup", "ztGroupId", ztGroupId, "apkType", apkType, "authority", authority);
	}

	public static String isPlay(String gradeId, String apkType, String authority) {
		return call("isPlay", "gradeId", gradeId, "apkType", apkType, "authority", authority);
	}

	public static String findVideoUrl(String videoId, String authority) {
		return call("findVideoUrl", "videoId", videoId, "authority", authority);
	}

	public static String editLogs(String channelType, String apkType, String length, String playVideoType,
			String page, String videoId, String authority) {
		return call("editLogs", "channelType", channelType, "apkType", apkType, "length", length,
				"playVideoType", playVideoType, "page", page, "videoId", videoId, "authority", authority);
	}

	public static String findProduct(String apkType, String channelType) {
		return call("findProduct", "apkType", apkType, "channelType", channelType);
	}

	public static String insertorder(String productId, String apkType, String channelType, String orderFrom,
			String entityId, String privilege, String authority) {
		return call("insertorder", "productId", productId, "apkType", apkType, "channelType", channelType,
				"orderFrom", orderFrom, "entityId", entityId, "privilege", privilege, "authority", authority);
	}

	public static String createOneQR(String orderId, String apkType, String channelType, String authority) {
		return call("createOneQR", "orderId", orderId, "apkType", apkType, "channelType", channelType,
				"authority", authority);
	}

	public static String checkOrderState(String orderId, String authority) {
		return call("checkOrderState", "orderId", orderId, "authority", authority);
	}

	public static String appPay(String orderId, String payType) {
		return call("appPay", "orderId", orderId, "payType", payType);
	}

	public static String doMyPay(String orderId, String apkType, String packageName) {
		return call("doMyPay", "orderId", orderId, "apkType", apkType, "packageName", packageName);
	}

	public static String updatePointCardListByCard(String card, String userId, String authority) {
		return call("updatePointCardListByCard", "card", card, "userId", userId, "authority", authority);
	}

	public static String insertUserFun(String gameLoginId, String gameLoginPwd, String funUserName, String authority) {
		return call("insertUserFun", "gameLoginId", gameLoginId, "gameLoginPwd", gameLoginPwd,
				"funUserName", funUserName, "authority", authority);
	}

	private static String call(String method, String... fields) {
		String body = post(method, fields);
		// Turns every failure into "", so callers can't tell a failed request from an empty reply.
		return body == null ? "" : body;
	}

	/** The response body, or null when the server can't be reached or answers with an error. */
	private static String post(String method, String... fields) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			// Walks fields as name, value pairs; a trailing name without a value is ignored, and a
			// pair whose value is null is left out entirely; for example ("a","1","b",null,"c","x
			// y") gives a=1&c=x+y.
			for (int i = 0; i + 1 < fields.length; i += 2) {
				if (fields[i + 1] == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				// Only values are URL-encoded; names are sent as written.
				form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			connection = (HttpURLConnection) new URL(server() + "/" + method).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as failure, even other 2xx codes.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole body is read into memory before decoding, so a multi-byte UTF-8 character
			// split across two reads still decodes correctly.
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including early returns and exceptions, to free the
				// connection.
				connection.disconnect();
			}
		}
	}
}
