/*
 * Runs a paid-subscription screen. On create it fetches the product list on a worker thread, shows
 * the chosen product and at once creates a server order for it. Every network call runs on its own
 * thread and posts its result to the shared handler, whose what-code picks the callback. Keys or
 * swipes rotate through the products, and each switch creates a new order. Payment goes through a
 * per-channel activity, an in-app WeChat or Alipay request, or a tablet QR code. One timer field
 * carries both the order-state poll and the WeChat-result poll, and success replaces the product
 * stub with a success stub.
 */
package com.mj.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mj.payment.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.payment.pojo.AliPayResult;
import com.mj.payment.pojo.SetPriceApk;
import com.mj.payment.pojo.SetPriceRes;
import com.mj.payment.pojo.ToWxpay;
import com.mj.payment.utils.DateUtils;
import com.mj.payment.utils.DialogUtil;
import com.mj.payment.utils.FinalJson;
import com.mj.payment.utils.ToolUtils;
import com.mj.sdk.manager.MJsdkManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Payment_V2_Activity extends BaseActivity {

	/**
	 * orderSuccVStub stays null until payment succeeds; the confirm button and the key handler use
	 * its non-null value to tell that the success screen is showing.
	 */
	private ViewStub orderSuccVStub,productsForYearVStub,productsForMonthVStub;
	private ImageView ivPaymentTypeLogo,ivOrderBtn01,ivOrderBtn02,ivCurrentProduct,ivNextProduct,ivProductLogo,ivPayHint/*扫支付宝二维码*/,ivPaymentBg,ivIconSuccBtn/*扫码成功后图标*/;
	private TextView tvTime; /*成功界面的*/private TextView tvOrderSuccTime/*成功下面这行字*/;


	/**
	 * Index into the product result list of the product shown first; initView also uses it to pick
	 * the layout, with 0 choosing the year stub and anything else the month stub.
	 */
	private  int number =0;
	private String apkType = "",channelType = "",JSESSIONID = "",packageName,orderFrom,privilege = "0",entityId /*企业游戏id*/,card,xiaoMiAPPId,huanWAppPayKey,huanWNotifyUrl;
	/**
	 * Parsed from the "days" extra; when positive it moves the start date of the shown deadline,
	 * and for one channel it also picks the starting product.
	 */
	private  Integer days  =0;//订单存在时间
	private  boolean isOpenPayment = false,isAgainLoading = true;
	private HashMap<String, Object> params;
	private String orderId,orderPrice,orderCode,productName,shaFaNotifyUrl,logsID ="";
	/**
	 * Index of the product now on screen; moveKey and onTouchEvent step it, and move() then
	 * reduces it modulo the list length.
	 */
	private  Integer currentPosition = 0;
	private List<HashMap<String, Object>> listData= null;
	private SetPriceRes setpriceApkList;
	private SetPriceApk priceApk;
	/**
	 * Set by the two in-app buttons before appPay and read again in appPayBack, because the worker
	 * thread posts back only the raw string.
	 */
	private String payType ="";//wxPay,aliPay

	/**
	 * Shared by the order-state poll and the WeChat-result poll, so cancelling it anywhere stops
	 * both.
	 */
	private Timer timer;
	private boolean isPad = false;

	private String productId; //保存productId

	 @SuppressLint("HandlerLeak")
	 Handler handler = new Handler(){
			// Runs on the main thread, because the handler is created while the activity is
			// constructed; each case casts msg.obj to the type its sender posted, so what-codes
			// and object types must stay paired.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String productResult = (String) msg.obj;
					findProductBack(productResult);
					break;
				case 2: //插入订单
					String insOrderResult = (String) msg.obj;
					insertOrderBack(insOrderResult);
					break;
				case 4: //二维码
					String oneQRPayResult = (String) msg.obj;
					oneQRPayBack(oneQRPayResult);
					break;
				case 10000://PAD 查询订单状态
					String checkOrderStateResult = (String) msg.obj;
					checkOrderStateBack(checkOrderStateResult);
					break;
				case 10001: //定时查询 微信支付状态
					Integer errorCodeResult = (Integer) msg.obj;
					// The value 100 means no result yet, so polling continues. The value 0 shows
					// success and writes 100 back, so later polls do not fire success again. Any
					// other value, for example -2, stops the timer without showing success.
					if (errorCodeResult != 100) {
						if (errorCodeResult == 0) {
							payMentResult(Activity.RESULT_OK);
							SharedPreferencesUtils.setParam(Payment_V2_Activity.this, "WXPayErrorCode", 100);
						}
					}
					if(errorCodeResult != 100 && timer !=null){
						timer.cancel();
						timer =null;
					}
					break;

				case 10002: //支付宝
					Map<String, String> aliResult =  (Map<String, String>) msg.obj;
					aliPayBack(aliResult);
					break;

				case 10003: //拿orderInfo
					String appPayResult = (String) msg.obj;
					appPayBack(appPayResult);
					break;
				default:
					break;
				}
			}
		};

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the worker thread; an empty or "null" result is dropped by findProductBack.
			String productResult = MJsdkManager.findProduct(apkType, channelType);
			handler.sendMessage(handler.obtainMessage(1, productResult));
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_v2);

		apkType = getIntent().getStringExtra("apkType");
		channelType = getIntent().getStringExtra("channelType");
		JSESSIONID = getIntent().getStringExtra("JSESSIONID");
		// Also seeds currentPosition, so rotation starts from the product shown first.
		number = getIntent().getIntExtra("number", 0);
		currentPosition = number;
		packageName = getIntent().getStringExtra("packageName");
		isOpenPayment = getIntent().getBooleanExtra("isOpenPayment",false);
		if (getIntent().hasExtra("days")) {
			// The extra must be a numeric string; otherwise Integer.valueOf throws and onCreate
			// fails.
			days = Integer.valueOf(getIntent().getStringExtra("days"));
		}
		orderFrom = getIntent().getStringExtra("orderFrom");
		entityId  = getIntent().getStringExtra("entityId");
		privilege = getIntent().getStringExtra("privilege");
		if (TextUtils.isEmpty(privilege)) {
			privilege = "0";
		}
		card = getIntent().getStringExtra("card");//激活码
		// Stored into width and height, which are inherited from the base activity because they
		// are not declared here.
		width = getIntent().getIntExtra("tv_width", 0);
		height = getIntent().getIntExtra("tv_height", 0);

		isPad = ToolUtils.isPad(this);

		initView();

		// For this channel, 31 < days <= 365 forces product index 1 and hides the next-product
		// preview, so days=200 gives number=1. initView has already run with the intent's number,
		// so the inflated stub still follows the original value.
		if(TextUtils.equals("XiaoMi", channelType) && days >31  ){
			if (31<days && days<=365) {
				number = 1;
				ivNextProduct.setVisibility(View.GONE);
			}
		}
		// Started only after initView, because findProductBack writes into the views bound there.
		new Thread(runnable).start();
	}





	//初始化界面--------------------------------------------------------------------------------------------------
	public void initView(){
		productsForYearVStub = (ViewStub) findViewById(R.id.payment_payment_v2_vs_products_year);
		productsForMonthVStub = (ViewStub) findViewById(R.id.payment_payment_v2_vs_products_month);
		// Only one stub is inflated here; the other stays uninflated until move() needs it.
		if(number == 0){
			productsForYearVStub.inflate();
			initYearView();
		}else{
			productsForMonthVStub.inflate();
			initMonthView();
		}
		ivPaymentBg = (ImageView) findViewById(R.id.payment_payment_v2_iv_bg);
		ivPaymentTypeLogo = (ImageView) findViewById(R.id.payment_payment_v2_iv_pay_type_logo);

	}
	/**
	 * Rebinds the shared view fields to the year stub's children; whichever init method ran last
	 * decides which layout later updates write to.
	 */
	public void initYearView(){
		ivCurrentProduct = (ImageView) findViewById(R.id.view_stub_products_year_current_iv);
		ivNextProduct = (ImageView) findViewById(R.id.view_stub_products_year_next_iv);
		ivProductLogo = (ImageView) findViewById(R.id.view_stub_products_year_logo_iv);
		tvTime = (TextView) findViewById(R.id.view_stub_products_year_time_tv);
		ivOrderBtn01 = (ImageView) findViewById(R.id.view_stub_products_year_order_btn_01_iv) ;
		ivOrderBtn02 = (ImageView) findViewById(R.id.view_stub_products_year_order_btn_02_iv);
		ivPayHint = (ImageView) findViewById(R.id.view_stub_products_year_pay_hint);
	}
	public void initMonthView(){
		ivCurrentProduct = (ImageView) findViewById(R.id.view_stub_products_month_current_iv);
		ivNextProduct = (ImageView) findViewById(R.id.view_stub_products_month_next_iv);
		ivProductLogo = (ImageView) findViewById(R.id.view_stub_products_month_logo_iv);
		tvTime = (TextView) findViewById(R.id.view_stub_products_month_time_tv);
		ivOrderBtn01 = (ImageView) findViewById(R.id.view_stub_products_month_order_btn_01_iv) ;
		ivOrderBtn02 = (ImageView) findViewById(R.id.view_stub_products_month_order_btn_02_iv);
		ivPayHint = (ImageView) findViewById(R.id.view_stub_products_month_pay_hint);
	}

	//查询产品返回---------------------------------------------------------------------------------------------------------------
	private void findProductBack(String result) {
		// An empty or "null" response leaves the screen without a product or an order.
		if(!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)){
			try {
				setpriceApkList = (SetPriceRes) FinalJson.changeToObject(result, SetPriceRes.class);
				// get(number) throws when the list has fewer than number+1 entries; the catch
				// below swallows this, and no order is created.
				priceApk = setpriceApkList.getResult().get(number);//0是连续包月，1是包年
				initGlideImage(ivPaymentBg, priceApk.getSetprice_entity_picture());
				// For this channel, automatic payment is switched off; with days above 365, for
				// example 400, only the background loads, and no logo, product or order follows.
				if(TextUtils.equals("XiaoMi", channelType)){
					isOpenPayment = false;
					if(days>365 ){
						return ;
					}
				}
				initGlideImage(ivPaymentTypeLogo,priceApk.getChannel_logo_prcture());
				setData(priceApk.getV2_setprice_apk_big_prcture(), tvTime, priceApk.getDeadline());

				// The preview index wraps around: with size 3 and number 2 the next index is 0,
				// and with size 2 and number 0 it is 1.
				int size =  setpriceApkList.getResult().size();
				if(size>1){
					Integer nextPostion =1;
					if(number+1 == size){
						nextPostion = 0;
					}else{
						nextPostion =number+1;
					}
					initGlideImage(ivNextProduct,  setpriceApkList.getResult().get(nextPostion).getSetprice_apk_small_prcture());
				}
				// The order is created as soon as a product shows, so orderId exists before any
				// pay button or channel activity needs it.
				insertOrder(priceApk.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//计算时间
	private void setDeadlineData(TextView tvTime ,String deadline ){

		// The start date is today, or DateUtils.getPriDay(today, days) when days > 0. The
		// deadline's day count is added to it, so with days=0 and deadline "31" the text shows
		// today plus 31 days. A non-numeric deadline throws in parseInt.
		Date nowDate = new Date();
		if(days > 0 ){
			nowDate =  DateUtils.getPriDay(new Date(),days);
		}
		String setEndTime = DateUtils.addDays(nowDate, Integer.parseInt(deadline),"yyyy-MM-dd");
		tvTime.setText(getString(R.string.payment_v2_time)+setEndTime);

	}
	//设置一个大图
	private void setData ( String bigPrctureURL ,TextView tvTime ,String deadline  ){
		initGlideImage(ivCurrentProduct, bigPrctureURL);
		// Channels without "MJ_" get one order button that opens the channel activity, or closes
		// the screen after success. "MJ_" channels on phones get WeChat and Alipay buttons. On
		// tablets they get only the hint, and the QR code comes later from insertOrderBack.
		if(!channelType.contains("MJ_")){
			initGlideImage(ivProductLogo, R.drawable.ic_launcher);
			initGlideImage(ivOrderBtn01, R.drawable.pay_order_btn);

			// Listeners are set again on each setData call and replace the earlier ones.
			ivOrderBtn01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(orderSuccVStub!=null){
						Payment_V2_Activity.this.onBackPressed();
					}else{
						toIntent();
					}
				}
			});

		}else{
			if(!isPad){
				initGlideImage(ivProductLogo, R.drawable.ic_launcher);
				ivOrderBtn02.setVisibility(View.VISIBLE);
				initGlideImage(ivOrderBtn01, R.drawable.v2_products_wxpay_btn);
				initGlideImage(ivOrderBtn02, R.drawable.v2_products_alipay_btn);

				ivOrderBtn01.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payType = "wxPay";
						appPay();
						v.setEnabled(true);
					}
				});

				ivOrderBtn02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payType = "aliPay";
						appPay();
						v.setEnabled(true);
					}
				});

			}else{
				ivPayHint.setVisibility(View.VISIBLE);
			}
		}
		setDeadlineData(tvTime, deadline);
	}

	//建插入订单-------------------------------------------------------------------------------------------------------------------------
	private void insertOrder(String productId){
		this.productId = productId;
		// This overwrites the field, so after switching away from the one product id that keeps
		// privilege, a later switch back still sends "0".
		if(!"set_apk_1_1".equals(productId)) {//非连续包月半价
			privilege = "0";
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each insertOrder starts a new thread; when products are switched quickly,
				// several results can arrive, and the last one handled sets orderId.
				String insOrderResult = MJsdkManager.insertorder(productId, apkType, channelType, orderFrom, entityId, privilege, JSESSIONID);
				handler.sendMessage(handler.obtainMessage(2, insOrderResult));
			}
		}).start();
	}
	private void insertOrderBack(String result) {
		if(!TextUtils.isEmpty(result) && !TextUtils.equals("null", result)){
			try {
				JSONObject jsonObject = new JSONObject( result);
				// A response with "unlogined" shows a dialog and leaves the earlier order fields
				// unchanged.
				if(jsonObject.has("unlogined")){
					DialogUtil.showProgressDialog(getApplication(), "订单异常!", true);
				}else{
					String code = jsonObject.getString("code");
					// Only code "0000" stores the order fields; any other code keeps the previous
					// orderId, which may still be null.
					if (TextUtils.equals("0000",code)) {
						orderId = jsonObject.getString("orderId");
						orderPrice = jsonObject.getString("orderPrice");
						orderCode = jsonObject.getString("orderCode");
						productName = jsonObject.getString("productName");

						if(jsonObject.has("logsID")){
							logsID = jsonObject.getString("logsID");
						}
						// These per-channel values are kept for toIntent. A missing key throws
						// JSONException, which skips the rest, but the fields already read stay
						// set.
						if(TextUtils.equals("ShaFa", channelType)){
							shaFaNotifyUrl = jsonObject.getString("shafa_notify_url");
						}else if(TextUtils.equals("doMyBox", channelType)){

						}else if(channelType.contains("MJ_")){
							if(isPad){
								oneQRPay(orderId);//创建二维码	 pad

							}
						}else if(TextUtils.equals("XiaoMi", channelType)){
							xiaoMiAPPId	 = jsonObject.getString("appId");
						}else if(TextUtils.equals("HuanW", channelType)){
							huanWAppPayKey	 = jsonObject.getString("huanW_appPayKey");
							huanWNotifyUrl	 = jsonObject.getString("huanW_notify_url");
						}else if(TextUtils.equals("Fun", channelType)){

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs whatever the parse result, so every order insert schedules one more WeChat-result
		// task on the shared timer.
		wxPayBack();
	}



	//PAD  二维码支付-------------------------------------------------------------------------------------------------------------------------
	public void oneQRPay(final String orderid){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String oneQRPayResult = MJsdkManager.createOneQR(orderid, apkType, channelType, JSESSIONID);
				handler.sendMessage(handler.obtainMessage(4, oneQRPayResult));
			}
		}).start();
	}
	public void oneQRPayBack(String result){
		if(!TextUtils.isEmpty(result)){
			try {
				JSONObject jsonObject = new JSONObject(result);
				// The QR image replaces the launcher icon in the logo view; polling then reads the
				// orderId field rather than the parameter.
				initGlideImage(ivProductLogo,jsonObject.getString("oneqr_code_url"));
				checkOrderStatenTimer(orderId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	//查询订单是否支付成功--------------------------------------------------------------------------------------------------------------
	public void checkOrderStatenTimer(final String orderid ){

		// Reuses an existing timer, so the new task sits beside any WeChat-result task and one
		// cancel stops both.
		if(timer == null){
			timer = new Timer();
		}
		// The first check runs at once and then every 2000 ms on the timer thread; each result is
		// posted as what 10000.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				String result = MJsdkManager.checkOrderState(orderid, JSESSIONID);
				handler.sendMessage(handler.obtainMessage(10000, result));
			}
		},0, 2000);
	}
	public void checkOrderStateBack(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject object = new JSONObject(result);
				// Only a result of 1 counts as paid; any other value, or a missing key, keeps the
				// poll running.
				if (object.has("result")) {
					int orderState = object.getInt("result");
					if (orderState == 1) {
						Log.i("TAG", "支付成功");
						if(timer !=null){
							timer.cancel();
							timer =null;
						}
						payMentResult(Activity.RESULT_OK);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//支付成功返回----------------------------------------------------------------------------------------------------------
	public void payMentResult(Integer back){
		// The in-app and polling paths pass RESULT_OK; channel activities pass the int carried in
		// their "back" extra.
		if (back == Activity.RESULT_OK) {
			// Once a ViewStub has been inflated, setVisibility on it applies to the inflated
			// layout, so this hides the product screen.
			if(productsForYearVStub!=null){
				productsForYearVStub.setVisibility(View.GONE);
			}
			if(productsForMonthVStub!=null){
				productsForMonthVStub.setVisibility(View.GONE);
			}

			orderSuccVStub = (ViewStub) findViewById(R.id.payment_payment_v2_vs_order_success);
			orderSuccVStub.inflate();

			ivIconSuccBtn = (ImageView) findViewById(R.id.view_stub_success_icon_iv);
			tvOrderSuccTime = (TextView) findViewById(R.id.view_stub_success_time_tv);

			// Needs priceApk, so success can show only after the product list has loaded.
			initGlideImage(ivPaymentTypeLogo, priceApk.getApk_long_logo());
			initGlideImage(ivIconSuccBtn, R.drawable.ic_launcher);
			setDeadlineData(tvOrderSuccTime, priceApk.getDeadline());
		}
	}


	//    默认大图时---------------------------------------------------------------------------------------------------
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For non-"MJ_" channels, enter or center acts like the single order button; "MJ_"
		// channels fall through, so the focused pay button handles the key.
		if(!channelType.contains("MJ_")){
			if(keyCode ==  KeyEvent.KEYCODE_ENTER || keyCode ==  KeyEvent.KEYCODE_DPAD_CENTER){
				if(orderSuccVStub!=null){
					Payment_V2_Activity.this.onBackPressed();
				}else{
					toIntent();
				}
				return true;
			}
		}
		if(keyCode ==  KeyEvent.KEYCODE_BACK){
			onBackPressed();
			return true;
		}
		// Left and right rotate the product and are still passed on to super.
		moveKey(keyCode);
		return super.onKeyDown(keyCode, event);  
	}
	//    按键切换不同产品-----------------------------------------------------------------------------------------
	public void moveKey(Integer keyCode) {
		// Any key or touch switches automatic payment off.
		isOpenPayment = false;
		if(setpriceApkList == null){
			return;
		}
		int length = setpriceApkList.getResult().size();
		if(length ==1){
			return;
		}
		if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT){//左
			currentPosition = currentPosition-1;
			// Length is added before move()'s modulo, so stepping left from the first entry wraps:
			// with length 2 and position 0, -1 + 2 = 1, and 1 % 2 = 1.
			currentPosition =currentPosition+length;

		}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){//右
			// With length 2 and position 1, this gives 2, which move() reduces to 0.
			currentPosition = currentPosition+1;
		}else{
			return;
		}
		move(length);
	}
	/**
	 * X coordinates recorded at finger down and up to measure a swipe.
	 */
	private float mPosX, mCurPosX;
	private void updateNextUi(int postion) {
		initGlideImage(ivNextProduct,
				setpriceApkList.getResult().get(postion).getSetprice_apk_small_prcture());
	}
	// ------------------------设置当前界面数据---------------------------------------------------------------------------
	private void updateCurrentUi(int postion) {
		priceApk  = setpriceApkList.getResult().get(postion);
		setData(priceApk.getV2_setprice_apk_big_prcture(), tvTime, priceApk.getDeadline());
		insertOrder( priceApk.getId());//创建
	}
	// 滑动切换不同产品
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		isOpenPayment = false;
		if(setpriceApkList == null){
			return false;
		}
		int length = setpriceApkList.getResult().size();
		if(length ==1){
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPosX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				mCurPosX = event.getX();
				// A drag of more than 50 px to the right steps forward, and one to the left steps
				// back; shorter drags are ignored. The method always returns false.
				if (mCurPosX - mPosX > 50)
				{
					currentPosition = currentPosition +1;
				}
				else  if (mPosX - mCurPosX > 50)
				{
					currentPosition = currentPosition -1;
					currentPosition =currentPosition+length;
				}
				else
				{
					break;
				}
				move(length);
				break;
			default:
				break;
		}

		return false;
	}
	//   翻页-----------------------------------------------
	public void move( Integer length){
		// Safe from negatives only because both callers add length before a backward step.
		currentPosition = currentPosition%length;
		// A deadline of "31" shows the stub whose views initYearView binds; every other deadline
		// shows the month stub.
		if("31".equals(setpriceApkList.getResult().get(currentPosition).getDeadline())){
			if(productsForYearVStub == null){
				productsForYearVStub.inflate();
			}
			productsForYearVStub.setVisibility(View.VISIBLE);
			if(productsForMonthVStub!=null){
				productsForMonthVStub.setVisibility(View.GONE);
			}
			initYearView();
		}else{
			if(productsForYearVStub!=null){
				productsForYearVStub.setVisibility(View.GONE);
			}
			if(productsForMonthVStub == null){
				productsForMonthVStub.inflate();
			}
			productsForMonthVStub.setVisibility(View.VISIBLE);
			initMonthView();
		}
		Integer nextPostion =1;
		if(currentPosition+1 >= length){
			nextPostion = 0;
		}else{
			nextPostion =currentPosition+1;
		}
		updateNextUi(nextPostion);//0是连续包月 1是包年

		// updateCurrentUi also creates a new order, and its reply schedules another WeChat-result
		// task, so each switch costs one server order.
		updateCurrentUi(currentPosition);
	}

	// 获取订单信息
	public void appPay(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses whatever orderId the latest insertOrderBack stored.
				String payResult = MJsdkManager.appPay(orderId,payType);

				handler.sendMessage(handler.obtainMessage(10003, payResult));
			}
		}).start();
	}
	public void appPayBack(String result){
		if(!TextUtils.isEmpty(result)){
			if(payType.equals("wxPay")){
				wxPay(result);
			}else if(payType.equals("aliPay")){
				alipay(result);
			}
		}

	}


	//微信支付
	public void  wxPay(String result){
		try {
				JSONObject jsonObject = new JSONObject( result);
				if(jsonObject.has("toWxpay")){
					// The WeChat result is not returned here; this screen learns of it only by
					// polling the "WXPayErrorCode" preference in wxPayBack.
					ToWxpay toWxpay = (ToWxpay)FinalJson.changeToObject(jsonObject.getString("toWxpay"), ToWxpay.class);
					IWXAPI wxapi = WXAPIFactory.createWXAPI(this,null);
					boolean canWXPay = wxCanPay(wxapi);
					if(canWXPay){//判断微信能否支付
						wxapi.registerApp(toWxpay.getAppid());//避免每次支付都调用注册的方法，可以在支付入口处先掉一次注册方法
						PayReq request = new PayReq();
						request.appId = toWxpay.getAppid();
						request.partnerId = toWxpay.getPartnerid();
						request.prepayId= toWxpay.getPrepayid();
						request.packageValue =toWxpay.getPackages();
						request.nonceStr= toWxpay.getNoncestr();
						request.timeStamp= toWxpay.getTimestamp();
						request.sign= toWxpay.getSign();
						wxapi.sendReq(request);
						Toast.makeText(getApplication(),"正常发起微信支付",Toast.LENGTH_SHORT).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	// -----------------------------判断微信是否可用---------------------------
	public boolean wxCanPay(IWXAPI wxapi){
		// Returns true only when WeChat is installed and reports API support; any exception gives
		// false with a toast.
		boolean result = false;
		boolean succ = true;
		// -----------微信服务是否安装-----------
		try{
			if (!wxapi.isWXAppInstalled()) {
				Toast.makeText(getApplication(), "未检测到微信客户端，请安装微信客户端！",Toast.LENGTH_SHORT).show();
				succ = false;
			}else{
				// ----------微信是否支持支付-------------
				if(!wxapi.isWXAppSupportAPI()){
					Toast.makeText(getApplication(), "您安装的微信版本不支持支付!",Toast.LENGTH_SHORT).show();
					succ = false;
				}
			}
			if(succ){
				result = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplication(), "请安装货升级微信客户端!",Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	// 检查微信成功或者失败	-------------------------------------------------------------------------------
	public void wxPayBack(){
		// The first read runs at once and then every 3000 ms; the value is posted as what 10001
		// and handled in the handler.
		if(timer ==null)timer = new Timer();
		timer.schedule(new TimerTask ( ) {
			@Override
			public void run() {
				Integer Value = (Integer)SharedPreferencesUtils.getParam(Payment_V2_Activity.this, "WXPayErrorCode", 100);// 成功0,ERR_COMM -1   USER_CANCEL -2  100没开始,
				handler.sendMessage(handler.obtainMessage(10001, Value));
			}
		}, 0,3000);
	}
	//支付宝支付
	public void alipay(String result){
		try {
			JSONObject jsonObject = new JSONObject( result);
			if(jsonObject.has("aliPayInfo")){
				String orderInfo = jsonObject.getString("aliPayInfo");// 订单信息
	            Runnable payRunnable = new Runnable() {

	                @Override
	                public void run() {
	                    PayTask alipay = new PayTask(Payment_V2_Activity.this);
	                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread;
	                    // the result map is posted as what 10002.
	                    Map<String, String> result = alipay.payV2(orderInfo, true);

	                    Message msg = new Message();
	                    msg.what = 10002;
	                    msg.obj = result;
	                    handler.sendMessage(msg);
	                }
	            };
	            Thread payThread = new Thread(payRunnable);
	            payThread.start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
		
	}

	public void aliPayBack(Map<String, String> result){
		// The status string from the result map decides the toast and whether the success screen
		// shows.
		AliPayResult payResult = new AliPayResult(result);
		String resultInfo = payResult.getResult();// 同步返回需要验证的信息
		String resultStatus = payResult.getResultStatus();
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			payMentResult(Activity.RESULT_OK);
		} else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 跳转到对应渠道的支付界面
	public void toIntent() {
		Intent intent = new Intent();
		Class<?> intentClass = null;
		intent.putExtra("apkType", apkType);
		intent.putExtra("channelType", channelType);
		intent.putExtra("orderId", orderId);
		intent.putExtra("productId", productId);
		intent.putExtra("productName", productName);
		intent.putExtra("orderPrice", orderPrice);
		intent.putExtra("orderCode", orderCode);

		// Each channel branch adds the extras its activity needs, taken from the fields
		// insertOrderBack filled for that channel.
		if(channelType.equals("DangBei") || channelType.contains("DangBei_dz")){
			intent.putExtra("JSESSIONID", JSESSIONID);
			intent.putExtra("card", card);
			intent.putExtra("privilege", privilege);
			intentClass = DangBeiPaymentActivity.class;
		}else if(channelType.equals("doMyBox")){
			intentClass = DoMyBoxPaymentActivity.class;
			intent.putExtra("packageName", packageName);
		}else if(channelType.equals("ShaFa")){
			intentClass = ShaFaPaymentActivity.class;
			intent.putExtra("shaFaNotifyUrl", shaFaNotifyUrl);
		}else if(channelType.equals("DangBei_YunOS")){
			intentClass = DangBeiYunOsPaymentActivity.class;
		}else if(channelType.equals("XiaoMi")){
			intentClass = XiaoMiPaymentActivity.class;
			intent.putExtra("xiaoMiAPPId", xiaoMiAPPId);
		}else if(channelType.equals("HuanW")){
			intentClass = HuanWPaymentActivity.class;
			intent.putExtra("huanWAppPayKey", huanWAppPayKey);
			intent.putExtra("huanWNotifyUrl", huanWNotifyUrl);
		}else if(channelType.equals("Fun")){
			intentClass = FunPaymentActivity.class;
			intent.putExtra("packageName", packageName);
			intent.putExtra("JSESSIONID", JSESSIONID);
		}

		intent.setClass(Payment_V2_Activity.this, intentClass);
		startActivityForResult(intent, PAYMENTREQUESTCODE);

	}
	//---------------接收回调--------------------------------------
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The child activity must return PAYMENTREQUESTCODE as its result code with an int "back"
		// extra; any other result is ignored.
		if(requestCode == PAYMENTREQUESTCODE && resultCode == PAYMENTREQUESTCODE){
			int back = data.getExtras().getInt("back");
			payMentResult(back);
		}
	}
	//返回时--------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// The timer is cancelled before finishing, so no poll posts to the handler after the user
		// leaves.
		setResult(-1000);
		if(timer !=null){
			timer.cancel();
			timer =null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(timer !=null){
			timer.cancel();
			timer =null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polls resume only while an order exists and success is not showing; the WeChat poll
		// always restarts, and the order-state poll only for "MJ_" channels on tablets.
		if(timer == null && orderId != null && orderSuccVStub == null){//暂停时停下的查询重新开始
			wxPayBack();
			if(isPad && channelType.contains("MJ_")){
				checkOrderStatenTimer(orderId);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(timer !=null){
			timer.cancel();
			timer =null;
		}
	}

}
