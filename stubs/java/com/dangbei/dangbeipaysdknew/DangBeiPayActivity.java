package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for DangBei's pay SDK (a billing service, not rebuilt here): it returns RESULT_OK with
 * back 0, unpaid, unless a test's own call has set answerPaid(true), which returns back 1.
 */
public class DangBeiPayActivity extends Activity {

	private static boolean paid = false;

	/** For tests only: whether payments answer paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("back", paid ? 1 : 0);
		setResult(RESULT_OK, data);
		finish();
	}
}
