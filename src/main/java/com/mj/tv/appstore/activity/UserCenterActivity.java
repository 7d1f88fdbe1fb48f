/*
 * Shows the signed-in user's account page: user id, current product and expiry date, phone-binding
 * state and a grid of purchasable products. onCreate reads apkType, channelType and days from
 * shared preferences and sets up the layout. It then calls findUserMessage, whose background
 * thread passes the JSON result to the main-thread handler. The first user response triggers the
 * product list fetch, which fills the grid through the same handler. On tablets whose user has no
 * bound phone, a Timer re-requests user data until binding is seen, and every exit path cancels
 * that timer. For the "Fun" channel the FunSdkHelper login SDK is initialised and its login result
 * is sent to MJsdkManager.
 */
package com.mj.tv.appstore.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.GameAccount;
import com.obrilor.sdk.api.UserAccount;
import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.api.callback.IFunLoginCallback;
import com.mj.app.utils.DateUtils;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.manager.MJsdkManager;
import com.mj.sdk.utils.Constans;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.adapter.ProductAdapter;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.manager.view.CustomGridView;
import com.mj.tv.appstore.pojo.User;
import com.mj.tv.appstore.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserCenterActivity extends BaseActivity
{

    private LinearLayout llUserCenterMainlayout;

    private TextView loginTv;

    /**
     * Counts polling rounds on tablets. While it is 0 the user-data callback does one-time work
     * (product fetch, user id text, binding panel); it is only incremented in the tablet
     * not-yet-bound branch.
     */
    private Integer reloadNum = 0;

    /**
     * Days of product time left. It starts from the "days" preference and is recomputed from the
     * product end date; it filters Xiaomi products and is passed to the payment screen.
     */
    private Integer days = 0;

    private String apkType = "";

    private String channelType = "";

    private boolean isPad = true;

    private LinearLayout noBindPhoneLlayout, bindPhoneLlayout;

    private TextView noBindPhoneTV01, noBindPhoneTV02, bindPhoneNum, bindPhoneTVLogout, bindPhoneTVModify;

    private TextView userIdTv, productNameTv, mytimeTv;

    private ImageView bindPhoneIv;

    private CustomGridView productGv;

    /**
     * User code from the first user response. It stays null until then, and the login click
     * handler ignores clicks while it is null.
     */
    private String uCode;

    /**
     * Polling timer, non-null only while the tablet binding poll is running; every path that
     * leaves or finishes polling cancels it and sets it back to null.
     */
    private Timer timer;

    private WebView mWebView;
    
    public  FunSdkHelper mHelper;
    
    /**
     * Set asynchronously by the FunSdkHelper init callback, so it is still false right after
     * initFunData returns.
     */
    public  boolean  inited = false;
    
    private boolean  funTvTestDebug = false;
    
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //用户信息
                case 1 :
                    String userResult = (String)msg.obj;
                    findUserMessageBack(userResult);
                    break;
                //产品列表信息
                case 2 :
                    String productResult = (String)msg.obj;
                    findPorductListBack(productResult);
                    break;
                default :
                    break;
            }
        }
    };
    /*Fun login
     */
    private UserAccount account;
    
    private ImageView ivFunLogin;
    
    /**
     * Receives the Fun SDK login outcome. Only success does work, and the failure and cancel cases
     * leave the screen unchanged.
     */
    private IFunLoginCallback mLoginCallback = new IFunLoginCallback() {
        @Override
        public void onLoginSuccess(final GameAccount result) {
            String text = "funUserName=" + result.getFunUserName() + ", funUserType=" + result.getFunUserType()
                    + ", gameLoginId=" + result.getGameLoginId();

            Log.i("UserFragment", "onLoginSuccess, " + text);

            // The registration call is posted to the UI thread so it runs there no matter which
            // thread the SDK uses for the callback.
            UserCenterActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                	//-----------这里是登陆成功啦-----------//
                	MJsdkManager.insertUserFun(result.getGameLoginId(), result.getGameLoginPwd(), result.getFunUserName(),preferencesManager.getAuthority()); 
                }
            });
        }

        @Override
        public void onLoginFailed(int code, String errInfo) {
            Log.i("UserFragment", "funLogin(), onFailure, errdCode = " + code);
        }

        @Override
        public void onLoginCancel(int cancelCode) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this page is visible, for example while a tablet waits on the
        // phone-binding poll.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_user_center);
        llUserCenterMainlayout = (LinearLayout)findViewById(R.id.ll_user_center_bg);
        loginTv = (TextView)findViewById(R.id.user_center_login_tv);
        userIdTv = (TextView)findViewById(R.id.user_center_userId_tv);
        productNameTv = (TextView)findViewById(R.id.user_center_productName_tv);
        mytimeTv = (TextView)findViewById(R.id.user_center_mytime_tv);
        bindPhoneIv = (ImageView)findViewById(R.id.user_center_bind_phone_iv);
        mWebView = (WebView)findViewById(R.id.user_center_webView);

        noBindPhoneLlayout = (LinearLayout)findViewById(R.id.user_center_no_bind_phone_lLayout);
        noBindPhoneTV01 = (TextView)findViewById(R.id.user_center_no_bind_phone_tv_1);
        noBindPhoneTV02 = (TextView)findViewById(R.id.user_center_no_bind_phone_tv_2);

        bindPhoneLlayout = (LinearLayout)findViewById(R.id.user_center_bind_phone_lLayout);
        bindPhoneNum = (TextView)findViewById(R.id.user_center_bind_phone_tv_phone);
        bindPhoneTVLogout = (TextView)findViewById(R.id.user_center_bind_phone_tv_logout);
        bindPhoneTVModify = (TextView)findViewById(R.id.user_center_bind_phone_tv_modify);

        productGv = (CustomGridView)findViewById(R.id.user_center_product_gv);
        
        // Preference defaults of 0 and "" apply when a key has never been written; an empty
        // apkType matches no background branch below.
        days = (Integer)SharedPreferencesUtils.getParam(this, "days", 0);
        apkType = (String)SharedPreferencesUtils.getParam(this, "apk_type", "");
        channelType = (String)SharedPreferencesUtils.getParam(this, "channel_type", "");

        isPad = SystemUtils.isPad(getApplication());
        
        // Fun login setup runs only for the "Fun" channel; otherwise mHelper stays null and the
        // Fun icon is never wired.
        if(TextUtils.equals("Fun",channelType)){//Fun登陆判断
        	if (!inited) {
        		initFunData();
			}
        	ivFunLogin = (ImageView) findViewById(R.id.user_center_funlogin);
	        ivFunLogin.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                mHelper.funShowLoginOptions(UserCenterActivity.this, mLoginCallback);
	            }
	        });
			// The Fun login icon is shown only when the SDK already reports a default account.
			// mHelper is used straight after funInit is called, before the init callback has
			// necessarily fired.
			account = mHelper.funGetDefAccount();
		    if (account != null)
		    	ivFunLogin.setVisibility(View.VISIBLE);
		    else
		    	ivFunLogin.setVisibility(View.GONE);
        }
        
        // Non-tablet devices (TV boxes) hide both phone-binding panels and instead offer a login
        // text that opens a web authorisation page.
        if (!isPad)
        {
            noBindPhoneLlayout.setVisibility(View.GONE);
            bindPhoneLlayout.setVisibility(View.GONE);

            loginTv.setText(getString(R.string.user_center_login_tv_name));
            // The login text is made non-focusable, so it responds only to click events, not to
            // focus navigation.
            loginTv.setFocusable(false);
            loginTv.setFocusableInTouchMode(false);
            loginTv.setOnClickListener(new View.OnClickListener()
            {

                @SuppressLint({"SetJavaScriptEnabled",
                        "NewApi"})
                @Override
                public void onClick(View v)
                {
                    if (uCode == null)
                    {
                        return;
                    }

                    mWebView.setVisibility(View.VISIBLE);
                    // The auth page path is built from uCode, apkType and channelType in that
                    // order, so uCode must already hold the first user response.
                    mWebView.loadUrl("http://www.appstore.example/ott/user/u/authPage/" + uCode + "/" + apkType + "/"
                            + channelType);
                    WebSettings settings = mWebView.getSettings();
                    settings.setJavaScriptCanOpenWindowsAutomatically(true);
                    settings.setJavaScriptEnabled(true);
                    settings.setSupportZoom(true);
                    settings.setBuiltInZoomControls(true);
                    settings.setUseWideViewPort(false);
                    settings.setLoadWithOverviewMode(false);
                    settings.setAppCacheEnabled(true);
                    settings.setDomStorageEnabled(true);
                    mWebView.setWebViewClient(new WebViewClient()
                    {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url)
                        {
                            // Keeps every link inside this WebView rather than handing it to an
                            // external browser.
                            view.loadUrl(url);// 使用当前WebView处理跳转
                            return true;// true表示此事件在此处被处理，不需要再广播
                        }
                    });
                    mWebView.setWebChromeClient(new WebChromeClient()
                    {

                        public void onProgressChanged(WebView view, int newProgress)
                        {
                            // Activity progress runs from 0 to 10000 while WebView reports 0 to
                            // 100, so 50 percent becomes 5000.
                            UserCenterActivity.this.setProgress(newProgress * 100);
                        }
                    });

                }
            });

        }

        // Picks a branded background per apkType; any other value keeps the layout's default
        // background.
        if(TextUtils.equals("xxyy_tbfg",apkType)){
            llUserCenterMainlayout.setBackgroundResource(R.drawable.xxyy_tbfg_user_center_bg);
        }else if(TextUtils.equals("yey_yy",apkType)){
            llUserCenterMainlayout.setBackgroundResource(R.drawable.yey_yy_user_center_bg);
        }else if(TextUtils.equals("jd_gs",apkType)){
            llUserCenterMainlayout.setBackgroundResource(R.drawable.jd_gs_user_center_bg);
        }else if(TextUtils.equals("360_rcky",apkType)){
            llUserCenterMainlayout.setBackgroundResource(R.drawable.ott_360ky_rcky_user_center_bg);
        }else if(TextUtils.equals("xx_tb_rjb",apkType)){
        	llUserCenterMainlayout.setBackgroundResource(R.drawable.xx_tb_rjb_user_center_bg);
        }else if(TextUtils.equals("xx_tb_bsd",apkType)){
        	llUserCenterMainlayout.setBackgroundResource(R.drawable.xx_tb_bsd_user_center_bg);
        }else if(TextUtils.equals("xx_tb_sjb",apkType)){
        	llUserCenterMainlayout.setBackgroundResource(R.drawable.xx_tb_sjb_user_center_bg);
        }

        // Starts the first user-data request; everything else on the page follows from its
        // callback.
        findUserMessage();

    }
    //--------------------------------------- init fun data -------------------------------------------------------
    
      public  void initFunData(){
	      // Gets the SDK singleton and sets its debug flag before calling funInit, whose callbacks
	      // set inited.
	      mHelper = FunSdkHelper.getInstance();
	      mHelper.testDebug(funTvTestDebug);
	      mHelper.funInit(UserCenterActivity.this, new IFunInitCallback() {
		      @Override
		      public void onInitSuccess(String str)
		      {
		            inited = true;
		      }
		      @Override
		      public void onInitFailed(int errCode, String msg)
		      {
		            inited = false;
		      }
          });
	}

    /**
     * 跳转订单页面
     * 
     * @param number
     */
    public void toOrderPage(final Integer number)
    {
        // Stops the binding poll before leaving for payment, so the poll does not keep calling the
        // server while this page is in the background.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }

        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // The product is passed as its grid position; days is sent as a string; session
                // and package name come from preferences at click time.
                Intent intent = new Intent(getApplication(), Payment_V2_Activity.class);
                intent.putExtra("apkType", apkType);
                intent.putExtra("channelType", preferencesManager.getChannelType());
                intent.putExtra("JSESSIONID", preferencesManager.getAuthority());
                intent.putExtra("number", number);
                intent.putExtra("packageName", (String)SharedPreferencesUtils.getParam(getApplication(), "packageName", ""));
                intent.putExtra("days", String.valueOf(days));
                intent.putExtra("isOpenPayment", true);
                intent.putExtra("orderFrom", "userCenterPage");
                intent.putExtra("entityId", "userCenterPageID");

                // Started for a result with the request code Constans.PAY_REQUEST_PAY_CASH_CODE.
                UserCenterActivity.this.startActivityForResult(intent, Constans.PAY_REQUEST_PAY_CASH_CODE);
            }
        }).start();
    }

    //--------------------------------------- 获取用户数据 -------------------------------------------------------
    /**
     * 获取用户数据
     */
    private void findUserMessage()
    {

        // Refreshes the session through taskUtils before the request reads
        // preferencesManager.getAuthority(). When the timer calls this, it runs on the timer
        // thread.
        taskUtils.authority();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String userResult = MJsdkManager.user(apkType, channelType, preferencesManager.getAuthority());

                // Sends the result to the main thread as what 1, even when it is empty, so
                // findUserMessageBack always runs once per request.
                handler.obtainMessage(1, userResult).sendToTarget();
            }
        }).start();
    }

    /**
     * 用户数据回调
     * 
     * @param result
     */
    private void findUserMessageBack(String result)
    {
        // A response that arrives after the activity is destroyed is dropped, so no views or
        // timers are touched afterwards.
        if (isDestroyed())
        {
            return;
        }

        // The product list is requested only on the first response, even if that response is
        // empty, so later polls never reload the grid.
        if (reloadNum == 0)
        {
            findPorductList();
        }

        if (!TextUtils.isEmpty(result))
        {
            User user = (User)FinalJson.changeToObject(result, User.class);

            if (reloadNum == 0)
            {
                String username = getString(R.string.user_center_userId_tv_name_01);
                uCode = user.getuCode();
                // The numeric part of uCode is shown in red. For example "MJ000123" becomes 123
                // because leading zeros are lost in parsing; a remainder that is not a number
                // makes parseInt throw NumberFormatException.
                username += "<font color=\"#FF0000\">" + Integer.parseInt(uCode.replace("MJ", "")) + "</font>";
                username += getString(R.string.user_center_userId_tv_name_02);
                userIdTv.setText(Html.fromHtml(username));
            }
            String pName = user.getpName();
            if (!TextUtils.isEmpty(pName))
            {
                try
                {
                    String pEndTime = user.getpEndTime();
                    // If parsing pEndTime throws, the catch leaves days and both text views as
                    // they were.
                    days = DateUtils.getBetweenDay(new Date(), DateUtils.toDate(pEndTime));
                    productNameTv.setText(getString(R.string.user_center_productName_tv) + pName);
                    mytimeTv.setText(getString(R.string.user_center_mytime_tv_name) + pEndTime);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            String uPhoneNum = user.getuPhoneNum();
            // Counts as bound only when a phone number exists and the login state is exactly 1;
            // anything else falls to the unbound branch.
            if (!TextUtils.isEmpty(uPhoneNum) && user.getuLoginState() == 1)
            {

                noBindPhoneLlayout.setVisibility(View.GONE);
                bindPhoneLlayout.setVisibility(View.VISIBLE);
                if (uPhoneNum.length() > 3 && uPhoneNum.length() <= 11)
                {
                    // Hides the middle digits. "13812345678" becomes "138****5678", and a 5-digit
                    // "12345" becomes "123****" because the tail starts past the end of the
                    // string.
                    uPhoneNum = uPhoneNum.substring(0, 3) + "****" + uPhoneNum.substring(Math.min(7, uPhoneNum.length()));
                }

                bindPhoneNum.setText("手机号码为：" + uPhoneNum);
                bindPhoneTVLogout.setVisibility(View.GONE);
                bindPhoneTVModify.setVisibility(View.GONE);

                // Once binding is seen, the poll stops, so the next tick makes no further request.
                if (timer != null)
                {
                    timer.cancel();
                    timer = null;
                }

            }
            else
            {
                //1.判断是平板还是电视盒子
                boolean isPad = SystemUtils.isPad(getApplication());
                // Only tablets poll. On a TV box an unbound user gets nothing here, since the
                // panels were already hidden in onCreate.
                if (isPad)
                {
                    // The unbound panel and binding image are set up only on the first round;
                    // later polls just bump the counter.
                    if (reloadNum == 0)
                    {
                        noBindPhoneLlayout.setVisibility(View.VISIBLE);
                        bindPhoneLlayout.setVisibility(View.GONE);

                        initGlideImage(bindPhoneIv, user.getBindPhoneImageUrl());
                    }

                    reloadNum = reloadNum + 1;
                    // poll the user data every 5 seconds until a phone is bound
                    if (timer == null)
                    {
                        // The first run is immediate (delay 0) and later runs are 5000 ms apart.
                        // The null check keeps later responses from starting a second timer.
                        timer = new Timer();
                        timer.schedule(new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                findUserMessage();
                            }
                        }, 0, 5000);
                    }
                }
            }
        }
    }

    /**
     * 获取该设备可选产品
     */
    private void findPorductList()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String productResult = MJsdkManager.findProduct(apkType, channelType);
                // Sends the product JSON to the main thread as what 2; an empty result is still
                // sent.
                handler.sendMessage(handler.obtainMessage(2, productResult));
            }
        }).start();
    }

    /**
     * 获取该设备可选产品回调
     * 
     * @param result
     */
    private void findPorductListBack(String result)
    {

        if (TextUtils.isEmpty(result) && !TextUtils.equals("null", result))
        {
            return;
        }
        try
        {
            SetPriceRes setpriceApkList = (SetPriceRes)FinalJson.changeToObject(result, SetPriceRes.class);
            List<String> list = new ArrayList<String>();
            // Each product's big picture name gets "_setprice" added before its extension, for
            // example "img/card.png" becomes "img/card_setprice.png". Any error here, such as a
            // null list, is caught and the grid stays empty.
            for (SetPriceApk pic : setpriceApkList.getResult())
            {
                // 小米渠道且剩余超过31天时,跳过一年的卡;剩余超过365天时跳过所有卡
                if (TextUtils.equals("XiaoMi", preferencesManager.getChannelType()) && days > 31
                        && (31 >= days || days > 365 || TextUtils.equals("365", pic.getDeadline())))
                {
                    continue;
                }
                String bigPic = pic.getV2_setprice_apk_big_prcture();
                String fix = bigPic.substring(bigPic.lastIndexOf(".") + 1, bigPic.length());
                String f_name = bigPic.replace("." + fix, "");
                bigPic = f_name + "_setprice." + fix;
                list.add(bigPic);
            }
            // The list holds picture names only, in result order, and the grid position later
            // becomes the product number passed to the payment page.
            initProduct(list);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * 初始化可选产品列表。
     * 
     * @param list
     */
    private void initProduct(List<String> list)
    {
        // A fresh adapter replaces any earlier one; on this page that happens only once, on the
        // first user response.
        ProductAdapter orderAdapter = new ProductAdapter(this, list);
        productGv.setAdapter(orderAdapter);
        productGv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Forwards selection to CustomGridView with the item's product image view, not the
                // whole item view.
                productGv.onItemSelected(parent, view.findViewById(R.id.iv_item_product), position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        productGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // toOrderPage only starts a thread and returns, so the dialog is closed almost as
                // soon as it is shown.
                showDialog();
                toOrderPage(position);
                canelDialog();

            }
        });
        // Takes focus so remote-control navigation starts on the product grid.
        productGv.requestFocus();
        productGv.setNextFocusUpId(2184);

    }

    @Override
    protected void onDestroy()
    {
        // Cancels the poll so the timer thread stops once the activity is gone.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Also cancelled here, so back navigation stops polling before the activity finishes.
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        super.onBackPressed();
    }

}
