/*
 * Drives PlayerActivity against a stub-served video whose length is registered in advance with
 * Robolectric's ShadowMediaPlayer, then checks the playback state and which panels show after each
 * input. The first test walks one session through play, a pause by the center key, a resume by the
 * start button, a pause on screen-off and leaving by back. The second checks that a key pressed
 * after back is not handled.
 */
package com.mj.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.mj.app.R;
import com.mj.app.utils.PlayerUtils;
import com.mj.testsupport.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends AppTest {

	@Test
	public void playsPausesResumesPausesOnScreenOffAndReturnsOnBack() throws Exception {
		String url = server.url() + "/video/c1_05.mp4";
		// Without media info registered for this data source the shadow player cannot prepare it;
		// 60000 ms is the duration and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		final PlayerActivity act = start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("playerURL", url));
		final View controller = act.findViewById(R.id.ll_player_controller);
		// The controller becoming visible marks that preparation finished and playback began, so
		// the asserts below see a playing player.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return controller.getVisibility() == View.VISIBLE;
			}
		});
		// Reads the activity's private player field to reach the real MediaPlayer that the shadow
		// tracks.
		MediaPlayer mp = ((PlayerUtils) ReflectionHelpers.getField(act, "player")).mediaPlayer;
		assertTrue(mp.isPlaying());
		assertEquals(View.GONE, act.findViewById(R.id.ll_player_loading).getVisibility());

		act.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertFalse(mp.isPlaying());
		assertEquals(View.VISIBLE, act.findViewById(R.id.rl_player_config).getVisibility());
		assertEquals(View.GONE, controller.getVisibility());

		act.findViewById(R.id.iv_player_start).performClick();
		assertTrue(mp.isPlaying());
		assertEquals(View.VISIBLE, controller.getVisibility());

		act.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast reaches its receiver only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(mp.isPlaying());
		assertEquals(View.VISIBLE, act.findViewById(R.id.iv_player_pause).getVisibility());

		act.onBackPressed();
		assertEquals(10001, shadowOf(act).getResultCode());
		// END means the player was released on back, not just paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		assertTrue(act.isFinishing());
	}

	@Test
	public void centerAfterBackIsLeftAlone() throws Exception {
		String url = server.url() + "/video/c1_05.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
		PlayerActivity act = start(new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("playerURL", url));
		act.onBackPressed();
		// false means the key went unhandled once the activity was leaving.
		assertFalse(act.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
	}
}
