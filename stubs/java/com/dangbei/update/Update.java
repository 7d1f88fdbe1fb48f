package com.dangbei.update;

import android.content.Context;

/**
 * Stand-in for DangBei's update service (not rebuilt here): it finds no update.
 */
public class Update {

	public Update(Context context, String appKey) {
	}

	public void setChannel(String channel) {
	}

	public void startUpdate(boolean force) {
	}

	public void showLog(boolean show) {
	}
}
