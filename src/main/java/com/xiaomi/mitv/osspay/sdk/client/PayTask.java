/*
 * Runs one pay request on a background thread and reports its outcome to a callback. fetchOrder
 * turns either the request's reply or a thrown PayException into a single PayResult, which
 * onPostExecute then hands to deliverResult.
 */
package com.xiaomi.mitv.osspay.sdk.client;

import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.data.PayResult;
import com.xiaomi.mitv.osspay.sdk.exception.PayException;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;

class PayTask extends AsyncTask<Void, Void, PayResult> {
	final PayManager manager;
	private final PayRequest request;
	private final PayCallback callback;
	PayTask(PayManager manager, PayRequest request, PayCallback callback) {
		this.manager = manager;
		this.request = request;
		this.callback = callback;
	}
	@Override
	protected PayResult doInBackground(Void... unused) {
		return fetchOrder();
	}
	
	@Override
	protected void onPostExecute(PayResult result) {
		deliverResult(result);
	}
	
	protected PayResult fetchOrder() {
		PayResult result;
		try {
			PayResult wrapper = (PayResult) request.execute();
			// Code 0 means success, and only then is the data read as a Bundle and built into a
			// PayOrder.
			if (wrapper.getCode() == 0) {
				Bundle bundle = (Bundle) wrapper.getData();
				PayOrder order = manager.buildPayOrder(bundle);
				result = new PayResult(0, null, order);
			} else {
				//Error Invoke
				result = new PayResult(wrapper.getCode(), wrapper.getMessage());
			}
		} catch (PayException e) {
			// A failure thrown by the request becomes a result carrying the exception's code, so
			// deliverResult handles it like a reported error.
			result = new PayResult(e.getCode(), e.getMessage());
		}
		return result;
	}
	
	protected void deliverResult(PayResult result) {
		if (callback != null) {
			if (result.getCode() == 0)
				callback.onSuccess((PayOrder)result.getData());
			else
				callback.onError(result.getCode(), result.getMessage());
		}
	}
}
