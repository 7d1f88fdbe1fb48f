package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's pay SDK (a billing service, not rebuilt here). There is no Alipay here:
 * every payment answers unpaid (resultStatus 6001, left by the user) unless a test's own call has
 * set answerPaid(true), which answers 9000.
 */
public class PayTask {

	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/**
	 * Unlike Alipay's payV2, which runs its payment flow and blocks, this returns immediately.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", paid ? "9000" : "6001");
		result.put("result", paid ? orderInfo : "");
		return result;
	}
}
