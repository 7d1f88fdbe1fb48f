package com.xiaomi.mitv.osspay.sdk.proxy;

import android.content.Context;

import com.xiaomi.mitv.osspay.sdk.client.PayManager;

/**
 * Stand-in for XiaoMi's TV pay SDK (a billing service, not rebuilt here): the entry that hands a
 * payment to the given PayManager.
 */
public class ThirdPayProxy {

	private final PayManager payManager;

	private ThirdPayProxy(Context context) {
		payManager = new PayManager(context);
	}

	public static ThirdPayProxy instance(Context context) {
		return new ThirdPayProxy(context);
	}

	public boolean isSupportFeature() {
		return payManager.isReady();
	}

	public void setUsePreview(boolean preview) {
		payManager.setPreview(preview);
	}

	public void createOrderAndPay(long appId, String cOrderId, String productName, long price, String orderDesc,
			String userData, PayCallback callback) {
		payManager.pay(appId, cOrderId, productName, price, orderDesc, userData, callback);
	}
}
