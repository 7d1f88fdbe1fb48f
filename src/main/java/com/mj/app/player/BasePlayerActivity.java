/*
 * Keeps the window lit for as long as any player screen is shown.
 */
package com.mj.app.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Base of the player screens: keeps the screen on while a video shows.
 */
public class BasePlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing the flag as both value and mask sets only that bit and leaves the window's other
		// flags untouched.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
