/*
 * Starts each home screen version after saving settings that choose its apk type, channel and days
 * left. It compares the title bars and pager pages, flattened to text, with the stub server's
 * menu, and follows tiles into topics, the user centre and payment. Further tests cover the ad
 * popup for members with fewer than fifteen days, the exit screen with System.exit caught, empty
 * or non-JSON server answers, and the free-channel button.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.testsupport.AppTest;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.fragment.HomeFragment;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.utils.TaskUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

/** The home screens, the ad popup and the exit screen, against the stub server's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTest {

	/**
	 * Each row pairs a home activity with the id of its pager, for the tests that run over all
	 * four versions.
	 */
	private static final Object[][] HOMES = {
			{Home_V4_Activity.class, R.id.vp_home_v4_down_viewpager},
			{HomeActivity.class, R.id.vp_home_course_viewpager},
			{Home_V2_Activity.class, R.id.home_main_vvpager},
			{Home_V3_Activity.class, R.id.activity_home_v3_viewpager}};

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The home reads these when it is built, so they must be saved and authority() run first.
	 */
	private void settings(String apkType, int days) {
		SharedPreferencesUtils.setParam(app, "apk_type", apkType);
		SharedPreferencesUtils.setParam(app, "channel_type", "DangBei");
		SharedPreferencesUtils.setParam(app, "DEVICEMESSAGE", "Android_test");
		SharedPreferencesUtils.setParam(app, "days", days);
		new TaskUtils(app).authority();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T home(Object type) {
		// Builds the activity without intent extras and runs it to resumed.
		return Robolectric.buildActivity((Class<T>) type).setup().get();
	}

	/** The texts a view shows, each followed by ";". */
	private static String text(View view) {
		// Flattens a view tree depth first: a group holding TextViews A and B gives "A;B;", and
		// views that are neither add nothing.
		if (view instanceof TextView) {
			return ((TextView) view).getText() + ";";
		}
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += text(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	/** The view of a pager's page, once a home page has its tiles. */
	private static ViewGroup page(ViewPager pager, int index) throws Exception {
		// Takes the fragment for the index from the adapter and waits until it has a view; a
		// HomeFragment must also hold at least one tile.
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		waitFor(() -> page.getView() != null
				&& (!(page instanceof HomeFragment) || ((ViewGroup) page.getView()).getChildCount() > 0));
		return (ViewGroup) page.getView();
	}

	private static Intent opens(View view, Class<?> screen) throws Exception {
		view.performClick();
		// nextStarted consumes the intent, so later calls see only screens started after this
		// click.
		Intent next = nextStarted();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void opensTopic(View tile, String id, String apkType) throws Exception {
		Intent topic = opens(tile, TopicsActivity.class);
		assertEquals(id, topic.getStringExtra("start_activity_zt_id"));
		assertEquals("zt", topic.getStringExtra("start_activity_zt_string"));
		assertEquals(apkType, topic.getStringExtra("apkType"));
	}

	@Test
	public void v4FromTheStoreStart() throws Exception {
		start(new Intent(app, MainActivity.class).putExtra("channelType", "DangBei").putExtra("apkType", "360_rcky"));
		// MainActivity hands off to Home_V4_Activity as the next started screen.
		Home_V4_Activity home = startNext();
		ViewGroup titles = home.findViewById(R.id.rg_home_v4_activity_title);
		waitFor(() -> titles.getChildCount() == 3);
		assertEquals("同步课堂;精品专题;个人中心;", text(titles));
		ViewPager pager = home.findViewById(R.id.vp_home_v4_down_viewpager);
		assertEquals("一年级语文;一年级数学;会员中心;", text(page(pager, 0)));
		// The second tile on the first page opens topic t103.
		opensTopic(page(pager, 0).getChildAt(1), "t103", "360_rcky");
		titles.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) titles.getChildAt(1)).isChecked());
		assertEquals("古诗专题;", text(page(pager, 1)));
		titles.getChildAt(2).performClick();
		assertFalse(((RadioButton) titles.getChildAt(1)).isChecked());
		// No days setting was saved in this test, and the member page reports 0 days.
		assertEquals("会员剩余 0 天，进入个人中心;", text(page(pager, 2)));
		// The whole member page is clickable and opens the user centre.
		opens(page(pager, 2), UserCenterActivity.class);
	}

	@Test
	public void homeActivity() throws Exception {
		settings("360_rcky", 0);
		HomeActivity home = home(HomeActivity.class);
		ViewGroup titles = home.findViewById(R.id.rd_home_activity_title);
		waitFor(() -> titles.getChildCount() == 2);
		assertEquals("同步课堂;精品专题;", text(titles));
		ViewPager pager = home.findViewById(R.id.vp_home_course_viewpager);
		assertEquals("一年级语文;一年级数学;会员中心;", text(page(pager, 0)));
		titles.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals("古诗专题;", text(page(pager, 1)));
		// The first tile on the first page opens t100.
		opensTopic(page(pager, 0).getChildAt(0), "t100", "360_rcky");
		opens(home.findViewById(R.id.iv_home_activity_me), UserCenterActivity.class);
	}

	@Test
	public void homeV2() throws Exception {
		settings("xx_tb_bsd", 0);
		Home_V2_Activity home = home(Home_V2_Activity.class);
		ViewGroup tabs = home.findViewById(R.id.tabs);
		waitFor(() -> tabs.getChildCount() == 2);
		assertEquals("同步课堂;精品专题;", text(tabs));
		ViewPager pager = home.findViewById(R.id.home_main_vvpager);
		// This version opens on its second page with the second tab checked.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(((RadioButton) tabs.getChildAt(1)).isChecked());
		assertEquals("古诗专题;", text(page(pager, 1)));
		tabs.getChildAt(0).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(((RadioButton) tabs.getChildAt(1)).isChecked());
		opensTopic(page(pager, 0).getChildAt(2), "t102", "xx_tb_bsd");
		// The bottom bar holds one view, and the icon has a background.
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.home_bottom_rl)).getChildCount());
		assertTrue(home.findViewById(R.id.iv_icon).getBackground() != null);
	}

	@Test
	public void homeV3() throws Exception {
		settings("360_rcky", 3);
		Home_V3_Activity home = home(Home_V3_Activity.class);
		ViewGroup titles = home.findViewById(R.id.activity_home_v3_title_rg);
		waitFor(() -> titles.getChildCount() == 2);
		assertEquals("同步课堂;个人中心;", text(titles));
		ViewPager pager = home.findViewById(R.id.activity_home_v3_viewpager);
		assertEquals("一年级语文;一年级数学;会员中心;", text(page(pager, 0)));
		titles.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		// The 3 days saved above appear in the member page text.
		assertEquals("会员剩余 3 天，进入个人中心;", text(page(pager, 1)));
		opensTopic(page(pager, 0).getChildAt(0), "t100", "360_rcky");
		// opened from the V2 home, back returns there without the ad
		Robolectric.buildActivity(Home_V3_Activity.class, new Intent().putExtra("fromType", "homeV2Act"))
				.setup().get().onBackPressed();
		// Back starts a screen with againStart false, so the ad is not shown again.
		assertFalse(nextStarted().getBooleanExtra("againStart", true));
	}

	@Test
	public void adPopupClosesAtTheCountdownsEndOrOpensPayment() throws Exception {
		settings("xx_tb_rjb", 14);
		home(Home_V4_Activity.class);
		// With 14 days left the home starts the ad popup, whose picture is named after the apk
		// type.
		Intent ad = nextStarted();
		assertEquals(server.url() + "/img/ad_xx_tb_rjb.png", ad.getStringExtra("adPic"));
		ActivityActivity popup = start(ad);
		// Nine seconds on the looper clock leave the popup open and two more close it, so the
		// countdown ends between 9 and 11 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertFalse(popup.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(popup.isFinishing());
		popup = start(ad);
		// Tapping the popup opens payment marked as coming from the ad and closes the popup.
		Intent pay = opens(popup.findViewById(R.id.view_activity_activity_pop), Payment_V2_Activity.class);
		assertEquals("dialogAD", pay.getStringExtra("orderFrom"));
		assertTrue(popup.isFinishing());
	}

	@Test
	public void exitStaysOrLeaves() throws Exception {
		settings("360_rcky", 20);
		Home_V4_Activity home = home(Home_V4_Activity.class);
		// Back does not leave at once; it starts the exit screen for a result.
		home.onBackPressed();
		Intent ask = nextStarted();
		ExitActivity exit = start(ask);
		exit.findViewById(R.id.btn_exit_stay).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
		// Handing RESULT_OK back to the home keeps it open.
		shadowOf(home).receiveResult(ask, Activity.RESULT_OK, null);
		assertFalse(home.isFinishing());
		exit = start(ask);
		exit.onBackPressed();
		assertTrue(exit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
		// Delivering RESULT_CANCELED makes the home call System.exit, which would end the test
		// JVM. This manager turns the exit into a SecurityException and allows every other
		// permission check so the test keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			shadowOf(home).receiveResult(ask, Activity.RESULT_CANCELED, null);
			fail("the app did not end");
		} catch (SecurityException e) {
			// The home was already finishing when it tried to exit.
			assertTrue(home.isFinishing());
		} finally {
			// Removes the manager even if an assertion fails, so later tests run without it.
			System.setSecurityManager(null);
		}
	}

	@Test
	public void fifteenDaysOrMoreSkipTheAd() throws Exception {
		// At 15 days no home asks the server for an ad and none starts the popup.
		settings("xx_tb_rjb", 15);
		for (Object[] screen : HOMES) {
			ViewPager pager = ((Activity) home(screen[0])).findViewById((Integer) screen[1]);
			// A pager adapter shows that the menu has loaded, by which time any ad request would
			// have been made.
			waitFor(() -> pager.getAdapter() != null);
		}
		assertTrue(server.callsTo("findAd").isEmpty());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void anEmptyMenuBuildsNoPager() throws Exception {
		settings("360_rcky", 20);
		// An empty configs object leaves the menu with no entries.
		server.data.put("configs", JSON.parseObject("{}"));
		for (Object[] screen : HOMES) {
			ViewPager pager = ((Activity) home(screen[0])).findViewById((Integer) screen[1]);
			// Once the loading dialog is dismissed the load is over, and the pager must still have
			// no adapter.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertNull(pager.getAdapter());
		}
	}

	@Test
	public void anAdReplyThatIsNotJsonLoadsTheMenuOnce() throws Exception {
		// Each home's title bar id and the number of titles the menu gives it, in HOMES order.
		Object[][] titleBars = { { R.id.rg_home_v4_activity_title, 3 }, { R.id.rd_home_activity_title, 2 },
				{ R.id.tabs, 2 }, { R.id.activity_home_v3_title_rg, 2 } };
		for (int i = 0; i < HOMES.length; i++) {
			// Index 2 is Home_V2_Activity, which is tested with the xx_tb_bsd apk type.
			String apkType = i == 2 ? "xx_tb_bsd" : "360_rcky";
			settings(apkType, 5);
			// An ad reply that is not JSON must not make the home load the menu a second time.
			server.data.getJSONObject("ads").put(apkType, "no ad today");
			ViewGroup titles = ((Activity) home(HOMES[i][0])).findViewById((Integer) titleBars[i][0]);
			int count = (Integer) titleBars[i][1];
			waitFor(() -> titles.getChildCount() >= count);
			// The extra wait and idle give a second load time to land; the title count must still
			// match exactly and not double.
			Thread.sleep(500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(count, titles.getChildCount());
		}
	}

	@Test
	public void freeChannelAnswerShowsOrHidesTheProductButton() throws Exception {
		settings("xx_tb_rjb", 20);
		// The free-channel screen shows this saved user code.
		SharedPreferencesUtils.setParam(app, "u_code", "MJ00000007");
		View product = ((Activity) home(HomeActivity.class)).findViewById(R.id.iv_home_activity_product_);
		// For xx_tb_rjb the server's answer makes the product button visible.
		waitFor(() -> product.getVisibility() == View.VISIBLE);
		Intent free = opens(product, FreeChannelApkActivity.class);
		// The screen's content reads a free period of 30 days and the saved user id.
		assertEquals("免费期：30 天;用户ID：MJ00000007;", text(start(free).findViewById(android.R.id.content)));
		settings("360_rcky", 20);
		ActivityController<HomeActivity> other = Robolectric.buildActivity(HomeActivity.class).create();
		View hidden = other.get().findViewById(R.id.iv_home_activity_product_);
		// Forcing the button visible between create and start shows that the server's answer, not
		// the layout, hides it for 360_rcky.
		hidden.setVisibility(View.VISIBLE);
		other.start().resume().visible();
		waitFor(() -> hidden.getVisibility() == View.GONE);
	}
}
