/*
 * Turns system screen broadcasts into listener calls: requestScreenStateUpdate stores the listener
 * and registers the receiver, and stopScreenStateUpdate unregisters it.
 */
package com.mj.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Reports the screen turning on or off to its listener until stopScreenStateUpdate().
 */
public class ScreenObserver {
	private Context context;
	private ScreenStateListener listener;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				listener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				listener.onScreenOff();
			}
		}
	};

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	public ScreenObserver(Context context) {
		this.context = context;
	}

	public void requestScreenStateUpdate(ScreenStateListener listener) {
		// Set before registering, so a broadcast never reaches the receiver while no listener is
		// stored.
		this.listener = listener;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen on/off broadcasts are delivered only to receivers registered in code, not to ones
		// declared in the manifest.
		context.registerReceiver(receiver, filter);
	}

	public void stopScreenStateUpdate() {
		// Must follow a request; Android throws if the receiver isn't registered.
		context.unregisterReceiver(receiver);
	}
}
