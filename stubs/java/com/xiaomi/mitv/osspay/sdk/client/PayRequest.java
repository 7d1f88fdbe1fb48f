package com.xiaomi.mitv.osspay.sdk.client;

import android.os.Bundle;

import com.xiaomi.mitv.osspay.sdk.data.PayResult;
import com.xiaomi.mitv.osspay.sdk.exception.PayException;

/**
 * Stand-in for XiaoMi's TV pay SDK (a billing service, not rebuilt here). No XiaoMi pay service is
 * here: a request answers error code 1, unpaid, unless a test's own call has set answerPaid(true),
 * which answers code 0 with the order. The last request's data stays readable for tests.
 */
public class PayRequest {

	private static boolean paid = false;
	private static Bundle lastData;

	private final Bundle data;

	PayRequest(Bundle data) {
		this.data = data;
	}

	/** For tests only: whether payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/** For tests only: the data of the last request that ran. */
	public static Bundle lastData() {
		return lastData;
	}

	public Object execute() throws PayException {
		lastData = data;
		if (!paid) {
			return new PayResult(1, "no XiaoMi pay service");
		}
		Bundle order = new Bundle();
		order.putString("customer_orderId", data.getString("extra_corderId"));
		order.putLong("payfee", data.getLong("extra_price"));
		order.putLong("paytime", System.currentTimeMillis());
		order.putLong("createtime", System.currentTimeMillis());
		return new PayResult(0, null, order);
	}
}
