package com.xiaomi.mitv.osspay.sdk.client;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for XiaoMi's TV pay SDK (a billing service, not rebuilt here): it is ready and makes
 * requests that answer unpaid.
 */
public class PayClient {

	public PayClient(Context context) {
	}

	public boolean isReady() {
		return true;
	}

	public PayRequest createRequest(Bundle data) {
		return new PayRequest(data);
	}
}
