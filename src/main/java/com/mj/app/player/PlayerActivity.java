/*
 * Plays a video from the "playerURL" intent extra on a SurfaceView through PlayerUtils, which is
 * given the seek bar, the time labels and this activity's handler. Remote-control keys switch
 * between two panels: the controller panel (mController true), where up and down change the
 * music-stream volume, and the config panel (mController false), shown after pausing. Handler
 * message 2 carries JSON for a Video and relaunches this same activity on one of its URLs, passing
 * the course extras along. Turning the screen off pauses playback, and back or destroy stops the
 * player and drops it.
 */
package com.mj.app.player;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mj.app.R;
import com.mj.app.entity.Video;
import com.mj.app.utils.PlayerUtils;
import com.mj.app.utils.ScreenObserver;
import com.mj.payment.utils.FinalJson;
import com.mj.sdk.utils.Constans;

public class PlayerActivity extends BasePlayerActivity implements
		View.OnClickListener {
	private SurfaceView mSurfaceView;
	private TextView mPlayTimeTv;
	private TextView mTotalTimeTv;
	private SeekBar mSeekBar;
	private ImageView ivStart;
	private RelativeLayout rlConfig;
	private LinearLayout llController;
	private boolean mController;
	private AudioManager audioManager;
	private float densityDpi;
	private MediaPlayer mediaPlayer;
	private String playerURL;
	private String ztId;

	private String gradeId;

	private PlayerUtils player = null;
	private Video video;
	private LinearLayout playerLoading;
	private ImageView pauseTv;
	private ScreenObserver screenObServer;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String video_url = (String) msg.obj;
				// Empty text goes to playError; otherwise the JSON is parsed into a Video, and a
				// null result or a Video with no usable URL also ends in playError.
				if (TextUtils.isEmpty(video_url)
						&& !(TextUtils.equals("null", video_url)))
					playError();
				else {
					video = (Video) FinalJson.changeToObject(video_url,
							Video.class);
					// The _05 URL is preferred and _01 is used only when _05 is null, so a Video
					// with only _01 set plays _01.
					if (video != null && video.getQcloud_video_url_05() != null)
						toPlayerPage(video.getQcloud_video_url_05(),
								PlayerActivity.class);
					else if (video != null
							&& video.getQcloud_video_url_01() != null)
						toPlayerPage(video.getQcloud_video_url_01(),
								PlayerActivity.class);
					else
						playError();
				}
				break;
			case 50:

				VisibyController();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		playerURL = getIntent().getStringExtra("playerURL");
		ztId = getIntent().getStringExtra("play_video_list_course");
		gradeId = getIntent().getStringExtra("course_play_video_id");
		mSurfaceView = (SurfaceView) findViewById(R.id.sv_player);
		mPlayTimeTv = (TextView) findViewById(R.id.tv_player_play_time);
		mTotalTimeTv = (TextView) findViewById(R.id.tv_player_total_time);
		mSeekBar = (SeekBar) findViewById(R.id.sb_player);
		ivStart = (ImageView) findViewById(R.id.iv_player_start);
		rlConfig = (RelativeLayout) findViewById(R.id.rl_player_config);
		llController = (LinearLayout) findViewById(R.id.ll_player_controller);
		playerLoading = (LinearLayout) findViewById(R.id.ll_player_loading);
		pauseTv = (ImageView) findViewById(R.id.iv_player_pause);
		ivStart.setOnClickListener(this);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Playback starts at once on the intent URL, so the views and the handler have to be bound
		// before this call.
		player = new PlayerUtils(mSurfaceView, mSeekBar, mPlayTimeTv,
				mTotalTimeTv, handler);
		player.playUrl(playerURL);
		// Screen-off pauses through doSomethingOnScreenOff; onDestroy removes this registration.
		screenObServer = new ScreenObserver(this);
		screenObServer.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
			@Override
			public void onScreenOn() {
				doSomethingOnScreenOn();
			}

			@Override
			public void onScreenOff() {
				doSomethingOnScreenOff();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The pause goes through PlayerUtils, then the controller panel returns and the seek bar
		// gets focus.
		if (v.getId() == R.id.iv_player_start) {
			player.pause();
			VisibyController();
		}
	}

	/**
	 * Sets mController true, which turns on the volume keys and makes a centre press switch to the
	 * config panel.
	 */
	private void VisibyController() {// 显示控制器

		rlConfig.setVisibility(View.GONE);
		llController.setVisibility(View.VISIBLE);
		playerLoading.setVisibility(View.GONE);
		mController = true;
		mSeekBar.requestFocus();
	}

	private void VisibyConfig() {// 显示配置
		// Pauses the MediaPlayer directly rather than through PlayerUtils, before the start button
		// takes focus on the config panel.
		if (player != null && player.mediaPlayer != null) {
			if (player.mediaPlayer.isPlaying()) {
				player.mediaPlayer.pause();
			}
		}
		llController.setVisibility(View.GONE);
		rlConfig.setVisibility(View.VISIBLE);
		ivStart.requestFocus();
		mController = false;

	}

	/**
	 * Stops current playback before launching and finishes this instance afterwards. ztId and
	 * gradeId go back under the same keys that onCreate reads, so the new instance keeps them.
	 */
	private void toPlayerPage(String playerURL, Class<?> activity) {

		if (player != null) {
			player.stop();
		}
		Intent intent = new Intent(PlayerActivity.this, activity);
		intent.putExtra("playerURL", playerURL);
		intent.putExtra("play_video_list_course", ztId);
		intent.putExtra("course_play_video_id", gradeId);
		startActivity(intent);
		PlayerActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The volume keys act only while the controller panel is shown; in every case the event
		// still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (mController) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);

			}
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

			if (mController) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);

			}

		}
		// The second check reads mController after the first may have changed it. When the video
		// is playing and the controller is up, VisibyConfig pauses and sets mController false, so
		// the second branch is skipped for that same press.
		if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {

			if (player == null) {
				return super.onKeyDown(keyCode, event);
			}
			if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()
					&& mController == true) {
				VisibyConfig();
			}

			// With the controller up and playback stopped, the press is passed to player.pause().
			if (player.mediaPlayer != null && !player.mediaPlayer.isPlaying()
					&& mController == true) {
				player.pause();

			}

		}

		return super.onKeyDown(keyCode, event);
	}

	public void playError() {

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The screen listener is removed before the player is stopped and dropped.
		screenObServer.stopScreenStateUpdate();

		if (player != null) {
			player.stop();
			player = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void doSomethingOnScreenOn() {

	}

	private void doSomethingOnScreenOff() {
		// The pause marker is shown every time, but the player is paused only if it is still
		// playing.
		pauseTv.setVisibility(View.VISIBLE);

		if (player.mediaPlayer.isPlaying()) {
			player.pause();
		}

	}

	@Override
	public void onBackPressed() {
		// Setting player to null makes later key presses take the null branch in onKeyDown.
		if (player != null) {
			player.stop();
			player = null;
		}

		// Constans.PLAY_VIDEO_REQUEST_CODE is sent as the result code that the caller's
		// onActivityResult receives.
		setResult(Constans.PLAY_VIDEO_REQUEST_CODE);
		super.onBackPressed();
	}

}
