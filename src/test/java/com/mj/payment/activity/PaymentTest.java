/*
 * Tests Payment_V2_Activity end to end against the stub server. It checks which product and end
 * date the screen shows, and which order it creates as the product changes by key or swipe. It
 * also checks which channel payment screen starts, with which extras, and how that screen's result
 * ends as paid or unpaid. Each channel SDK class has a static answerPaid switch that fixes whether
 * its simulated payment succeeds. The switch is reset to unpaid after every test so one test's
 * answer never leaks into the next, and the answer helper plays the system's part by building each
 * started screen and carrying its result back.
 */
package com.mj.payment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.dangbei.yunos.pay.YunOsPay;
import com.fun.pay.FunPay;
import com.hiveview.pay.CashPayActivity;
import com.huanw.pay.HuanWPay;
import com.mj.payment.R;
import com.mj.testsupport.AppTest;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.utils.TaskUtils;
import com.shafa.pay.ShaFaPay;
import com.xiaomi.mitv.osspay.sdk.client.PayRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void unpaid() {
		answerPaid(false);
	}

	/**
	 * Sets every SDK's switch together, so a test that moves between channels gets the same answer
	 * from each.
	 */
	private static void answerPaid(boolean paid) {
		DangBeiPayActivity.answerPaid(paid);
		CashPayActivity.answerPaid(paid);
		ShaFaPay.answerPaid(paid);
		YunOsPay.answerPaid(paid);
		PayRequest.answerPaid(paid);
		HuanWPay.answerPaid(paid);
		FunPay.answerPaid(paid);
	}

	/** Payment_V2 for a new user with 10 days left, once its first order is made. */
	private ActivityController<Payment_V2_Activity> open(String apk, String channel, int number, String privilege)
			throws Exception {
		// setup runs the activity to resumed; the first order is made asynchronously, so the
		// controller is returned only once orderId is set.
		final ActivityController<Payment_V2_Activity> c = Robolectric
				.buildActivity(Payment_V2_Activity.class, intent(apk, channel, number, privilege)).setup();
		waitFor(() -> field(c.get(), "orderId") != null);
		return c;
	}

	private Intent intent(String apk, String channel, int number, String privilege) throws Exception {
		// The activity and TaskUtils read these saved settings, so they are written before
		// authority() runs and before the intent is built.
		SharedPreferencesUtils.setParam(app, "apk_type", apk);
		SharedPreferencesUtils.setParam(app, "channel_type", channel);
		SharedPreferencesUtils.setParam(app, "DEVICEMESSAGE", "dev-" + channel);
		new TaskUtils(app).authority();
		// The JSESSIONID extra is read after authority() runs, so it carries whatever that call
		// saved, or the default.
		return new Intent(app, Payment_V2_Activity.class).putExtra("apkType", apk)
				.putExtra("channelType", channel).putExtra("number", number).putExtra("days", "10")
				.putExtra("JSESSIONID", (String) SharedPreferencesUtils.getParam(app, "JSESSIONID", ""))
				.putExtra("packageName", "com.example.course").putExtra("orderFrom", "test")
				.putExtra("privilege", privilege).putExtra("card", "CARD-7");
	}

	private static Object field(Object o, String name) {
		return ReflectionHelpers.getField(o, name);
	}

	/** The address of the picture a view was given. */
	private static String pic(Activity a, int id) {
		// The tag is an object whose model field holds the picture address; an untagged view gives
		// an empty result, so the endsWith checks fail instead of throwing.
		Object request = a.findViewById(id).getTag();
		return request == null ? "" : String.valueOf(field(request, "model"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private String endDate(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		// Example: with 10 days left and a 31-day product, endDate(41) is the payment_v2_time text
		// followed by the date 41 days from today.
		return app.getString(R.string.payment_v2_time) + new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Builds the screen that parent started (and any it starts in turn) and hands its result back. */
	private void answer(Activity parent) throws Exception {
		Intent request = nextStarted();
		// Copied so that the recorded request stays untouched for receiveResult while the copy
		// gets a component.
		Intent target = new Intent(request);
		if (target.getComponent() == null) {
			// An implicit intent is resolved against the package manager, because start needs a
			// class name.
			target.setComponent(target.resolveActivity(app.getPackageManager()));
		}
		final Activity child = start(target);
		// The child either answers by finishing or first opens its own screen; that screen is
		// answered recursively before this child's result is collected.
		waitFor(() -> child.isFinishing() || shadowOf(app).peekNextStartedActivity() != null);
		if (!child.isFinishing()) {
			answer(child);
		}
		waitFor(child::isFinishing);
		// Delivers the child's result code and intent to the parent, as the system would for the
		// original request.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	@Test
	public void showsTheChosenProductItsEndDateAndMakesItsOrder() throws Exception {
		// Each row gives the stub suffix for product number n, the big current picture, the small
		// next picture, the product id ordered and its days. For n=0 the year stub shows, and the
		// end date is 10+31=41 days ahead.
		String[][] cases = { { "year", "p_month_big", "p_year_small", "set_apk_1_1", "31" },
				{ "month", "p_year_big", "p_month_small", "set_apk_2", "365" } };
		for (int n = 0; n < 2; n++) {
			Payment_V2_Activity a = open("360_rcky", "DangBei", n, null).get();
			String stub = "view_stub_products_" + cases[n][0];
			assertNotNull(a.findViewById(id(stub + "_current_iv")));
			// Only the stub for the chosen product is inflated, so the other product's view is
			// absent.
			assertNull(a.findViewById(id("view_stub_products_" + cases[1 - n][0] + "_current_iv")));
			assertTrue(pic(a, id(stub + "_current_iv")).endsWith(cases[n][1] + ".png"));
			assertTrue(pic(a, id(stub + "_next_iv")).endsWith(cases[n][2] + ".png"));
			assertEquals(endDate(10 + Integer.parseInt(cases[n][4])), text(a, id(stub + "_time_tv")));
			// The order checked is the one made on open, looked up by the id the activity holds.
			JSONObject order = server.orders.get(field(a, "orderId"));
			assertEquals(cases[n][3], order.getString("productId"));
			assertEquals("test", order.getString("orderFrom"));
		}
	}

	private static int id(String name) {
		// Looks up generated ids by name so each case can choose its stub prefix.
		return ReflectionHelpers.getStaticField(R.id.class, name);
	}

	@Test
	public void keysAndSwipesMoveToTheNextProductAndOrderIt() throws Exception {
		final Payment_V2_Activity a = open("360_rcky", "DangBei", 0, null).get();
		// From product 0 the right key moves to the month product and makes order 2.
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		waitFor(() -> "2".equals(field(a, "orderId")));
		assertEquals("set_apk_2", server.orders.get("2").getString("productId"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_stub_products_month_current_iv).getVisibility());
		// The year panel is hidden through its parent container, not through the image itself.
		assertEquals(View.GONE, ((View) a.findViewById(R.id.view_stub_products_year_current_iv).getParent()).getVisibility());
		assertTrue(pic(a, R.id.view_stub_products_month_current_iv).endsWith("p_year_big.png"));
		assertTrue(pic(a, R.id.view_stub_products_month_next_iv).endsWith("p_month_small.png"));
		// 375 = 10 days left + 365.
		assertEquals(endDate(375), text(a, R.id.view_stub_products_month_time_tv));

		// A drag from x=300 to x=100, 200 pixels to the left, switches back to the year product
		// and makes order 3.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		waitFor(() -> "3".equals(field(a, "orderId")));
		assertEquals("set_apk_1_1", server.orders.get("3").getString("productId"));
		assertEquals(View.VISIBLE, ((View) a.findViewById(R.id.view_stub_products_year_current_iv).getParent()).getVisibility());
		assertTrue(pic(a, R.id.view_stub_products_year_next_iv).endsWith("p_year_small.png"));
	}

	@Test
	public void otherKeysPlainTapsAndMissingProductsMakeNoNewOrder() throws Exception {
		Payment_V2_Activity a = open("360_rcky", "DangBei", 0, null).get();
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		// A 10-pixel move counts as a tap, not a swipe.
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 210, 100, 0));
		// The sleep and the idle give any late order request time to reach the server before
		// counting; only the order from opening may exist.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, server.callsTo("insertorder").size());
		assertEquals("set_apk_1_1", field(a, "productId"));

		// With no products on the server, neither the key nor the swipe can set an orderId; the
		// activity is built directly because open's wait would time out.
		server.data.remove("products");
		a = Robolectric.buildActivity(Payment_V2_Activity.class, intent("360_rcky", "DangBei", 0, null)).setup().get();
		a.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		assertNull(field(a, "orderId"));
	}

	@Test
	public void eachChannelPaysInItsOwnScreenAndReturnsItsAnswer() throws Exception {
		// Each row gives the channel setting, the short class name of the screen it must start and
		// one extra that screen needs. Even rows order by clicking the first order button and odd
		// rows by the center key.
		String[][] channels = { { "DangBei", "DangBeiPaymentActivity", "privilege" },
				{ "DangBei_dz_abc", "DangBeiPaymentActivity", "JSESSIONID" },
				{ "doMyBox", "DoMyBoxPaymentActivity", "packageName" }, { "ShaFa", "ShaFaPaymentActivity", "shaFaNotifyUrl" },
				{ "DangBei_YunOS", "DangBeiYunOsPaymentActivity", "orderCode" },
				{ "XiaoMi", "XiaoMiPaymentActivity", "xiaoMiAPPId" }, { "HuanW", "HuanWPaymentActivity", "huanWAppPayKey" },
				{ "Fun", "FunPaymentActivity", "packageName" } };
		for (int paid = 0; paid < 2; paid++) {
			// The first pass answers every SDK as unpaid, the second as paid.
			answerPaid(paid == 1);
			for (int i = 0; i < channels.length; i++) {
				Payment_V2_Activity a = open("360_rcky", channels[i][0], 0, null).get();
				if (i % 2 == 0) {
					a.findViewById(R.id.view_stub_products_year_order_btn_01_iv).performClick();
				} else {
					a.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
				}
				Intent sent = shadowOf(app).peekNextStartedActivity();
				// The regex strips the package, so only the simple class name is compared.
				assertEquals(channels[i][1], sent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
				Bundle extras = sent.getExtras();
				JSONObject order = server.orders.get(field(a, "orderId"));
				assertEquals(order.getString("orderCode"), extras.getString("orderCode"));
				assertEquals("15.00", extras.getString("orderPrice"));
				assertNotNull(extras.get(channels[i][2]));
				answer(a);
				TextView done = (TextView) a.findViewById(R.id.view_stub_success_time_tv);
				// The channel name is the failure message; the success view exists only after a
				// paid answer.
				assertEquals(channels[i][0], paid == 1, done != null);
				// On success the product panel is hidden; an unpaid answer leaves it on screen.
				assertEquals(paid == 1 ? View.GONE : View.VISIBLE,
						((View) a.findViewById(R.id.view_stub_products_year_current_iv).getParent()).getVisibility());
				if (paid == 1) {
					// 41 = 10 days left + 31 for the year product ordered.
					assertEquals(endDate(41), done.getText().toString());
				}
				// Row 5 is XiaoMi, whose request data PayRequest keeps for inspection.
				if (i == 5) {
					Bundle asked = PayRequest.lastData();
					// 1500 is the 15.00 price in hundredths.
					assertEquals(1500L, asked.getLong("extra_price"));
					assertEquals(2882303761517L, asked.getLong("extra_appid"));
					assertEquals(order.getString("orderCode"), asked.getString("extra_corderId"));
				}
			}
		}
		// No intent here carries a privilege, so no card may be used up, paid or not.
		assertTrue(server.usedCards.isEmpty());
	}

	@Test
	public void aChannelScreenThatGetsNoPaymentEndsUnpaid() throws Exception {
		for (String channel : new String[] { "doMyBox", "DangBei" }) {
			Payment_V2_Activity a = open("360_rcky", channel, 0, null).get();
			a.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			final Activity child = startNext();
			// The channel screen's own request is cancelled, which must make it finish with back
			// set to 0; 99 is the default and shows that the extra was missing.
			shadowOf(child).receiveResult(nextStarted(), Activity.RESULT_CANCELED, null);
			waitFor(child::isFinishing);
			assertEquals(channel, 0, shadowOf(child).getResultIntent().getIntExtra("back", 99));
		}
		// Started directly with an order id that the server does not know, the DoMyBox screen
		// still finishes with back 0.
		Intent noOrder = new Intent(app, DoMyBoxPaymentActivity.class).putExtra("orderId", "none")
				.putExtra("apkType", "360_rcky").putExtra("packageName", "com.example.course");
		final Activity child = start(noOrder);
		waitFor(child::isFinishing);
		assertEquals(0, shadowOf(child).getResultIntent().getIntExtra("back", 99));
	}

	@Test
	public void aPaidDangBeiOrderWithAPrivilegeUsesUpTheCard() throws Exception {
		// The product's apkType is changed so that the stub offers it to the xxyy_tbfd app opened
		// below.
		server.data.getJSONArray("products").getJSONObject(0).put("apkType", "xxyy_tbfd");
		// Privilege "1" puts the privilege on the order; once paid, the order uses up the intent's
		// card, CARD-7.
		Payment_V2_Activity a = open("xxyy_tbfd", "DangBei", 0, "1").get();
		DangBeiPayActivity.answerPaid(true);
		a.findViewById(R.id.view_stub_products_year_order_btn_01_iv).performClick();
		answer(a);
		// The card is reported as used asynchronously after payment, hence the wait.
		waitFor(() -> server.usedCards.contains("CARD-7"));
		assertEquals("1", server.orders.get("1").getString("privilege"));
	}

	@Test
	public void outsideAPadWeChatAsksForItsAppAndAlipayFails() throws Exception {
		Payment_V2_Activity a = open("360_rcky", "MJ_box", 0, null).get();
		// Without the xlarge qualifier the screen is not a pad, and MJ_box shows a second order
		// button.
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_stub_products_year_order_btn_02_iv).getVisibility());
		a.findViewById(R.id.view_stub_products_year_order_btn_01_iv).performClick();
		// The first button's path ends in a toast saying its client app is not installed, and the
		// second's in a payment-failed toast.
		waitFor(() -> "未检测到微信客户端，请安装微信客户端！".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.view_stub_products_year_order_btn_02_iv).performClick();
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// There is one appPay call per button, and neither call reached the success view.
		assertEquals(2, server.callsTo("appPay").size());
		assertNull(a.findViewById(R.id.view_stub_success_time_tv));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void onAPadTheQrCodeIsPolledUntilPaidAndTimersStop() throws Exception {
		// way 0 pays, 1 presses back, 2 pauses and 3 destroys; after each the polling timer must
		// be gone.
		for (int way = 0; way < 4; way++) {
			ActivityController<Payment_V2_Activity> c = open("360_rcky", "MJ_pad", 0, null);
			final Payment_V2_Activity a = c.get();
			final String orderId = (String) field(a, "orderId");
			assertEquals(View.VISIBLE, a.findViewById(R.id.view_stub_products_year_pay_hint).getVisibility());
			// The QR picture is named after the order id the stub created.
			waitFor(() -> pic(a, R.id.view_stub_products_year_logo_iv).endsWith("qr_" + orderId + ".png"));
			final int asked = server.callsTo("checkOrderState").size();
			// One more checkOrderState call than counted proves that polling is running.
			waitFor(() -> server.callsTo("checkOrderState").size() > asked);
			if (way == 0) {
				server.payOrder(orderId);
				waitFor(() -> a.findViewById(R.id.view_stub_success_time_tv) != null);
				assertEquals(endDate(41), text(a, R.id.view_stub_success_time_tv));
			} else if (way == 1) {
				a.onBackPressed();
			} else if (way == 2) {
				c.pause();
			} else {
				c.destroy();
			}
			assertNull(field(a, "timer"));
			if (way == 2) {
				// Resuming restarts polling, so a payment made afterwards still reaches the
				// success view.
				c.resume();
				server.payOrder(orderId);
				waitFor(() -> a.findViewById(R.id.view_stub_success_time_tv) != null);
			}
		}
	}
}
