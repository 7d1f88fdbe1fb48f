/*
 * Starts ShaFa's payment in onCreate with the order and notify URL from the launch extras, then
 * closes the screen with the SDK's answer.
 */
package com.mj.payment.activity;

import android.os.Bundle;

import com.shafa.pay.ShaFaPay;

/**
 * @ClassName: ShaFaPaymentActivity
 * @Description: pays the order through ShaFa's pay service
 */
public class ShaFaPaymentActivity extends BaseActivity {

	private String productName;
	private String orderPrice;
	private String orderCode;
	private String shaFaNotifyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productName = getIntent().getStringExtra("productName");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");
		// Any missing extra is null and reaches the SDK as null.
		shaFaNotifyUrl = getIntent().getStringExtra("shaFaNotifyUrl");

		shaFaPay();
	}

	public void shaFaPay() {
		ShaFaPay.pay(this, orderCode, productName, orderPrice, shaFaNotifyUrl, new ShaFaPay.Callback() {
			@Override
			public void onResult(boolean paid) {
				// payBack sets the result and finishes, so nothing here runs after the answer.
				payBack(paid);
			}
		});
	}
}
