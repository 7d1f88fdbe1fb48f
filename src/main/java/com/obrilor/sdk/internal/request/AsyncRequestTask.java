/*
 * Base for SDK requests run as an AsyncTask. doInBackground calls runRequest, which stores the
 * first argument in result, checks the parameters, fetches a response string, decrypts it with
 * encryptKey when needed, parses it as a JSON object and hands it to the subclass. Subclasses
 * supply the four abstract steps. Failures go to the callback with fixed codes: -1005 for bad
 * parameters, -1002 for an empty fetch, -1000 for unparseable JSON, or the server's retCode and
 * retMsg when handleResponse returns false.
 */
package com.obrilor.sdk.internal.request;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrilor.sdk.internal.RequestCallback;
import com.obrilor.sdk.util.CryptoUtil;
import com.obrilor.sdk.util.LogUtil;

/**
 * Encapsulation for perform request use this SDK.
 */
abstract class AsyncRequestTask<T> extends AsyncTask<T, Object, Void> {

	protected static final String LOG_TAG = AsyncRequestTask.class.getSimpleName();

	protected Context context;
	protected RequestCallback<T> callback;
	protected String encryptKey;
	protected T result;

	protected String packageName;

	public AsyncRequestTask(Context context, RequestCallback<T> callback) {
		this(context, null, callback);
	}

	/**
	 * context must be non-null because its package name is read here; the two-argument constructor
	 * passes a null key.
	 */
	public AsyncRequestTask(Context context, String encryptKey, RequestCallback<T> callback) {
		this.context = context;
		this.callback = callback;
		this.encryptKey = encryptKey;
		this.packageName = this.context.getPackageName();
	}

	/**
	 * Returns false if the request parameters are invalid.
	 */
	protected abstract boolean isParamValid();
	protected abstract boolean isEncrypted();
	protected abstract String fetchResult();
	protected abstract boolean handleResponse(JSONObject jsonObject);

	/**
	 * Returns null for empty input or any parse error, and runRequest maps that null to -1000.
	 */
	protected JSONObject parseJsonObject(String resultJsonStr) {
		JSONObject jsonObject = null;
		if (!TextUtils.isEmpty(resultJsonStr)) {
			try {
				jsonObject = JSONObject.parseObject(resultJsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * Follows the same rules as parseJsonObject, but for a top-level array.
	 */
	protected JSONArray parseJsonArray(String resultJsonStr) {
		JSONArray jsonArray = null;
		if (!TextUtils.isEmpty(resultJsonStr)) {
			try {
				jsonArray = JSONObject.parseArray(resultJsonStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

	protected Void runRequest(T... params) {

		if (params != null && params.length > 0) {
			result = params[0];
		}

		String resultStr;
		JSONObject jsonObject;

		// The do/while(false) runs once, so each break skips the remaining steps after a failure
		// has been reported.
		do {
			if (!isParamValid()) {
				if (callback != null) {
					callback.onFailure(-1005, null);
				}
				LogUtil.log(LOG_TAG, getClass().getSimpleName(),
						"param is invalid. ");
				break;
			}

			resultStr = fetchResult();
			if (TextUtils.isEmpty(resultStr)) {
				if (callback != null) {
					callback.onFailure(-1002, null);
				}
				LogUtil.log(LOG_TAG, getClass().getSimpleName(),
						"result is empty. ");
				break;
			}

			if (isEncrypted()) {
				resultStr = CryptoUtil.decrypt(resultStr, encryptKey);
			}

			LogUtil.log(LOG_TAG, getClass().getSimpleName(),
					"result = " + resultStr);

			jsonObject = parseJsonObject(resultStr);

			if (jsonObject != null) {
				// A true return ends the run without any callback from this method; reporting
				// success is left to the subclass.
				if (!handleResponse(jsonObject)) {
					if (callback != null) {
						callback.onFailure(
								jsonObject.getIntValue("retCode"),
								jsonObject.getString("retMsg"));
					}
				}
			} else {
				if (callback != null) {
					callback.onFailure(-1000, null);
				}
			}
		} while (false);

		return null;
	}

	/**
	 * Runs on the AsyncTask worker thread, so any callback methods called from runRequest run on
	 * that thread too.
	 */
	@Override
	protected Void doInBackground(T[] params) {
		return runRequest(params);
	}
}
