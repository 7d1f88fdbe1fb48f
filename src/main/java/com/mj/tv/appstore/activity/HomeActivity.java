/*
 * Home screen of a TV app store. It reads the channel and apk type, picks a background, runs a
 * DangBei update check on that channel, and starts worker threads. Those threads fetch the
 * free-channel offer, an ad or the home menu config, and post each reply to the handler. The
 * handler sends each reply to its callback on the main thread. The menu config becomes a list of
 * Config items, and each item builds one HomeFragment page and one RadioButton title. Title focus,
 * title clicks and page selection are kept in step through setCurrentPageTrue.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dangbei.update.Update;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.HomeFragment;
import com.mj.tv.appstore.adapter.HomePageAdapter;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.pojo.Config;
import com.mj.tv.appstore.pojo.OttAdApk;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 首页
 */
public class HomeActivity extends BaseActivity {

	private RadioGroup rbTitleLayout;//RadioButton标题父布局
	private ViewPager vpCourseViewPager;
	private List<Fragment> fragments;
	
	private HomePageAdapter pageAdapter;
	private RadioButton[]rbTitle;
	private List<Config> configs;
	private ImageView ivXiaoMiYYSD;
	private ImageButton productIV;
	private String dangbei_update_appkey;
	private String result;
	private LinearLayout llHomeMainlayout;
	private String apkType;
	private String channelType;
	private ImageButton meIV;
	/**
	 * Stays 0 unless the free-channel reply has result "true". It is passed to
	 * FreeChannelApkActivity when the product button is clicked.
	 */
	private Integer deadline = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		
		initView();
	}
	
	
	private void initView(){
		llHomeMainlayout=(LinearLayout)findViewById(R.id.ll_home_main_layout);
		rbTitleLayout=(RadioGroup)findViewById(R.id.rd_home_activity_title);
		vpCourseViewPager = (ViewPager)findViewById(R.id.vp_home_course_viewpager);
		ivXiaoMiYYSD=(ImageView)findViewById(R.id.iv_home_activity_xiomiyysd_img);
		productIV = (ImageButton)findViewById(R.id.iv_home_activity_product_);
		meIV = (ImageButton)findViewById(R.id.iv_home_activity_me);
		productIV.setOnClickListener(new ivOnClick());
		meIV.setOnClickListener(new ivOnClick());
		channelType=preferencesManager.getChannelType();
		apkType=(String)SharedPreferencesUtils.getParam(this, "apk_type", "");
		dangbei_update_appkey=this.getIntent().getStringExtra("dangbei_update_appkey");
		if (TextUtils.equals("XiaoMi", channelType)) {
			ivXiaoMiYYSD.setVisibility(View.VISIBLE);
		}
		if(TextUtils.equals("xxyy_tbfd", apkType)){
			llHomeMainlayout.setBackgroundResource(R.drawable.xxyy_tbfd_index_bg);
		}else if(TextUtils.equals("yey_yy", apkType)){
			llHomeMainlayout.setBackgroundResource(R.drawable.yey_yy_bg);
		}else if(TextUtils.equals("jd_gs", apkType)){
			llHomeMainlayout.setBackgroundResource(R.drawable.jd_gs_bg);
		}else if(TextUtils.equals("360_rcky", apkType)){
			llHomeMainlayout.setBackgroundResource(R.drawable.ott_360ky_rcky_bg);
		}
		
		//当贝版本更新
		if(channelType.equals("DangBei")){
			// The update key comes from the launching intent's "dangbei_update_appkey" extra, so
			// it is null when the caller did not set it.
			Update update = new Update(this, dangbei_update_appkey);
			update.setChannel(channelType);
			update.startUpdate(false);
			update.showLog(true);
		}
		
		//免费包包
		this.selectFreeChannelApk();
		
		// 依据已使用天数决定是否先请求广告
		Integer days=(Integer)SharedPreferencesUtils.getParam(getApplication(), "days", 0);
		// Any channel with 15 or more days skips the ad, so only fewer than 15 days reaches
		// findAd. For example, days=10 calls findAd, and days=20 calls initData on every channel,
		// XiaoMi included.
		if(channelType.equals("XiaoMi") && days.intValue() > 365){
			initData();
		}else if(days.intValue() >= 15){
			initData();
		}else{
			findAd();
		}
	
	}
	
	/**
	 * 免费包包
	 */
	private void selectFreeChannelApk(){
		// The network call runs off the main thread. Its reply comes back through the handler as
		// message 6.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result=MJsdkManager.selectFreeChannelApk(apkType, channelType);
				handler.obtainMessage(6, result).sendToTarget();
			}
		}).start();
		
	}
	/**
	 * 免费包包返回
	 * @param result
	 */
	private void selectFreeChannelApkBack(String result){
		// An empty or null reply leaves productIV as the layout defines it. A JSON error is only
		// logged.
		if(!TextUtils.isEmpty(result)){
			
			try {
				
				JSONObject jo=new JSONObject(result);
				String type=jo.getString("result");
				if(TextUtils.equals("true", type)){
					// The deadline is read only when "result" is the string "true". Otherwise the
					// product entry is hidden.
					deadline = (Integer) jo.get("deadline");
					productIV.setVisibility(View.VISIBLE);
				}else {
					productIV.setVisibility(View.GONE);
				}
			
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
	}
	
	/**
	 * showad 闪屏
	 */
	private void findAd(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// These writes replace the fields on the worker thread, so initData later reads
				// the preference-stored channel_type rather than the value from
				// preferencesManager.
				channelType=(String)SharedPreferencesUtils.getParam(HomeActivity.this.getApplication(), "channel_type", "");
				apkType=(String)SharedPreferencesUtils.getParam(HomeActivity.this.getApplication(), "apk_type", "");
				String result=MJsdkManager.findAd(channelType, apkType, preferencesManager.getAuthority());
				handler.obtainMessage(5, result).sendToTarget();
			}
		}).start();
		
	}
	/**showad返回*/
	private void findAdBack(String result){
		if(!TextUtils.isEmpty(result)){
			
			try {
				// The menu config is requested once the reply parses, before the ad is read, so the
				// home pages load whether or not an ad screen is opened.
				JSONObject adObject=new JSONObject(result);
				initData();
				
				boolean isOpen=false;
				String ad_picture=null;
				String button01_pic=null;
				String ad_video=null;
				// Only a reply carrying an "ottAdApk" key opens the ad screen. That value is
				// itself a JSON string and is mapped to OttAdApk.
				if(adObject.has("ottAdApk")){
					isOpen=true;
					OttAdApk ottAdApk=(OttAdApk)FinalJson.changeToObject(adObject.getString("ottAdApk"), OttAdApk.class);
					ad_picture=ottAdApk.getAd_picture();
					button01_pic=ottAdApk.getButton01_pic();
					ad_video=ottAdApk.getAd_video();
				}
				
				if(isOpen){
					Intent intent=new Intent(HomeActivity.this, ActivityActivity.class);
					intent.putExtra("adPic", ad_picture);
					intent.putExtra("btnPic", button01_pic);
					intent.putExtra("adVieo", ad_video);
					startActivity(intent);
				}
			
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A parse failure and an empty reply both still reach initData, so the home pages
				// load even when no ad reply arrives.
				initData();
			}
			
			
		}else {
			initData();
		}
	}
	
	/**数据*/
	private void initData(){
		// The dialog opened here is closed at the start of initDataBack, whatever the reply holds.
		showDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String application_type=(String)SharedPreferencesUtils.getParam(HomeActivity.this.getApplication(), "apk_type", "");
				// Asks for the OTT_HOME_HEAD_MENU config with the stored apk type and current
				// channel. The reply is kept in the result field and also posted as message 200.
				result=MJsdkManager.config("OTT_HOME_HEAD_MENU", application_type, channelType, null, preferencesManager.getAuthority());
				handler.obtainMessage(200, result).sendToTarget();
			}
		}).start();
		
	}
	private void initDataBack(String result){
		canelDialog();
		try {
			// Rejects null, the empty string and the literal text "null". A reply that is not a
			// JSON array throws, is logged, and leaves the pages unbuilt.
			if(!"".equals(result) && !"null".equals(result) && !TextUtils.isEmpty(result)){
				JSONArray array=new JSONArray(result);
				configs=new ArrayList<Config>();
				for(int i=0;i<array.length();i++){
					Config config =(Config)FinalJson.changeToObject(array.getString(i), Config.class);
					configs.add(config);
				}
				// configs is never null here, so pages are built only when the array had at least
				// one item.
				if(configs != null && configs.size() > 0){
					initViewPager();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
 
	
	/**更新viewpager*/
    private void initViewPager(){
    	// Titles are built before the fragments. Both come from the same configs order, so title i
    	// and page i always match.
    	initTitleImage(configs);
    	fragments=new ArrayList<Fragment>();
    	for(int i=0;i<configs.size();i++){ 	
			HomeFragment homeFragment=new HomeFragment();
			Bundle bundle = new Bundle();
			// Each page gets its index, its Config and the user's authority string as arguments.
			bundle.putInt("position", i);
			bundle.putSerializable("config", configs.get(i));
			bundle.putString("authority",preferencesManager.getAuthority());
			homeFragment.setArguments(bundle);
			fragments.add(homeFragment);
    	}
    	pageAdapter=new HomePageAdapter(getSupportFragmentManager(), fragments);
		vpCourseViewPager.setAdapter(pageAdapter);
		vpCourseViewPager.addOnPageChangeListener(new PageListener());
        // Keeps one page on each side of the current one alive.
        vpCourseViewPager.setOffscreenPageLimit(1);
        setViewPagerScrollSpeed(vpCourseViewPager, 1000);
    }
    
	/**viewpager滑动监听*/
	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			// Checks the title whose array index equals the new page.
			for(int i=0;i<rbTitle.length;i++){
				if(page==i){
					setCurrentPageTrue(rbTitle[i]);
				}
			}
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		
	}
	
	
	
	@SuppressLint("InflateParams")
	private void initTitleImage(List<Config> configs){
		if(configs != null && configs.size() > 0){
			// A single config with no title gets no title buttons. rbTitle stays null and the
			// title group is made unfocusable.
			if(configs.size()==1 && TextUtils.isEmpty(configs.get(0).getTitle())){
				rbTitleLayout.setFocusable(false);
				rbTitleLayout.setFocusableInTouchMode(false);
			}else{
				rbTitle=new RadioButton[configs.size()];
				for(int i=0;i<configs.size();i++){
					rbTitle[i] = (RadioButton)LayoutInflater.from(this).inflate(R.layout.radio_button_view, null);
					// With no btn_default image URL the title shows plain text. Otherwise its
					// three state images are downloaded.
					if(TextUtils.isEmpty(configs.get(i).getBtn_default())){
						rbTitle[i].setText(configs.get(i).getTitle());
					}else{
						new DownloadImageTask(configs.get(i),rbTitle[i],i).execute();
					}
					// Ids are consecutive from 2184, so each neighbour's id is found by adding or
					// subtracting 1. For three configs the ids are 2184, 2185 and 2186; the first
					// gets no left target and the last no right target.
					rbTitle[i].setId(2184+i);
					if(i < (configs.size()-1)){
						rbTitle[i].setNextFocusRightId((2184+i)+1);
					}
					if(i > 0){
						rbTitle[i].setNextFocusLeftId((2184+i)-1);
					}
					rbTitle[i].setOnFocusChangeListener(new focusListener());
					rbTitle[i].setOnClickListener(new ClickListener(i));
					rbTitleLayout.addView(rbTitle[i]);
				}
				// Focusing and checking the first title selects page 0 when the menu first
				// appears.
				rbTitle[0].requestFocus();
				setCurrentPageTrue(rbTitle[0]);
				llHomeMainlayout.setVisibility(View.VISIBLE);
				rbTitleLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**设置标题选中样式*/
	private void setCurrentPageTrue(TextView textview){
		// Matches by view id, so it works for any title passed in. It switches the page, plays the
		// entry animation, then checks and focuses that title while unchecking the rest.
		for(int i=0;i<configs.size();i++){
			if(rbTitle[i].getId() == textview.getId()){
				vpCourseViewPager.setCurrentItem(i);
				vpCourseViewPager.setAnimation(AnimationUtils.loadAnimation(this,R.anim.in_gridview_course));
				rbTitle[i].setChecked(true);
				rbTitle[i].requestFocus();
			}else{
				rbTitle[i].setChecked(false);
			}
		}
	}

	/**标题原生控件监听*/
	private class ClickListener implements View.OnClickListener {

		private int number;

		public ClickListener(int number) {
			this.number = number;
		}

		@Override
		public void onClick(View v) {
		    // A click only moves the pager. PageListener then checks the matching title.
		    vpCourseViewPager.setCurrentItem(number);
		}
	}
	
	/**标题原生焦点监听*/
	private class focusListener implements View.OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		    // Gaining focus selects the page, so moving across titles with the D-pad switches
		    // pages without a click.
		    if(hasFocus){
		    	for(int i=0;i<configs.size();i++){
					if(rbTitle[i].getId() == v.getId()){
						setCurrentPageTrue(rbTitle[i]);
					}
				}
		    }
		}
		
	}
	
	
	
	/**
	 * Builds an image background for one title from the Config's default, focused and current
	 * image URLs.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
		private RadioButton rbTitle;
		private Config config;
		private Drawable normal;
		private Drawable focus;
		private Drawable current;
		private StateListDrawable drawable=new StateListDrawable();
		private int num;

		public DownloadImageTask(Config config,RadioButton rbTitle,int num) {
			this.config=config;
			this.rbTitle=rbTitle;
			this.num=num;
		}

		protected Drawable doInBackground(String... urls) {
			try {
				// All three images load on the background thread. An IOException stops the
				// remaining loads and leaves those drawables null.
				normal=Drawable.createFromStream(new URL(config.getBtn_default()).openStream(), "default"+num+".jpg");
				focus=Drawable.createFromStream(new URL(config.getBtn_focused()).openStream(), "focused"+num+".jpg");
				current=Drawable.createFromStream(new URL(config.getBtn_current()).openStream(), "current"+num+".jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Drawable result) {
			int textWidth = (int)getResources().getDimension(R.dimen.w_188);
			int textHeight = (int)getResources().getDimension(R.dimen.h_122);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.weight = 1;
			rbTitle.setLayoutParams(textParams);
			
			// A StateListDrawable uses the first entry whose states match, so the focused entries
			// come first and the empty set comes last as the default. Focused and checked shows
			// focus, checked but not focused shows current, and neither shows normal.
			drawable.addState(new int[] { android.R.attr.state_focused,
				android.R.attr.state_checked },focus);  
			drawable.addState(new int[] { android.R.attr.state_focused},focus);
			drawable.addState(new int[] {-android.R.attr.state_focused,
				android.R.attr.state_checked},current);  
			drawable.addState(new int[] { android.R.attr.state_checked},current);
			drawable.addState(new int[]{},normal);  
			rbTitle.setBackgroundDrawable(drawable);
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler handler= new Handler(){
		@Override  
        public void handleMessage(Message msg) {  
            // 200 carries the menu config, 5 the ad reply and 6 the free-channel reply. Each
            // result is a String from a worker thread.
            switch (msg.what) {  
            case 200: 
    			initDataBack((String)msg.obj);
                break;
            case 5: 
            	findAdBack((String)msg.obj);
            	break;
            case 6: 
            	selectFreeChannelApkBack((String)msg.obj);
            }
        }
	};
	
	@Override
	public void onBackPressed() {
		// Back does not finish this screen. It opens ExitActivity with request code 0 and acts on
		// the result in onActivityResult.
		Intent intent = new Intent(this,ExitActivity.class);
		startActivityForResult(intent, 0);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    super.onActivityResult(requestCode, resultCode, data);
	       
	    switch (requestCode) {  
	        case 0:  
	        	// RESULT_CANCELED from the exit screen hides the layout, finishes and ends the
	        	// whole process. Any other result returns to this screen.
	        	if(resultCode == RESULT_CANCELED){  
	        		llHomeMainlayout.setVisibility(View.GONE);
	        		finish();
	        		System.exit(0); 
	        	}
        }
	}

	
	public class ivOnClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			if(view.getId()==R.id.iv_home_activity_product_){
				Intent intent=new Intent(HomeActivity.this, FreeChannelApkActivity.class);
				intent.putExtra("deadline", deadline);
				startActivity(intent);
				// Build.VERSION.SDK is a string and is parsed here. The slide transition runs only
				// above level 5.
				int version = Integer.valueOf(Build.VERSION.SDK);   
		        if (version > 5) {
		        	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		        }
			}
			if(view.getId() == R.id.iv_home_activity_me) {
				// Sets the me button's focused background before the user center opens.
				view.setBackgroundResource(R.drawable.home_me_button_focused_xml);
				Intent MeIntent = new Intent(HomeActivity.this, UserCenterActivity.class);
				startActivity(MeIntent);
				int version = Integer.valueOf(Build.VERSION.SDK);   
		        if (version > 5) {
		        	overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		        }
			}
		}
	}

	
}
