/*
 * Fills two text views from the launch intent and stored settings; nothing else happens on this
 * screen.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.sharePer.SharedPreferencesUtils;

/**
 * The free period of this channel's package (extra "deadline", days) and the stored user id.
 */
public class FreeChannelApkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "deadline" extra shows 0, and a missing "u_code" setting shows the label with
		// nothing after it.
		setContentView(R.layout.free_channel_apk);
		((TextView) findViewById(R.id.tv_free_channel_deadline)).setText(
				getString(R.string.free_channel_deadline, getIntent().getIntExtra("deadline", 0)));
		((TextView) findViewById(R.id.tv_free_channel_user_id)).setText(
				getString(R.string.user_center_userId_tv_name_01)
						+ SharedPreferencesUtils.getParam(this, "u_code", ""));
	}
}
