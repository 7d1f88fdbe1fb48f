/*
 * Starts the launcher MainActivity of this package under Robolectric and follows it to the store's
 * MainActivity and on to Home_V4_Activity. The tests check what start-up stores and which server
 * calls it makes, and in what order. The launcher forwards channel DangBei, apk type 360_rcky and
 * isFree false, and the store's start-up stores these with the device string, session, user code
 * and days. Pointing the mj.server property at a closed port leaves start-up with no server.
 */
package com.mj.tv.ott_360ky_rcky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.mj.sdk.manager.MJsdkManager;
import com.mj.testsupport.AppTest;
import com.mj.tv.appstore.activity.Home_V4_Activity;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.utils.SystemUtils;
import com.mj.tv.ott_360ky_rcky.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends AppTest {

	@Test
	public void launcherOpensTheStoreWhenTheServerAnswers() throws Exception {
		final Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent store = nextStarted();
		assertEquals(com.mj.tv.appstore.activity.MainActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("DangBei", store.getStringExtra("channelType"));
		assertEquals("360_rcky", store.getStringExtra("apkType"));
		assertFalse(store.getBooleanExtra("isFree", true));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The launcher finishes only after starting the store, possibly later than setup,
				// hence the wait.
				return launcher.isFinishing();
			}
		});
	}

	@Test
	public void launcherShowsTheNoticeWhenNoServerAnswers() throws Exception {
		// Port 0 gets a free port; closing it at once leaves a port no one listens on, so every
		// connection is refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("mj.server", "http://127.0.0.1:" + closed.getLocalPort() + "/ott");
		Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		final View notice = launcher.findViewById(R.id.ll_main_activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notice.getVisibility() == View.VISIBLE;
			}
		});
		// With no answer the launcher shows the notice and the connect_toast text, starts nothing
		// and stays open.
		assertEquals(launcher.getString(R.string.connect_toast), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(launcher.isFinishing());
	}

	@Test
	public void storeStartUpStoresTheUserAndReachesHome() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The device string is built the same way the stored DEVICEMESSAGE is expected to look:
		// Android_, then version, brand, model and app version joined by #.
		String device = "Android_" + SystemUtils.getSystemVersion() + "#" + SystemUtils.getDeviceBrand() + "#"
				+ SystemUtils.getSystemModel() + "#" + SystemUtils.getAppVersionName(context);
		// Authorising first creates user MJ00000001 so it can be given 40 days before start-up
		// looks the user up.
		MJsdkManager.authority(device, "360_rcky", "DangBei");
		server.givePaidTime("MJ00000001", 40);

		Robolectric.buildActivity(MainActivity.class).setup();
		// startNext starts the store screen the launcher asked for, and the store then asks for
		// the home screen.
		startNext();
		assertEquals(Home_V4_Activity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("DangBei", SharedPreferencesUtils.getParam(context, "channel_type", ""));
		assertEquals("360_rcky", SharedPreferencesUtils.getParam(context, "apk_type", ""));
		assertEquals(false, SharedPreferencesUtils.getParam(context, "isFree", true));
		assertEquals(device, SharedPreferencesUtils.getParam(context, "DEVICEMESSAGE", ""));
		assertFalse(((String) SharedPreferencesUtils.getParam(context, "JSESSIONID", "")).isEmpty());
		assertEquals("MJ00000001", SharedPreferencesUtils.getParam(context, "u_code", ""));
		// The days are stored as an int, 40, equal to the paid time given above.
		assertEquals(40, SharedPreferencesUtils.getParam(context, "days", 0));
		// findDBAD is asked once, and start-up reuses the same user instead of making a second
		// one.
		assertTrue(server.callsTo("findDBAD").size() == 1 && server.users.size() == 1);
	}

	@Test
	public void dangBeiAdRunsBeforeTheSessionWhenTheServerAsksForIt() throws Exception {
		server.data.put("dangBeiAd", true);
		Robolectric.buildActivity(MainActivity.class).setup();
		startNext();
		assertEquals(Home_V4_Activity.class.getName(), nextStarted().getComponent().getClassName());
		// When the server asks for the ad, the ad check comes before the session is opened, and
		// start-up still reaches home.
		assertEquals("[httpResult, findDBAD, authority, user]", server.calls.subList(0, 4).toString());
	}

	@Test
	public void anAdCheckWithoutItsAnswerStillReachesHome() throws Exception {
		// With the key removed, the ad check's answer lacks it, and start-up must not stop there.
		server.data.remove("dangBeiAd");
		Robolectric.buildActivity(MainActivity.class).setup();
		startNext();
		assertEquals(Home_V4_Activity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
