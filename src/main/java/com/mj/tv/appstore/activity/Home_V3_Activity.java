/*
 * Shows a home screen with a column of menu titles beside a sliding pager. It reads `fromType` and
 * `apkType` from the launch intent, defaults `fromType` to "mainAct", and falls back to
 * preferences for the apk type. Fresh launches in the first 15 days fetch an ad before the menu.
 * Otherwise the menu is requested directly. Replies come back through `handler` as code 5 (ad) or
 * 200 (menu). Each menu entry yields one title button and one fragment at the same index. Click,
 * focus and page-change listeners all go through `setCurrentPageTrue` to keep the checked title
 * and the visible page in step.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dangbei.update.Update;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.HomeFragment_V3;
import com.mj.tv.appstore.activity.fragment.UserCenterFragment_V2;
import com.mj.tv.appstore.adapter.HomePageAdapter;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.manager.view.AnimDepthPageTransformerHorizontal;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_V3_Activity extends BaseActivity{
	private RadioGroup titleLeftRG;
	private ViewPager homeRightVP;
	private RadioButton[] rbTitle;
	private List<Fragment> fragments;
	private HomePageAdapter pageAdapter;
	private List<Config> configs;
	private String channelType;
	private String apkType = "";
	/**
	 * Set to "homeV2Act" when launched from the V2 home. This makes back return there instead of
	 * asking to exit.
	 */
	private String fromType = "mainAct";
	private String dangbei_update_appkey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_v3);
		dangbei_update_appkey = getIntent().getStringExtra("dangbei_update_appkey");
		fromType = getIntent().getStringExtra("fromType");
		if(TextUtils.isEmpty(fromType)){
			fromType = "mainAct";
		}
		apkType = getIntent().getStringExtra("apkType");
		// Only the exact extra "apkType" selects "xx_tb_3in1". A missing extra or any other value,
		// for example "xx_tb_rjb", is replaced by the stored apk type.
		if(TextUtils.isEmpty(apkType) || !TextUtils.equals("apkType", apkType)){
			apkType = (String) SharedPreferencesUtils.getParam(
					getApplication(), "apk_type", "");
		}else{
			apkType = "xx_tb_3in1";
		}
		channelType = (String) SharedPreferencesUtils.getParam(
				getApplication(), "channel_type", "");
		initView();
	}

	private void initView(){
		 titleLeftRG = (RadioGroup) findViewById(R.id.activity_home_v3_title_rg);
		 homeRightVP = (ViewPager)findViewById(R.id.activity_home_v3_viewpager);
		Integer days = (Integer) SharedPreferencesUtils.getParam(getApplication(), "days", 0);
		// The ad and the update check run only on a fresh launch ("mainAct") with fewer than 15
		// days stored. For example, days = 20 or fromType "homeV2Act" goes straight to the menu.
		if(days<15 && TextUtils.equals("mainAct", fromType)){
			findAd();
			if(channelType.contains("DangBei")){
				Update update = new Update(this,dangbei_update_appkey);
				update.setChannel("DangBei");
				update.startUpdate(false);
				update.showLog(true);
			}
		}else{
			initTitleData();
		}
	}
	
	/**
	 * 获得广告
	 */
	private void findAd(){
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MJsdkManager.findAd(channelType,apkType,preferencesManager.getAuthority());
				handler.obtainMessage(5, result).sendToTarget();
			}
		}).start();
	}
	
	private void findAdBack(String result){
		canelDialog();
		boolean isOpen = false;
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				// The menu is requested once the reply parses, so the tabs load whether or not an
				// ad is present.
				jsonObject = new JSONObject(result);
				// A malformed ad reply falls into the catch block, which still requests the menu.
				initTitleData();
				String adPic = null;
				String btnPic = null;
				String adVieo = null;
				if (jsonObject.has("ottAdApk")){
					isOpen = true;
					OttAdApk	adApk = (OttAdApk) FinalJson.changeToObject(jsonObject
							.getString("ottAdApk"), OttAdApk.class);
					adPic = adApk.getAd_picture();
					btnPic = adApk.getButton01_pic();
					adVieo = adApk.getAd_video();
				}
				if(isOpen){
					Intent intent = new Intent(this, ActivityActivity.class);
					intent.putExtra("adPic", adPic);
					intent.putExtra("btnPic", btnPic);
					intent.putExtra("adVieo", adVieo);
					startActivity(intent);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				initTitleData();
			}
		}else{
			initTitleData();
		}
	}
	
	/**
	 * 获得头部菜单
	 */
	private void initTitleData(){
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses a different menu key from the V2 home and passes no module value.
				String result = MJsdkManager.config("V2_OTT_HOME_HEAD_MENU", apkType, channelType, null,
						preferencesManager.getAuthority());
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				String dataResult = (String) msg.obj;
				canelDialog();
				JSONArray jsonArray;
				try {
					// Empty or literal "null" replies leave the title column and pager empty.
					if (!"".equals(dataResult) && !"null".equals(dataResult)) {
						jsonArray = new JSONArray(dataResult);
						configs = new ArrayList<Config>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Config config = (Config) FinalJson.changeToObject(
									jsonArray.getString(i), Config.class);
							configs.add(config);
						}
						if (configs != null && configs.size() > 0) {
							initViewPager();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 5:
				findAdBack((String) msg.obj);
			}
		}
	};

	
	/**
	 * 初始化Pager
	 */
	private void initViewPager() {
		// Titles are built before the fragments. Button i and page i describe the same config.
		initTitle(configs);
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < configs.size(); i++) {
			Bundle bundle = new Bundle();
			Config config = configs.get(i);
			Fragment fragment = null;
			// Only the kind "module_v2" gives a content page. Any other kind, including empty,
			// gives the user center. That page gets the stored apk type rather than this
			// activity's `apkType`, so the two differ when "xx_tb_3in1" was chosen from the
			// intent.
			if ("module_v2".equals(config.getKind())) {
				fragment = new HomeFragment_V3();
				bundle.putSerializable("config", config);
				bundle.putString("apkType", apkType);
			} else {
				
				fragment = new UserCenterFragment_V2();
				bundle.putInt("days", (Integer) SharedPreferencesUtils.getParam(this, "days", 0));
				bundle.putString("apkType", (String) SharedPreferencesUtils.getParam(
						getApplication(), "apk_type", ""));
			}
			bundle.putString("channelType", channelType);
			bundle.putInt("position", i);
			bundle.putString("JSESSIONID", preferencesManager.getAuthority());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}

		homeRightVP.setPageTransformer(true, new AnimDepthPageTransformerHorizontal());
		pageAdapter = new HomePageAdapter(
				getSupportFragmentManager(), fragments);
		homeRightVP.setAdapter(pageAdapter);
		homeRightVP.addOnPageChangeListener(new PageListener());
		homeRightVP.setOffscreenPageLimit(1);
		setViewPagerScrollSpeed(homeRightVP, 1000);
	}
	
	/**
	 * 初始化头部
	 */
	private void initTitle(List<Config> configs) {
		if (configs == null || configs.size() <= 0) {
			return;
		}
		rbTitle = new RadioButton[configs.size()];
		for (int i = 0; i < configs.size(); i++) {
			rbTitle[i] = (RadioButton) LayoutInflater.from(this).inflate(
					R.layout.radio_button_view, null);
			rbTitle[i].setText(configs.get(i).getTitle());
			// Each button's id equals its index. The focus listener and `setCurrentPageTrue` match
			// buttons by this id to find the page.
			rbTitle[i].setId(i);
			rbTitle[i].setNextFocusRightId(0x1111);
			// Converts a pixel dimension to a density-independent size. For example, 70 px on a
			// 320 dpi screen gives 70 × 160 / 320 = 35.
			rbTitle[i].setTextSize(getResources().getDimension(R.dimen.w_35) * 160.0f / densityDpi);
			rbTitle[i].setOnFocusChangeListener(new focusListener());
			rbTitle[i].setOnClickListener(new ClickListener(i));
			rbTitle[i]
					.setBackgroundResource(R.drawable.head_title_radiobutton_bg);
			titleLeftRG.addView(rbTitle[i]);
		}

		// Starts with the first title focused and checked and the pager on page 0. `initViewPager`
		// only calls this with a non-empty list, so `rbTitle[0]` exists.
		rbTitle[0].requestFocus();
		setCurrentPageTrue(rbTitle[0]);
	}
	
	/**
	 * Each button keeps its own index, so a click jumps straight to the matching page.
	 */
	private class ClickListener implements View.OnClickListener {

		private int number;

		public ClickListener(int number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			homeRightVP.setCurrentItem(number);
		}

	}
	
	/**
	 * Focus alone switches pages, so moving through the titles with the remote changes the pager
	 * without a click.
	 */
	private class focusListener implements View.OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					for (int i = 0; i < configs.size(); i++) {
						if(rbTitle[i].getId() == v.getId()){
							setCurrentPageTrue(rbTitle[i]);
						}
					}
				}
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			// Keeps the title column in step when the page changes by swipe or by
			// `setCurrentItem`.
			for (int i = 0; i < rbTitle.length; i++) {
				if(page == i){
					setCurrentPageTrue(rbTitle[i]);
				}
			}
		}
	}
	
	/**
	 * Checks exactly the button whose id matches and unchecks all others. It also moves the pager
	 * and focus to that index.
	 */
	private void setCurrentPageTrue(TextView textview){
		for (int i = 0; i < configs.size(); i++) {
			if(rbTitle[i].getId() == textview.getId()){
				homeRightVP.setCurrentItem(i);
				rbTitle[i].setChecked(true);
				rbTitle[i].requestFocus();
			}else{
				rbTitle[i].setChecked(false);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Coming from the V2 home, back reopens it with `againStart` false so it skips its ad, and
		// closes this screen. Otherwise back opens the exit screen with request code 0.
		if(TextUtils.equals("homeV2Act", fromType)){
			Intent intent = new Intent(this,Home_V2_Activity.class);
			intent.putExtra("againStart", false);
			startActivity(intent);
			finish();
		}else{
			Intent intentCM = new Intent(this, ExitActivity.class);
			startActivityForResult(intentCM, 0);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED from the exit screen ends this activity and the whole process.
		if (requestCode == 0 && resultCode == RESULT_CANCELED) {
			finish();
            System.exit(0);
		}
	}
}
