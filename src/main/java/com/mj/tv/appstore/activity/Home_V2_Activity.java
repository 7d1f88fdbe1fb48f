/*
 * Builds the store's home screen from a server-supplied head menu, with a header panel, a footer
 * panel and a pager of tabs. It reads the channel and apk type from preferences, then starts
 * worker threads for the free-channel check and for either the ad lookup or the menu request. Each
 * thread hands its raw reply to the main-thread `handler` under a message code: 6 for free
 * channel, 5 for ad, 200 for menu. Each menu entry becomes one tab fragment whose type depends on
 * its kind. `isFreeFlg` and `deadline` only reach the free tab if message 6 is handled before the
 * menu reply.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dangbei.update.Update;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.FreeChannelApkFrament;
import com.mj.tv.appstore.activity.fragment.UserCenterFragment_V2;
import com.mj.tv.appstore.adapter.HomePageAdapter;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;
import com.mj.tv.appstore.tvkit.base.actionbar.BaseActionPanel;
import com.mj.tv.appstore.tvkit.base.bottombar.BaseBottomPanel;
import com.mj.tv.appstore.tvkit.base.fragment.TVFragment;
import com.mj.tv.appstore.tvkit.ui.adapter.TVHomeAdapter;
import com.mj.tv.appstore.tvkit.ui.fragment.TVSoftwareFragment;
import com.mj.tv.appstore.tvkit.widget.BasePagerTabStrip;
import com.mj.tv.appstore.tvkit.widget.VooleViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_V2_Activity extends BaseActivity{
	private VooleViewPager vooleViewPager;
	private RadioButton[] rbTitle;
	private RelativeLayout mBotoomPanelRLLayout;
	private RelativeLayout mHeadPanelRLLatyout;
	private TVHomeAdapter tvHomeAdapter;
	private String channelType;
	private String apkType;
	private String module_3in1 = "module_3in1";
	private List<Config> configs;
	/**
	 * Defaults to true. Home_V3_Activity passes false when its back key returns here, which skips
	 * the ad lookup.
	 */
	private boolean againStart = true;
	private HomePageAdapter pageAdapter;
	private String dangbei_update_appkey;
	/**
	 * Set together with `isFreeFlg`, and only when the free-channel reply has result "true".
	 * `initViewPager` reads both when it builds the "free" tab.
	 */
	private Integer deadline = 0;
	private boolean isFreeFlg = false;
	
	private BaseBottomPanel mBaseBottomPanel;
	private BaseActionPanel mBaseHeadPanel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_v2);
		dangbei_update_appkey = getIntent().getStringExtra("dangbei_update_appkey");
		channelType = (String) SharedPreferencesUtils.getParam(
				getApplication(), "channel_type", "");
		apkType = (String) SharedPreferencesUtils.getParam(
				getApplication(), "apk_type", "");
		againStart = getIntent().getBooleanExtra("againStart", true);
		initView();
		setupHeadPanel();
		setupBottomPanel();
	}
	
	/**
	 * 创建HeadPanel
	 */
	protected void setupHeadPanel() {
		// The panel is created from a class-name string rather than a constructor, so the string
		// must name a real subclass.
		mBaseHeadPanel = BaseActionPanel.getInstance("com.mj.tv.appstore.tvkit.base.actionbar.TvKitActionPanel");
		mBaseHeadPanel.onCreate(this);
		View headView = mBaseHeadPanel.onCreateView(getLayoutInflater());
		if (headView != null) {
			
			ImageView mLogoIV = (ImageView) headView.findViewById(R.id.iv_icon);
			
			// Only these three apk types get a custom logo. Any other value keeps the layout's
			// default image.
			if(TextUtils.equals("xx_tb_rjb", apkType)){
				mLogoIV.setBackgroundResource(R.drawable.xx_tb_rjb_logo);
			}else if(TextUtils.equals("xx_tb_bsd", apkType)){
				mLogoIV.setBackgroundResource(R.drawable.xx_tb_bsd_logo);
			}else if(TextUtils.equals("xx_tb_sjb", apkType)){
				mLogoIV.setBackgroundResource(R.drawable.xx_tb_sjb_logo);
			}
			
			mHeadPanelRLLatyout.addView(headView);
		}
	}
	
	/**
	 * 创建BottomPanel
	 */
	protected void setupBottomPanel() {
		mBaseBottomPanel = BaseBottomPanel.getInstance("com.mj.tv.appstore.tvkit.base.bottombar.TvKitBottomPanel");
		mBaseBottomPanel.onCreate(this);
		View bottomView = mBaseBottomPanel.onCreateView(getLayoutInflater());
		if (bottomView != null) {
			mBotoomPanelRLLayout.addView(bottomView);
		}
	}
	
	private void initView(){
		mHeadPanelRLLatyout  = (RelativeLayout) findViewById(R.id.home_head_rl);
		mBotoomPanelRLLayout  = (RelativeLayout) findViewById(R.id.home_bottom_rl);
		vooleViewPager = (VooleViewPager) findViewById(R.id.home_main_vvpager);
		// Only the exact channel value "DangBei" starts the update library's check, which does not
		// force an update.
		if(channelType.equals("DangBei")){
			Update update = new Update(this,dangbei_update_appkey);
			update.setChannel(channelType);
			update.startUpdate(false);
			update.showLog(true);
		}
		
		// Runs in parallel with the ad or menu request. Nothing orders its reply against theirs.
		selectFreeChannelApk();
		Integer days = (Integer) SharedPreferencesUtils.getParam(getApplication(), "days", 0);
		// With days = 3 and againStart true, the ad is fetched first and the menu is fetched from
		// its callback. With days = 20, or when returning from Home_V3_Activity, the menu is
		// fetched directly.
		if(days<15){
			if(againStart){
				findAd();
			}else{
				initTitleData();
			}
		}else{
			initTitleData();
		}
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
					// An empty body or the literal text "null" means no menu, and no pager is
					// built.
					if (!"".equals(dataResult) && !"null".equals(dataResult)) {
						jsonArray = new JSONArray(dataResult);
						configs = new ArrayList<Config>();
						for (int i = 0; i < jsonArray.length(); i++) {
							Config config = (Config) FinalJson.changeToObject(
									jsonArray.getString(i), Config.class);
							configs.add(config);
						}
						// An empty JSON array leaves the screen without tabs.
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
				break;
			case 6:
				selectFreeChannelApkBack((String) msg.obj);
        	}
       }
	};
	
	/**
	 * 查询免费渠道应用
	 */
	private void selectFreeChannelApk(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MJsdkManager.selectFreeChannelApk(apkType,channelType);
				// Message code 6 routes the reply to `selectFreeChannelApkBack` on the main
				// thread.
				handler.obtainMessage(6, result).sendToTarget();
			}
		}).start();
	}
	
	private void selectFreeChannelApkBack(String result){
		
		if (!TextUtils.isEmpty(result)) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// A missing "result" key throws JSONException, which leaves the free flag false.
				String resultValue = jsonObject.getString("result");
				if(TextUtils.equals("true", resultValue)){
					deadline = (Integer)jsonObject.get("deadline");
					isFreeFlg = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 获得广告
	 */
	private void findAd(){
		// The dialog is closed in `findAdBack`.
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
				// The menu is requested once the ad reply parses, so the tabs load whether or
				// not an ad exists. The ad screen opens on top of them.
				jsonObject = new JSONObject(result);
				initTitleData();
				String adPic = null;
				String btnPic = null;
				String adVieo = null;
				// The ad screen receives the picture, button and video fields. Any of them may be
				// null if absent from the ad object.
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
				// A malformed ad reply still loads the menu, so the home tabs are never blocked by
				// the ad.
				initTitleData();
			}
		}else{
			initTitleData();
		}
	}
	
	private void initTitleData(){
		// The matching `canelDialog` runs in the message-200 branch of the handler.
		showDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MJsdkManager.config("OTT_HOME_HEAD_MENU", apkType, channelType, module_3in1,
						preferencesManager.getAuthority());
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();
	}
	
	private void initViewPager(){
		tvHomeAdapter = new TVHomeAdapter(getSupportFragmentManager());
		 // An empty kind gives the user-center tab with the stored day count. The kind "free"
		 // gives the free-channel tab. Every other kind gives a software list that receives the
		 // whole Config object.
		 for(int i = 0; i < configs.size(); i++){
			 Config config = configs.get(i);
			 TVFragment fragment = null;
			 Bundle bundle = new Bundle();
			 if(TextUtils.isEmpty(config.getKind())){
				 fragment = new UserCenterFragment_V2();
				 bundle.putInt("days", (Integer) SharedPreferencesUtils.getParam(this, "days", 0));
			 }else if(TextUtils.equals("free", config.getKind())){
				 fragment = new FreeChannelApkFrament();
				 if(isFreeFlg){
					 bundle.putInt("deadline", deadline);
					 bundle.putString("userId",(String)SharedPreferencesUtils.getParam(this, "u_code", "") );
				 }else{
					 // Without a free grant the free tab stays in the pager, but its title is
					 // blanked.
					 config.setTitle("");
				 }
			 }else{
				  fragment = new TVSoftwareFragment();
				  bundle.putSerializable("config", config);
			 }
			 fragment.setTitleName(config.getTitle());

			 // Every tab, whatever its kind, also gets its index, apk type, channel type and
			 // session value.
			 bundle.putInt("position", i);
			 bundle.putString("apkType", apkType);
			 bundle.putString("channelType", channelType);
			 bundle.putString("JSESSIONID", preferencesManager.getAuthority());
			 fragment.setArguments(bundle);
			 tvHomeAdapter.addTVFragment(fragment);
		 }
		tvHomeAdapter.notifyDataSetChanged();
		vooleViewPager.setAdapter(tvHomeAdapter);
		View tab = findViewById(R.id.tabs);
		if (tab != null
				&& tab instanceof BasePagerTabStrip) {
			BasePagerTabStrip mDefaultViewPagerTabStrip = (BasePagerTabStrip) tab;
			mDefaultViewPagerTabStrip.setViewPager(vooleViewPager);
		}
		// The pager opens on the second entry (index 1), not the first.
		vooleViewPager.setCurrentItem(1);
		vooleViewPager.setOffscreenPageLimit(0);
		vooleViewPager.requestLayout();
		vooleViewPager.requestFocus();
		// `Build.VERSION.SDK` is a string, so it is parsed before the comparison. The slide
		// transition is applied only above level 5.
		if (Integer.valueOf(Build.VERSION.SDK) > 5) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes this activity directly. It opens the exit screen with request code
		// 0, and `onActivityResult` acts on the reply.
		Intent intentCM = new Intent(this, ExitActivity.class);
		startActivityForResult(intentCM, 0);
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
