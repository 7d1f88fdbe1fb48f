package com.xiaomi.mitv.osspay.sdk.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;

/**
 * Manages the pay process.
 */
public class PayManager {
	private PayClient payClient;
	private boolean preview = false;
	
	/**
	 * Constructs a PayManager given Context.
	 * @param context context used by the pay client.
	 */
	public PayManager(Context context) {
		payClient = new PayClient(context);
	}
	
	/**
	 * Starts a payment.
	 * @param appId App ID.
	 * @param cOrderId Customer order ID.
	 * @param productName Product Name
	 * @param price Product Price
	 * @param orderDesc Order Description
	 * @param userData User Data
	 * @param callback The callback when pay process is done.
	 */
	public void pay(long appId, String cOrderId, String productName, long price,
					String orderDesc, String userData, PayCallback callback) {

		Bundle data = new Bundle();
		// The preview flag is read when pay is called, so setPreview only affects later requests.
		data.putBoolean("extra_preview", preview);
		data.putLong("extra_appid", appId);
		data.putLong("extra_price", price);
		data.putString("extra_data", userData);
		data.putString("extra_corderId", cOrderId);
		data.putString("extra_orderDesc", orderDesc);
		data.putString("extra_productName", productName);
		PayRequest originalRequest = payClient.createRequest(data);
		PayTask task = new PayTask(this, originalRequest, callback);
		// The thread-pool executor lets several payments run in parallel instead of queuing behind
		// other AsyncTasks on the default serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Set preview flag, passed along with each pay request.
	 * @param preview preview flag.
	 */
	public void setPreview(boolean preview) {
		this.preview = preview;
	}

	/**
	 * Check if Pay is ready. If true, you can call {@link #pay(long, String, String, long, String, String, PayCallback)} flow.
	 * @return
	 * 			true means pay is ready.
	 * 			Otherwise, false.
	 */
	public boolean isReady() {
		return payClient.isReady();
	}
	
	/**
	 * Build PayOrder from the result bundle.
	 * @param data result bundle, may be null
	 * @return the pay order
	 */
	PayOrder buildPayOrder(Bundle data) {
		// A null bundle gives an order with null IDs and zero times and fee rather than failing.
		String miOrderId = data != null ? data.getString("mi_orderId") : null;
		String customerOrderId = data != null ? data.getString("customer_orderId") : null;
		long payTime = data != null ? data.getLong("paytime") : 0;
		long payFee = data != null ? data.getLong("payfee") : 0;
		long createTime = data != null ? data.getLong("createtime") : 0;
		// PayOrder takes createTime before payFee, not in the order they are read here.
		return new PayOrder(miOrderId, customerOrderId, payTime, createTime, payFee);
	}
}
