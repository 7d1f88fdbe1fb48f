package com.shafa.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ShaFa's TV pay service (a billing service, not rebuilt here). There is no such
 * service here: every payment answers unpaid, later on the main thread, unless a test's own call
 * has set answerPaid(true), which answers paid.
 */
public class ShaFaPay {

	private static boolean paid = false;

	public interface Callback {
		void onResult(boolean paid);
	}

	/** For tests only: whether payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void pay(Context context, String orderCode, String productName, String price,
			String notifyUrl, final Callback callback) {
		final boolean answer = paid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onResult(answer);
			}
		});
	}
}
