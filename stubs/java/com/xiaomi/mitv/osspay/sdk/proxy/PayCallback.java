package com.xiaomi.mitv.osspay.sdk.proxy;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;

/**
 * Stand-in for XiaoMi's TV pay SDK (a billing service, not rebuilt here): the result of a payment.
 */
public interface PayCallback {

	void onSuccess(PayOrder payOrder);

	void onError(int code, String message);
}
