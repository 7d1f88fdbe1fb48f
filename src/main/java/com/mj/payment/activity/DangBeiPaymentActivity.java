/*
 * Passes an order received in intent extras to the DangBei pay activity and reports the outcome to
 * its caller. onCreate reads the order fields and starts the pay screen for a result.
 * onActivityResult turns the reply into BACKRESULT, may refresh point cards for one app type, then
 * closes through onBackPressed. onBackPressed always returns result code PAYMENTREQUESTCODE, with
 * the outcome in the "back" extra.
 */
package com.mj.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.mj.payment.utils.ToolUtils;
import com.mj.sdk.manager.MJsdkManager;

public class DangBeiPaymentActivity extends BaseActivity {
	
	/**
	 * Starts as PAYMENTREQUESTCODE, so leaving before any pay reply reports that value rather than
	 * RESULT_OK or RESULT_CANCELED.
	 */
	private Integer BACKRESULT = PAYMENTREQUESTCODE;
	private String apkType;
	private String channelType;
	private String orderId;
	private String productName;
	private String productId;
	private String orderPrice;
	private String orderCode;
	private String privilege;
	private String  card;
	private String JSESSIONID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		apkType=getIntent().getStringExtra("apkType");
		channelType=getIntent().getStringExtra("channelType");
		productName=getIntent().getStringExtra("productName");
		orderId=getIntent().getStringExtra("orderId");
		orderPrice=getIntent().getStringExtra("orderPrice");
		orderCode=getIntent().getStringExtra("orderCode");
		privilege=getIntent().getStringExtra("privilege");
		card=getIntent().getStringExtra("card");
		JSESSIONID=getIntent().getStringExtra("JSESSIONID");
		productId=getIntent().getStringExtra("productId");
		
		dangBeiPay();
	}
	
	/**
	 * Runs the MJsdkManager call off the main thread; its return value is not used.
	 */
	public void updatePointCardListByCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MJsdkManager.updatePointCardListByCard(card, null, JSESSIONID);
			}
		}).start();
	}
	
	public void dangBeiPay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(getApplication(), DangBeiPayActivity.class);
				// productName fills both the name and the description, and apkType travels in
				// "extra"; ToolUtils maps channelType to the channel.
				intent.putExtra("PID", productId);
				intent.putExtra("Pname", productName);
				intent.putExtra("Pprice",orderPrice);
				intent.putExtra("Pdesc", productName);
				intent.putExtra("Pchannel", ToolUtils.getDangBeiChannel(channelType));
				intent.putExtra("order", orderCode);
				intent.putExtra("extra", apkType);
				startActivityForResult(intent, DANGBEIPAYREQUESTCODE);
			}
		}).start();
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
		
		if(requestCode==DANGBEIPAYREQUESTCODE){
			// Success needs both RESULT_OK and a "back" extra of 1; any other reply counts as
			// cancelled.
			if(resultCode==RESULT_OK && data.getExtras().getInt("back")==1){
				BACKRESULT=RESULT_OK;
				// Point cards are refreshed only when apkType is "xxyy_tbfd" and privilege is not
				// "0"; the refresh runs on its own thread while this activity closes.
				if(TextUtils.equals("xxyy_tbfd", apkType) && !TextUtils.equals("0", privilege)){
					updatePointCardListByCard();
				}
			}else{
				BACKRESULT=RESULT_CANCELED;
			}
			onBackPressed();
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
