/*
 * A two-button exit prompt whose answer goes back to the caller as a result code.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.view.View;

import com.mj.tv.appstore.R;

/**
 * Asks whether to leave: leave (and back) answer RESULT_CANCELED, on which the home screen ends
 * the app; stay answers RESULT_OK.
 */
public class ExitActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		findViewById(R.id.btn_exit_leave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so that leave and the back key give the same
				// result.
				onBackPressed();
			}
		});
		findViewById(R.id.btn_exit_stay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before finish, since the result is delivered when the activity ends.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
