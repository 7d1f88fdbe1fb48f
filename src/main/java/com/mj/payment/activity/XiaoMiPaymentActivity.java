/*
 * Runs a single payment through the ThirdPayProxy SDK as soon as the screen opens, then closes
 * itself with the outcome. onCreate copies the order fields from the launching intent and calls
 * xiaoMiPay. xiaoMiPay checks SDK support, converts the price and starts createOrderAndPay. Every
 * path, whether success, error or no support, ends in onBackPressed, which hands BACKRESULT back
 * to the caller under the extra "back".
 */
package com.mj.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.xiaomi.mitv.osspay.sdk.data.PayOrder;
import com.xiaomi.mitv.osspay.sdk.proxy.PayCallback;
import com.xiaomi.mitv.osspay.sdk.proxy.ThirdPayProxy;

import java.text.DecimalFormat;

/**
 * @ClassName: XiaoMiPaymentActivity 
 * @Description: 小米支付
 */
public class XiaoMiPaymentActivity extends BaseActivity{

	private String apkType;
	private String productName;
	private String orderPrice;
	private String orderCode;
	private String xiaoMiAPPId;
	/**
	 * Outcome sent back under "back"; it keeps its starting value if the user leaves before the
	 * SDK calls back.
	 */
	private Integer BACKRESULT = PAYMENTREQUESTCODE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apkType= getIntent().getStringExtra("apkType");
		productName =getIntent().getStringExtra("productName");
		orderPrice =getIntent().getStringExtra("orderPrice");
		orderCode =getIntent().getStringExtra("orderCode");
		xiaoMiAPPId =getIntent().getStringExtra("xiaoMiAPPId");
		
		xiaoMiPay();
	}
	
	/**
	 * @Title: xiaoMiPay 
	 * @Description:小米支付
	 */
	public void xiaoMiPay() {
		ThirdPayProxy instance = ThirdPayProxy.instance(XiaoMiPaymentActivity.this);
		if (instance.isSupportFeature()) {
			instance.setUsePreview(false);
			DecimalFormat df  =   new   DecimalFormat("###################.###########"); 
			// Turns the decimal price string into hundredths: "12.5" gives 1250.0, which is
			// formatted without grouping or a trailing fraction as "1250" and then parsed as a
			// long, so the scaled price must come out as a whole number.
			String priceStr = df.format(Double.parseDouble(orderPrice)*100) ;
			Long price = Long.parseLong(priceStr);
			String orderDesc = productName+"-"+"星河课堂";
			instance.createOrderAndPay(Long.valueOf(xiaoMiAPPId),
					orderCode,productName,price, orderDesc, "", new PayCallback() {
						@Override
						public void onSuccess(PayOrder payOrder) {
							BACKRESULT = Activity.RESULT_OK;
							onBackPressed();
						}
						@Override
						public void onError(int code, String message) {
							BACKRESULT = Activity.RESULT_CANCELED;
							onBackPressed();
						}
					});
		} else {
			Toast.makeText(XiaoMiPaymentActivity.this, "电视/系统版本不支持,请升级系统",
					Toast.LENGTH_SHORT).show();
			BACKRESULT = Activity.RESULT_CANCELED;
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle=new Bundle();
		bundle.putInt("back", BACKRESULT);
		intent.putExtras(bundle);
		// The result code is always PAYMENTREQUESTCODE, so the caller tells success from failure
		// only by the "back" extra.
		setResult(PAYMENTREQUESTCODE, intent);
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
