package com.hiveview.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Hiveview (doMyBox) cash-pay app, started by the action com.hiveview.pay.cashpay
 * (a billing service, not rebuilt here): it answers payCashResult with a failure code, unpaid,
 * unless a test's own call has set answerPaid(true), which answers N000000.
 */
public class CashPayActivity extends Activity {

	private static boolean paid = false;

	/** For tests only: whether payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("payCashResult", "{\"code\":\"" + (paid ? "N000000" : "E000001") + "\"}");
		setResult(RESULT_OK, data);
		finish();
	}
}
