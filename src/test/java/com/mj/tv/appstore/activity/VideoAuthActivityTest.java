/*
 * Checks how the video auth screen chooses between playing a video and ordering. Each test starts
 * the screen with a video id, a grade id, course t100, an order source and a free flag, then reads
 * the next intent it starts. Free videos go straight to the player without the server's isPlay
 * call. Paid ones open the order page until the user has paid time, and a session the server no
 * longer knows is renewed before the URL is fetched. session stores a channel and a session before
 * every test.
 */
package com.mj.tv.appstore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mj.app.player.PlayerActivity;
import com.mj.payment.activity.Payment_V2_Activity;
import com.mj.testsupport.AppTest;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;
import com.mj.tv.appstore.utils.TaskUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class VideoAuthActivityTest extends AppTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void session() {
		SharedPreferencesUtils.setParam(app, "apk_type", "360_rcky");
		SharedPreferencesUtils.setParam(app, "channel_type", "MJ");
		SharedPreferencesUtils.setParam(app, "DEVICEMESSAGE", "dev1");
		new TaskUtils(app).authority();
	}

	/**
	 * Course t100 set here is what the order page later gets as its entityId.
	 */
	private VideoAuthActivity auth(String videoId, String gradeId, boolean free) throws Exception {
		return start(new Intent(app, VideoAuthActivity.class).putExtra("course_play_video_id", videoId)
				.putExtra("course_play_grade_id", gradeId).putExtra("play_video_list_course", "t100")
				.putExtra("orderFrom", "courseDatailsPage").putExtra("IS_FREE", free));
	}

	@Test
	public void freePlaysAndBackWritesPlayLog() throws Exception {
		VideoAuthActivity auth = auth("c1", "g1", true);
		Intent play = nextStarted();
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(server.url() + "/video/c1_05.mp4", play.getStringExtra("playerURL"));
		// A free video must be played without asking the server whether it may be played.
		assertFalse(server.calls.contains("isPlay"));

		// The shadow media player can prepare a source only if media info is registered for it:
		// 60000 ms long, ready after 0 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(play.getStringExtra("playerURL")),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Activity player = start(play);
		player.onBackPressed();
		// Robolectric does not pass a finished activity's result back by itself, so back ends the
		// player and receiveResult hands its result code to the auth screen, which then writes the
		// play log.
		shadowOf(auth).receiveResult(play, shadowOf(player).getResultCode(), null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.playLogs.size() == 1;
			}
		});
		assertEquals("c1", server.playLogs.get(0).get("videoId"));
		assertEquals("0", server.playLogs.get(0).get("playVideoType"));
	}

	@Test
	public void unpaidOrdersPaidPlays() throws Exception {
		auth("c2", "g1", false);
		Intent order = nextStarted();
		assertEquals(Payment_V2_Activity.class.getName(), order.getComponent().getClassName());
		assertEquals("t100", order.getStringExtra("entityId"));

		// The session opened in session made exactly one user, so the first user is the one being
		// given 30 days.
		server.givePaidTime(server.users.values().iterator().next().getString("uCode"), 30);
		auth("c2", "g1", false);
		assertEquals(server.url() + "/video/c2_05.mp4", nextStarted().getStringExtra("playerURL"));
	}

	@Test
	public void staysOpenForThePaymentResult() throws Exception {
		VideoAuthActivity auth = auth("c2", "g1", false);
		// Result code 1 from the order page must make the same screen play c2; the isFinishing
		// check shows it stayed open while the order page ran.
		shadowOf(auth).receiveResult(nextStarted(), 1, null);
		assertEquals(server.url() + "/video/c2_05.mp4", nextStarted().getStringExtra("playerURL"));
		assertFalse(auth.isFinishing());
	}

	@Test
	public void unloginedReauthorisesAndPlaysUrl01() throws Exception {
		// A session id the server does not know makes the screen authorise again, so authority is
		// called twice, once in session and once here, and the _01 URL is played.
		SharedPreferencesUtils.setParam(app, "JSESSIONID", "stale");
		auth("c4", "g2", false);
		assertEquals(server.url() + "/video/c4_01.mp4", nextStarted().getStringExtra("playerURL"));
		assertEquals(2, server.callsTo("authority").size());
	}

	@Test
	public void unloginedUrlReauthorisesOffTheMainThread() throws Exception {
		final Thread main = Looper.getMainLooper().getThread();
		final boolean[] onMain = {false};
		server.onCall = new Consumer<String>() {
			public void accept(String call) {
				// onCall runs on the server's thread; walking the main thread's stack while
				// authority is answered shows whether TaskUtils called it from the main thread.
				// onMain is a one-element array so the anonymous class can set it.
				for (StackTraceElement e : main.getStackTrace()) {
					onMain[0] |= call.equals("authority") && e.getClassName().equals(TaskUtils.class.getName());
				}
			}
		};
		SharedPreferencesUtils.setParam(app, "JSESSIONID", "stale");
		auth("c4", "g2", true);
		assertEquals(server.url() + "/video/c4_01.mp4", nextStarted().getStringExtra("playerURL"));
		assertFalse(onMain[0]);
	}

	@Test
	public void noUrlShowsError() throws Exception {
		// The test expects no URL for c3, so the screen shows an alert titled with paly_error,
		// which may come later; hence the wait for the latest alert dialog.
		auth("c3", "g1", true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		assertEquals(app.getString(R.string.paly_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
