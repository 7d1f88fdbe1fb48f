/*
 * Launcher screen that checks network reachability before handing off to the app-store main
 * screen. onCreate keeps the display awake, shows the layout and starts a background check, whose
 * boolean result is posted to mHandler as message 1. On failure the llLayout panel becomes visible
 * and a long toast appears. On success a worker thread builds an intent with the channel, apk type
 * and free flag from ConfigUtils.createApkData plus the package name and fixed key extras, starts
 * the app-store MainActivity and finishes.
 */
package com.mj.tv.ott_360ky_rcky.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.ott_360ky_rcky.R;
import com.mj.tv.ott_360ky_rcky.utils.ConfigUtils;

import java.util.Map;

public class MainActivity extends Activity {
	private LinearLayout llLayout;
	/**
	 * The worker thread overwrites this field, but the handler acts on the value carried in the
	 * message.
	 */
	private boolean httpResult = true;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
				case 1:
					Log.i("TAG","网络访问："+msg.obj);
					HttpResult((boolean) msg.obj);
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

		llLayout = (LinearLayout)findViewById(R.id.ll_main_activity);
		isConnectHttp();
	}

	private void isConnectHttp(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				httpResult= MJsdkManager.httpResult();
				mHandler.obtainMessage(1, httpResult).sendToTarget();
			}
		}).start();
	}

	/**
	 * The argument comes from the message and shadows the field of the same name.
	 */
	private void HttpResult(boolean httpResult){
		if (!httpResult) {
			llLayout.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(),R.string.connect_toast,Toast.LENGTH_LONG).show();
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(getApplication(), com.mj.tv.appstore.activity.MainActivity.class);
					Map<String,Object>resuletMap=ConfigUtils.createApkData();
					intent.putExtra("channelType",resuletMap.get("channel").toString());
					intent.putExtra("apkType",resuletMap.get("apkType").toString());
					intent.putExtra("isFree",(Boolean)resuletMap.get("isFree"));
					intent.putExtra("packageName",getPackageName());
					intent.putExtra("dangbei_ad_appkey", "YOUR_DANGBEI_AD_APPKEY");
					intent.putExtra("dangbei_ad_appsecret", "YOUR_DANGBEI_AD_APPSECRET");
					intent.putExtra("dangbei_update_appkey", "YOUR_DANGBEI_UPDATE_APPKEY");
					startActivity(intent);
					// Finishing removes this check screen from the back stack, so Back from the
					// store does not return to it.
					finish();
				}
			}).start();
		}
	}
}
