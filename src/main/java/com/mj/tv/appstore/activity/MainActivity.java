/*
 * Launch screen that records the start parameters, then runs a fixed chain of background requests
 * before opening the home screen. It saves the intent extras and a device description to
 * preferences, asks the server whether to show a partner ad, then authorises the session, fetches
 * the user's paid period and stores the remaining days. Each step runs on a plain thread and posts
 * a message code to the main-thread handler, which starts the next step: 100 after the ad query, 3
 * after authorisation, 4 after the user query.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.mj.app.utils.DateUtils;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.sdk.utils.Constans;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.utils.DangBeiAdvertUtils;
import com.mj.tv.appstore.utils.SystemUtils;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过渡页面
 */
public class MainActivity extends BaseActivity {

	private String channelType = "";
	private String apkType;

	private Boolean isFree = false;
	/**
	 * Never changed in this class, so the ad decision rests on the server reply alone.
	 */
	private boolean isDangbeiAd = true;
	private String packageName;
	private String dangbei_ad_appkey; //当贝appkey
	private String dangbei_ad_appsecret;//当贝app密钥
	private String dangbei_update_appkey;//当贝更新appkey
	// 设备品牌
	private String deviceBrand;
	// 设备型号
	private String deviceModel;
	// 应用版本
	private String appVersion;
	// 系统版本
	private String systemVersion;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The ad is shown only when showResult is the string true; an empty reply, a missing
			// key or bad JSON all go straight to authority. This handler is itself passed to the
			// ad helper.
			case 100:
				canelDialog();
				String DBResult = (String) msg.obj;
				if (!TextUtils.isEmpty(DBResult)) {
					try {
						JSONObject jsonObject = new JSONObject(DBResult);
						String showResult = jsonObject.getString("showResult");
						/*** 校验权限处理 */
						if (TextUtils.equals("true", showResult) && isDangbeiAd) {
							DangBeiAdvertUtils.init(handler, getApplication(),
									MainActivity.this, dangbei_ad_appkey,
									dangbei_ad_appsecret);
						} else {
							authority();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						authority();
					}
				} else {
					authority();
				}
				break;

			/** 授权成功 */
			case 3:
				canelDialog();
				findMyTime();
				break;

			case 4:
				findMyTimeBack((String) msg.obj);
				break;

			// Code 2 restarts the chain at the authorisation step.
			case 2:
				authority();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_main);
		channelType = getIntent().getStringExtra("channelType");
		apkType = getIntent().getStringExtra("apkType");
		isFree = getIntent().getBooleanExtra("isFree", false);
		packageName = getIntent().getStringExtra("packageName");
		dangbei_ad_appkey = getIntent().getStringExtra("dangbei_ad_appkey");
		dangbei_ad_appsecret = getIntent().getStringExtra(
				"dangbei_ad_appsecret");
		dangbei_update_appkey = getIntent().getStringExtra(
				"dangbei_update_appkey");

		// Stored so later screens can read them; the home screen reads apk_type back from
		// preferences.
		SharedPreferencesUtils.setParam(this, "channel_type",
				channelType);
		SharedPreferencesUtils.setParam(this, "apk_type", apkType);
		SharedPreferencesUtils.setParam(this, "isFree", isFree);
		SharedPreferencesUtils.setParam(this, "packageName", packageName);

		// 获取设备厂商
		deviceBrand = SystemUtils.getDeviceBrand();
		// 获取型号
		deviceModel = SystemUtils.getSystemModel();
		// 获取Android版本
		systemVersion = SystemUtils.getSystemVersion();
		// 获取版本
		appVersion = SystemUtils.getAppVersionName(this);
		Log.i("TAG", "厂商：" + deviceBrand + "\n型号:" + deviceModel + "\nAndroid版本："
				+ systemVersion + "\n应用版本：" + appVersion);

		// Joined with # after an Android_ prefix, for example Android_9#Brand#Model#1.0.
		String deviceMessage = "Android_" + systemVersion + "#" + deviceBrand + "#" + deviceModel + "#" + appVersion;
		Log.i("deviceMessage",deviceMessage);
		SharedPreferencesUtils.setParam(this, "DEVICEMESSAGE", deviceMessage);

		dangbeiAD();

	}

	/**
	 * 当贝广告调用
	 */
	private void dangbeiAD() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String ADResult = MJsdkManager.findDBAD(channelType, apkType,
						preferencesManager.getAuthority());
				handler.obtainMessage(100, ADResult)
						.sendToTarget();

			}
		}).start();
	}


	private void authority() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The authorisation result is not read here; code 3 is sent once the call returns,
				// and the next step reads the token through preferencesManager.
				taskUtils.authority();
				handler.obtainMessage(3).sendToTarget();
			}
		}).start();
	}

	private void findMyTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mytimeResult = MJsdkManager.user(apkType, channelType,
						preferencesManager.getAuthority());
				handler.obtainMessage(4, mytimeResult)
						.sendToTarget();
			}
		}).start();
	}

	private void findMyTimeBack(String result) {
		if (!TextUtils.isEmpty(result)) {
			// The user reply supplies the code saved as u_code and the paid end time.
			User user = (User) FinalJson.changeToObject(result, User.class);
			String pEndTime = user.getpEndTime();
			SharedPreferencesUtils.setParam(MainActivity.this,
					"u_code", user.getuCode());
			if (!TextUtils.isEmpty(pEndTime)) {
				try {
					// days is the day count from now to the end time; an unparsable date is logged
					// and leaves any earlier stored value in place.
					Integer days = DateUtils.getBetweenDay(new Date(),
							DateUtils.toDate(pEndTime));
					SharedPreferencesUtils.setParam(MainActivity.this,
							"days", days);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// The home screen opens on every path, even after an empty reply, and this screen finishes
		// so back does not return to it.
		Intent intent = new Intent(this, Home_V4_Activity.class);
		intent.putExtra("dangbei_update_appkey", dangbei_update_appkey);
		startActivity(intent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the payment request returns, the home variant is picked from apkType: without
		// xx_tb it is HomeActivity, with xx_tb and 3in1 it is the V3 screen, with xx_tb only it is
		// the V2 screen. Example: an apkType of a_xx_tb gives V2.
		if (requestCode == Constans.PAY_REQUEST_PAY_CASH_CODE) {
			@SuppressWarnings("rawtypes")
			Class clazz;
			/* 针对升级前的版本页面 */
			if (!apkType.contains("xx_tb")) {
				clazz = HomeActivity.class;
			} else {
				// 判断显示样式
				if (apkType.contains("3in1")) {
					clazz = Home_V3_Activity.class;
				} else {
					clazz = Home_V2_Activity.class;
				}
			}
			Intent intent = new Intent(this, clazz);
			intent.putExtra("dangbei_update_appkey", dangbei_update_appkey);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page statistics are recorded only for one channel value, paired with the page start in
		// onResume.
		if(TextUtils.equals("XiaoMi",channelType)){
			MiStatInterface.recordPageEnd();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(TextUtils.equals("XiaoMi",channelType)){
			MiStatInterface.recordPageStart(this, "MainActivity");
		}
	}

}
