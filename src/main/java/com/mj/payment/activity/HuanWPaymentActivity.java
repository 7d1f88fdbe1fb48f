/*
 * Reads the order, the HuanW pay key and the notify URL from the launch extras and starts HuanW's
 * payment in onCreate; the SDK's answer closes the screen through payBack.
 */
package com.mj.payment.activity;

import android.os.Bundle;

import com.huanw.pay.HuanWPay;

/**
 * @ClassName: HuanWPaymentActivity
 * @Description: pays the order through HuanW's pay service
 */
public class HuanWPaymentActivity extends BaseActivity {

	private String productName;
	private String orderPrice;
	private String orderCode;
	private String huanWAppPayKey;
	private String huanWNotifyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productName = getIntent().getStringExtra("productName");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");
		huanWAppPayKey = getIntent().getStringExtra("huanWAppPayKey");
		// The key and the notify URL come only from the intent; a missing extra is passed on as
		// null.
		huanWNotifyUrl = getIntent().getStringExtra("huanWNotifyUrl");

		huanWPay();
	}

	public void huanWPay() {
		HuanWPay.pay(this, huanWAppPayKey, orderCode, productName, orderPrice, huanWNotifyUrl,
				new HuanWPay.Callback() {
					@Override
					public void onResult(boolean paid) {
						// Paid or not, the screen finishes; the caller reads the outcome from the
						// "back" extra.
						payBack(paid);
					}
				});
	}
}
