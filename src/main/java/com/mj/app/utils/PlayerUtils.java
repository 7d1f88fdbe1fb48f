/*
 * The constructor hooks the surface and the seek bar. playUrl creates the player and prepares it
 * in the background. onPrepared starts playback, sizes the seek bar to the duration and begins the
 * once-a-second progress ticks. stop ends the ticks and releases the player. The handler runs the
 * tick, and the tick touches views, so the handler must belong to the main thread.
 */
package com.mj.app.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Plays one URL on a SurfaceView with a MediaPlayer; keeps the seek bar and the play/total time
 * texts up to date and sends the handler message 50 once the video is prepared and playing.
 */
public class PlayerUtils implements SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener {
	public MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private TextView playTimeTv;
	private TextView totalTimeTv;
	private Handler handler;

	/**
	 * Reposts itself every second even while paused, so it runs until stop removes it; positions
	 * match the seek bar because its max is the duration in milliseconds.
	 */
	private Runnable progress = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int position = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(position);
				playTimeTv.setText(DateUtils.showTime(position));
			}
			handler.postDelayed(this, 1000);
		}
	};

	public PlayerUtils(SurfaceView surfaceView, SeekBar seekBar,
			TextView playTimeTv, TextView totalTimeTv, Handler handler) {
		this.seekBar = seekBar;
		this.playTimeTv = playTimeTv;
		this.totalTimeTv = totalTimeTv;
		this.handler = handler;
		surfaceView.getHolder().addCallback(this);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek; setProgress from the tick also fires this callback and
				// would otherwise seek to where the player already is.
				if (fromUser && mediaPlayer != null) {
					mediaPlayer.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	/** Starts loading the URL; playing starts once it is prepared. */
	public void playUrl(String url) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		try {
			mediaPlayer.setDataSource(url);
			// On a bad URL the exception is printed, nothing is prepared and message 50 never
			// arrives.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		seekBar.setMax(mp.getDuration());
		totalTimeTv.setText(DateUtils.showTime(mp.getDuration()));
		handler.post(progress);
		handler.sendEmptyMessage(50);
	}

	/** Pauses when playing, else resumes. */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		} else {
			mediaPlayer.start();
		}
	}

	/** Stops playing and releases the MediaPlayer. */
	public void stop() {
		handler.removeCallbacks(progress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The display is attached only if a player already exists when the surface appears.
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
