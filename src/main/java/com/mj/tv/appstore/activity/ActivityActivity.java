/*
 * Shows a pop-up advert made of an image and an optional looping video, with a ten-second circular
 * countdown. When the countdown reports completion, the screen closes itself unless it is already
 * closing. Clicking the countdown closes it at once, while clicking the image or pressing Enter or
 * the D-pad centre key opens Payment_V2_Activity through toOrderPage. isClick is the shared flag
 * that stops the countdown listener from finishing a screen that is already closing.
 */
package com.mj.tv.appstore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.sdk.utils.Constans;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.manager.view.CircleProgressbar;

public class ActivityActivity extends BaseActivity {
	private VideoView bgVv;
	private String adPic;
	private String adVieo;
	private CircleProgressbar mCircleProgressbar;
	private ImageView bgIV;
	/**
	 * Set once the screen is closing through a user action or destruction, so a late countdown
	 * completion does not call finish again.
	 */
	private boolean isClick =false;
					
	private CircleProgressbar.OnCountdownProgressListener progressListener = new CircleProgressbar.OnCountdownProgressListener() {
		
		@Override
		public void onProgress(int what, int progress) {
			// Only tag 1, the tag this listener is registered with below, at full progress counts
			// as the end of the countdown.
			if(what==1 && progress==100 ){
				if(!isClick){
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_activity_popup);
		adPic = getIntent().getStringExtra("adPic");
		adVieo = getIntent().getStringExtra("adVieo");
		//成功获取广告的图片和视频，显示广告
		bgIV = (ImageView) findViewById(R.id.view_activity_activity_pop);
		bgVv = (VideoView) findViewById(R.id.tv_activity_pop_vv);
		initGlideImage(bgIV, adPic);
		
	
		bgIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toOrderPage();
			}
		});
		// With no video URL only the image is shown; otherwise the video plays as well.
		if(!TextUtils.isEmpty(adVieo)){
			Uri uri = Uri.parse(adVieo);
			MediaController mediaController=new MediaController(this);
			mediaController.setVisibility(View.INVISIBLE);
			bgVv.setVideoURI(uri);
			bgVv.clearFocus();
			// Puts the video surface above the window so the image layer cannot hide it.
			bgVv.setZOrderOnTop(true);
			// Loops the advert by reloading the same URI and starting again each time playback
			// ends.
			bgVv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					bgVv.setVideoURI(uri);
					bgVv.start();
				}
			});
			bgVv.start();
			if(bgVv.isPlaying()){
				bgVv.start();
			}
		}
	
		//倒计时
		mCircleProgressbar = (CircleProgressbar) findViewById(R.id.activity_popup_time_tv);
		mCircleProgressbar.setOutLineColor(Color.TRANSPARENT);
		mCircleProgressbar.setInCircleColor(Color.parseColor("#505559"));
		mCircleProgressbar.setProgressColor(Color.parseColor("#1BB079"));
		mCircleProgressbar.setProgressLineWidth(5);
		mCircleProgressbar.setProgressType(CircleProgressbar.ProgressType.COUNT);
		// Ten thousand milliseconds, so completion comes ten seconds after reStart.
		mCircleProgressbar.setTimeMillis(10000);
		mCircleProgressbar.reStart();//开始
		mCircleProgressbar.setCountdownProgressListener(1, progressListener);

		mCircleProgressbar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isClick = true;
				finish();
			}
		});
		mCircleProgressbar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					view.setBackgroundResource(R.drawable.white_light_10);
				}else{
					view.setBackgroundResource(0);
				}
			}
		});
	
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Enter and D-pad centre both act like clicking the image and consume the key; every other
		// key goes to the inherited handling.
		boolean isSend=false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER: {
			toOrderPage();
			isSend = true;
		}
			break;
		default:
			isSend = super.onKeyDown(keyCode, event);
			break;
		}
		return isSend;
	}
	
	//去订购页面
	public void toOrderPage(){
		Intent intent = new Intent(getApplication(), Payment_V2_Activity.class);
		String apkType = (String) SharedPreferencesUtils.getParam(getApplication(), "apk_type", "");
		intent.putExtra("apkType", apkType);
		intent.putExtra("channelType", preferencesManager.getChannelType());
		intent.putExtra("JSESSIONID", preferencesManager.getAuthority());
		intent.putExtra("packageName", (String)SharedPreferencesUtils.getParam(getApplication(), "packageName", ""));
		// days is stored as a number, and concatenating it with an empty string sends it as text:
		// 30 becomes "30", and an unset value becomes "0".
		intent.putExtra("days", ""+SharedPreferencesUtils.getParam(getApplication(), "days", 0));
		intent.putExtra("isOpenPayment", true);
		intent.putExtra("orderFrom", "dialogAD");
		intent.putExtra("entityId", "dialogADID");
		startActivityForResult(intent, Constans.PAY_REQUEST_PAY_CASH_CODE);
		// The pop-up closes as the payment screen opens, so going back from payment does not
		// return to the advert.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks the screen as closing so that a countdown completing afterwards does not trigger
		// another finish.
		isClick = true;
		finish();
	}
}
