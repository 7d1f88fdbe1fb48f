/*
 * Starts the DangBei payment in onCreate with the order from the launch extras and closes with the
 * SDK's answer.
 */
package com.mj.payment.activity;

import android.os.Bundle;

import com.dangbei.yunos.pay.YunOsPay;

/**
 * @ClassName: DangBeiYunOsPaymentActivity
 * @Description: pays the order through DangBei's pay service on YunOS
 */
public class DangBeiYunOsPaymentActivity extends BaseActivity {

	private String productName;
	private String orderPrice;
	private String orderCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra arrives as null and goes to the SDK as it is.
		productName = getIntent().getStringExtra("productName");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");

		yunOsPay();
	}

	public void yunOsPay() {
		YunOsPay.pay(this, orderCode, productName, orderPrice, new YunOsPay.Callback() {
			@Override
			public void onResult(boolean paid) {
				// payBack finishes the screen, paid or not.
				payBack(paid);
			}
		});
	}
}
