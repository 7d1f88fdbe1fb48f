/*
 * Opens Fun's payment for the order in the launch extras as soon as the screen is created, and
 * finishes with the outcome through payBack.
 */
package com.mj.payment.activity;

import android.os.Bundle;

import com.fun.pay.FunPay;

/**
 * @ClassName: FunPaymentActivity
 * @Description: pays the order through Fun's pay service, the store's session as its user data
 */
public class FunPaymentActivity extends BaseActivity {

	private String productName;
	private String orderPrice;
	private String orderCode;
	private String packageName;
	private String JSESSIONID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productName = getIntent().getStringExtra("productName");
		orderPrice = getIntent().getStringExtra("orderPrice");
		orderCode = getIntent().getStringExtra("orderCode");
		packageName = getIntent().getStringExtra("packageName");
		// The session id goes to the SDK as it is, together with the package name; any missing
		// extra arrives as null.
		JSESSIONID = getIntent().getStringExtra("JSESSIONID");

		funPay();
	}

	public void funPay() {
		FunPay.pay(this, packageName, orderCode, productName, orderPrice, JSESSIONID, new FunPay.Callback() {
			@Override
			public void onResult(boolean paid) {
				// Both paid and unpaid answers close the screen; only the "back" extra differs.
				payBack(paid);
			}
		});
	}
}
