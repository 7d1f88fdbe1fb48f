/*
 * Drives the user centre screen under Robolectric against the test server. Each test seeds
 * preferences and a session through device, then gets a screen from open, which returns only once
 * both the user id text and the product grid adapter are filled. It then checks what the screen
 * shows and the intents it starts. The paid days given on the server decide which product images
 * the grid lists and the days extra of the order intent. Tests on xlarge screens check the polling
 * path, which must end with the activity's timer field null whether a phone gets bound or the
 * screen is left.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.testsupport.AppTest;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.utils.TaskUtils;
import com.obrilor.sdk.api.FunSdkHelper;
import com.obrilor.sdk.api.UserAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends AppTest {

	/**
	 * The application context is shared by the tests and the activity, so values written through
	 * SharedPreferencesUtils here are the ones the screen reads.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void noFunAccount() {
		// FunSdkHelper keeps one instance for the whole run, so without this an account set by one
		// test would still be there in the next and show the Fun login.
		FunSdkHelper.getInstance().setDefAccount(null);
	}

	/** A device of this channel with a session (user MJ00000001), given that many paid days. */
	private void device(String channel, int paidDays) {
		// These values go in before TaskUtils.authority, which gets only the context, so it can
		// read them from there; the package name set here is what the order intent later carries
		// as packageName.
		SharedPreferencesUtils.setParam(app, "apk_type", "360_rcky");
		SharedPreferencesUtils.setParam(app, "channel_type", channel);
		SharedPreferencesUtils.setParam(app, "DEVICEMESSAGE", "box-1");
		SharedPreferencesUtils.setParam(app, "packageName", "com.mj.tv.ott_360ky_rcky");
		new TaskUtils(app).authority();
		// With zero days no paid time is given, which the polling and phone tests use; a positive
		// count also reaches the order page as its days extra, e.g. 31 becomes "31".
		if (paidDays > 0) {
			server.givePaidTime("MJ00000001", paidDays);
		}
	}

	/** Opens the user centre and waits until it shows the user and the product grid. */
	private UserCenterActivity open() throws Exception {
		// setup runs create, start and resume, but the user and products arrive later, so the
		// screen is handed back only once the condition below holds.
		final UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both parts are needed: a filled adapter alone does not mean the user answer has
				// been shown, and the other way round.
				return grid(a).getAdapter() != null && text(a, R.id.user_center_userId_tv).length() > 0;
			}
		});
		return a;
	}

	private static GridView grid(UserCenterActivity a) {
		return (GridView) a.findViewById(R.id.user_center_product_gv);
	}

	private static CharSequence text(UserCenterActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText();
	}

	@Test
	public void showsUserAndProductsAndOpensTheOrderPage() throws Exception {
		device("MJ", 31);
		UserCenterActivity a = open();
		// The user id text is a Spanned made of two string resources with "1" between them for
		// this user; the first ForegroundColorSpan must cover exactly that "1" and be opaque red
		// 0xFFFF0000.
		Spanned id = (Spanned) text(a, R.id.user_center_userId_tv);
		assertEquals(a.getString(R.string.user_center_userId_tv_name_01) + "1"
				+ a.getString(R.string.user_center_userId_tv_name_02), id.toString());
		ForegroundColorSpan red = id.getSpans(0, id.length(), ForegroundColorSpan.class)[0];
		assertEquals(0xFFFF0000, red.getForegroundColor());
		assertEquals("1", id.subSequence(id.getSpanStart(red), id.getSpanEnd(red)).toString());
		assertEquals("已购产品：连续包月", text(a, R.id.user_center_productName_tv).toString());
		// The expiry text is compared with pEndTime as the server holds it for this user, so no
		// fixed date appears in the test.
		assertEquals("到期时间：" + server.userByCode("MJ00000001").getString("pEndTime"),
				text(a, R.id.user_center_mytime_tv).toString());
		// shadowOf on the background drawable tells which resource it was created from, here the
		// one for the ott_360ky_rcky package.
		assertEquals(R.drawable.ott_360ky_rcky_user_center_bg,
				shadowOf(a.findViewById(R.id.ll_user_center_bg).getBackground()).getCreatedFromResId());
		GridView grid = grid(a);
		// With 31 paid days on channel MJ both the month and the year card are listed, month
		// first; each item is the image URL on the test server.
		assertEquals(2, grid.getCount());
		assertEquals(server.url() + "/img/p_month_big_setprice.png", grid.getItemAtPosition(0));
		assertEquals(server.url() + "/img/p_year_big_setprice.png", grid.getItemAtPosition(1));

		// not a pad: the login text opens the auth page in the web view
		a.findViewById(R.id.user_center_login_tv).performClick();
		// The auth URL is the server's authPage path followed by the user code, apk type and
		// channel: MJ00000001, 360_rcky and MJ here.
		assertEquals("http://www.appstore.example/ott/user/u/authPage/MJ00000001/360_rcky/MJ",
				shadowOf((android.webkit.WebView) a.findViewById(R.id.user_center_webView)).getLastLoadedUrl());

		// The clicked position 1, the year card, reaches the order page as its number extra.
		grid.performItemClick(null, 1, 1);
		Intent order = nextStarted();
		assertEquals(Payment_V2_Activity.class.getName(), order.getComponent().getClassName());
		assertEquals(1, order.getIntExtra("number", -1));
		assertEquals("360_rcky", order.getStringExtra("apkType"));
		assertEquals("MJ", order.getStringExtra("channelType"));
		// The session id is compared with the stored preference, not with a fixed value, since the
		// server hands it out.
		assertEquals(SharedPreferencesUtils.getParam(app, "JSESSIONID", ""), order.getStringExtra("JSESSIONID"));
		assertEquals("com.mj.tv.ott_360ky_rcky", order.getStringExtra("packageName"));
		assertEquals("31", order.getStringExtra("days"));
		assertTrue(order.getBooleanExtra("isOpenPayment", false));
		assertEquals("userCenterPage", order.getStringExtra("orderFrom"));
		assertEquals("userCenterPageID", order.getStringExtra("entityId"));
	}

	@Test
	public void xiaoMiSkipsTheYearCardPast31DaysAndAllPast365() throws Exception {
		device("XiaoMi", 100);
		GridView grid = grid(open());
		assertEquals(1, grid.getCount());
		assertEquals(server.url() + "/img/p_month_big_setprice.png", grid.getItemAtPosition(0));
		server.givePaidTime("MJ00000001", 300);
		assertEquals(0, grid(open()).getCount());
	}

	/** Waits until the activity has had the user's answer twice (the first poll included). */
	private static void polled(final UserCenterActivity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// reloadNum is a private field read by reflection, so renaming it in the activity
				// breaks this test only at run time.
				return ((ImageView) a.findViewById(R.id.user_center_bind_phone_iv)).getDrawable() != null
						&& (Integer) ReflectionHelpers.getField(a, "reloadNum") >= 2;
			}
		});
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void padPollsTheUserUntilAPhoneIsBoundOrItIsLeft() throws Exception {
		device("MJ", 0);
		// First screen: leaving it with back while it still polls must drop its timer.
		UserCenterActivity left = open();
		polled(left);
		left.onBackPressed();
		assertNull(ReflectionHelpers.getField(left, "timer"));

		final UserCenterActivity a = open();
		// Second screen: with no phone bound, the no-bind layout shows until a poll after
		// bindPhone brings the bound layout.
		assertEquals(View.VISIBLE, a.findViewById(R.id.user_center_no_bind_phone_lLayout).getVisibility());
		polled(a);
		server.bindPhone("MJ00000001", "13812345678");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.user_center_bind_phone_lLayout).getVisibility() == View.VISIBLE;
			}
		});
		// The phone is masked by keeping characters 0 to 2 and those from index 7 on, with four
		// stars between: 13812345678 shows as 138****5678.
		assertEquals("手机号码为：138****5678", text(a, R.id.user_center_bind_phone_tv_phone).toString());
		assertEquals(View.GONE, a.findViewById(R.id.user_center_no_bind_phone_lLayout).getVisibility());
		// Once a phone is shown, polling stops and the timer is cleared.
		assertNull(ReflectionHelpers.getField(a, "timer"));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void aPollAnsweredAfterLeavingStartsNoNewPolling() throws Exception {
		device("MJ", 0);
		final CountDownLatch answer = new CountDownLatch(1);
		final AtomicInteger users = new AtomicInteger();
		server.onCall = new Consumer<String>() {
			public void accept(String call) {
				// Only user calls are counted, and only the second one blocks, so authority and
				// the first load go through.
				if (call.equals("user") && users.incrementAndGet() == 2) {
					try {
						answer.await();
					} catch (InterruptedException e) {
						// await can be interrupted, and accept cannot throw a checked exception,
						// so the interrupt is rethrown unchecked.
						throw new IllegalStateException(e);
					}
				}
			}
		};
		ActivityController<UserCenterActivity> c = Robolectric.buildActivity(UserCenterActivity.class).setup();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return users.get() == 2;
			}
		});
		// destroy runs while the second poll is still unanswered, which is the order this test
		// needs.
		UserCenterActivity a = c.destroy().get();
		answer.countDown();
		// handler is reached directly because the test shares the activity's package; the loop
		// gives message 1 up to 10 seconds to be queued and fails the assertion after that.
		for (long end = System.currentTimeMillis() + 10000; !a.handler.hasMessages(1); Thread.sleep(10)) {
			assertTrue(System.currentTimeMillis() < end);
		}
		// Robolectric's main looper runs queued messages only when idled, so this handles message
		// 1 before the timer is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ReflectionHelpers.getField(a, "timer"));
	}

	@Test
	public void showsAShortBoundPhone() throws Exception {
		device("MJ", 0);
		server.bindPhone("MJ00000001", "12345678");
		// With the masking above, an 8-digit number keeps 123 and then only its character at index
		// 7: 12345678 gives 123****8.
		assertEquals("手机号码为：123****8", text(open(), R.id.user_center_bind_phone_tv_phone).toString());
	}

	@Test
	public void funLoginShowsOnlyWithAnAccountAndStoresItAtTheServer() throws Exception {
		device("Fun", 0);
		// Without a Fun account the login view stays gone.
		assertEquals(View.GONE, open().findViewById(R.id.user_center_funlogin).getVisibility());
		FunSdkHelper.getInstance().setDefAccount(new UserAccount("tv_user", "pw"));
		// A new screen is opened because the account has to be set before the screen checks for
		// it.
		View login = open().findViewById(R.id.user_center_funlogin);
		assertEquals(View.VISIBLE, login.getVisibility());
		login.performClick();
		Map<String, String> stored = server.funAccounts.get(0);
		// fun_tv_user is the login id that FunSdkHelper builds from the account name; the server
		// must store it with the password, the name and the session id as authority.
		assertEquals("fun_tv_user", stored.get("gameLoginId"));
		assertEquals("pw", stored.get("gameLoginPwd"));
		assertEquals("tv_user", stored.get("funUserName"));
		assertEquals(SharedPreferencesUtils.getParam(app, "JSESSIONID", ""), stored.get("authority"));
	}
}
