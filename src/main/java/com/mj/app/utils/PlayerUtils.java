package com.mj.app.utils;

import android.media.MediaPlayer;

public class PlayerUtils {
	public MediaPlayer mediaPlayer;

	public void stop() {
	}

	public void pause() {
	}
}
