/*
 * Gets a payment token from MJsdkManager for the order in the intent, passes it to an external
 * cash-pay activity and reports the outcome. The sdk call runs on a worker thread and posts its
 * raw reply as message 3, so parsing and the launch happen on the main thread in createDoMyPayBack
 * and doMyPay. Each normal path ends in onBackPressed, which returns result code
 * PAYMENTREQUESTCODE with RESULT_OK or RESULT_CANCELED in the "back" extra.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mj.payment.pojo.DoMyTokenVo;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;

import org.json.JSONObject;

public class DoMyBoxPaymentActivity extends BaseActivity {
	
	private Integer BACKRESULT = PAYMENTREQUESTCODE;
	private DoMyTokenVo doMyTokenVo;
	private String orderId;
	private String apkType;
	private String packageName;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				String createDoMyPayResult = (String) msg.obj;
				createDoMyPayBack(createDoMyPayResult);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		apkType=getIntent().getStringExtra("apkType");
		orderId=getIntent().getStringExtra("orderId");
		packageName = getIntent().getStringExtra("packageName");
		
		createDoMyPay();
	}
	
	public void createDoMyPay() { 
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Dots in the package name become underscores, so "a.b.c" is sent as "a_b_c";
				// packageName must be non-null here or the worker thread throws.
				String insOrderResult = MJsdkManager.doMyPay(orderId, apkType, packageName.replace(".", "_"));
				handler.sendMessage(handler.obtainMessage(3, insOrderResult));
			}
		}).start();
	}
	
	public void createDoMyPayBack(String result) {
		// An empty reply leaves doMyTokenVo null, and doMyPay treats that as a cancelled payment.
		if(!TextUtils.isEmpty(result)) {
			doMyTokenVo = (DoMyTokenVo) FinalJson.changeToObject(result, DoMyTokenVo.class);
		}
		doMyPay();
	}
	
	public void doMyPay() {
		if(doMyTokenVo != null) {
			Intent intent = new Intent();  
			// An implicit intent: each token field is copied unchanged into an extra for whichever
			// activity handles this action.
			intent.setAction("com.hiveview.pay.cashpay");
			intent.addCategory(Intent.CATEGORY_DEFAULT); 
			intent.putExtra("cashAmt", doMyTokenVo.getCashAmt());
			intent.putExtra("productName",  doMyTokenVo.getProductName());
			intent.putExtra("chargingName", doMyTokenVo.getChargingName());
			intent.putExtra("chargingDuration", doMyTokenVo.getChargingDuration());
			intent.putExtra("partnerId", doMyTokenVo.getPartnerId());
			intent.putExtra("token", doMyTokenVo.getToken());
			intent.putExtra("packageName",doMyTokenVo.getPackageName());
			intent.putExtra("appendAttr", doMyTokenVo.getAppendAttr());
			startActivityForResult(intent, DANGBEIPAYREQUESTCODE);
		}else{
			// With no token there is nothing to pay, so the caller is told at once that the
			// payment was cancelled.
			BACKRESULT = RESULT_CANCELED;
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("back", BACKRESULT);
		intent.putExtras(bundle);
		setResult(PAYMENTREQUESTCODE, intent);
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled payment may return no data
		String payCashResult = data != null ? data.getStringExtra("payCashResult") : null;
		try {
			// Only a JSON reply whose "code" equals "N000000" counts as success; a missing reply,
			// a missing code or any other code counts as cancelled.
			if (!TextUtils.isEmpty(payCashResult)) {
				JSONObject json = new JSONObject(payCashResult);
				if (json.has("code")) {
					if (json.getString("code").equals("N000000")) {
						 BACKRESULT = RESULT_OK;
					 } else {
						 BACKRESULT = RESULT_CANCELED;
					 }
					onBackPressed();
				}else{
					BACKRESULT = RESULT_CANCELED;
					onBackPressed();
				}
				
			}else{
				BACKRESULT = RESULT_CANCELED;
				onBackPressed();
			}
		} catch (Exception e) {
			// A reply that is not valid JSON ends here; the trace is printed and onBackPressed is
			// not called on this path.
			e.printStackTrace();
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
