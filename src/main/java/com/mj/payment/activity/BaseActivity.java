/*
 * Shared base for the channel pay screens: it records the screen size on creation, loads pictures,
 * and returns a channel's payment answer to the screen that opened it.
 */
package com.mj.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Base of the payment screens: the request codes they share, the screen size and picture loading.
 */
public class BaseActivity extends Activity {

	/** Request code of a channel's pay screen, and the result code it returns with "back". */
	public static final int PAYMENTREQUESTCODE = 1000;
	/** Request code of a channel's own pay service. */
	public static final int DANGBEIPAYREQUESTCODE = 1001;

	/**
	 * Pixel size of the display, filled in onCreate, so subclasses can read it only after
	 * super.onCreate.
	 */
	protected int width;
	protected int height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}

	public void initGlideImage(ImageView imageView, String url) {
		// Glide.with(this) ties the load to this activity's lifecycle, so the load stops when the
		// screen is destroyed.
		Glide.with(this).load(url).into(imageView);
	}

	public void initGlideImage(ImageView imageView, int resourceId) {
		Glide.with(this).load(resourceId).into(imageView);
	}

	/** Ends a channel's pay screen with its answer: back is RESULT_OK when paid, else RESULT_CANCELED. */
	protected void payBack(boolean paid) {
		Intent intent = new Intent();
		intent.putExtra("back", paid ? RESULT_OK : RESULT_CANCELED);
		// The result code is always PAYMENTREQUESTCODE whatever the outcome, so the caller tells
		// paid from unpaid only by the "back" extra.
		setResult(PAYMENTREQUESTCODE, intent);
		finish();
	}
}
