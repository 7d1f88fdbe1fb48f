/*
 * onCreate prepares the settings manager, task helper and density that subclasses use, so they
 * must call super.onCreate before touching them; one progress dialog per screen is made on first
 * use and reused, and onDestroy dismisses it.
 */
package com.mj.tv.appstore.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.mj.tv.appstore.manager.PreferencesManager;
import com.mj.tv.appstore.utils.TaskUtils;

import java.lang.reflect.Field;

/**
 * Base of the store's screens: settings, session, progress dialog and picture loading.
 */
public class BaseActivity extends FragmentActivity {

	protected PreferencesManager preferencesManager;
	protected TaskUtils taskUtils;
	/**
	 * Dots per inch of the display, for example 320, stored as a float.
	 */
	protected float densityDpi;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesManager = new PreferencesManager(this);
		taskUtils = new TaskUtils(this);
		densityDpi = getResources().getDisplayMetrics().densityDpi;
	}

	public void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
		}
		// Showing a dialog on a finishing activity fails with a bad window token, and the
		// isShowing check turns repeated calls into no-ops.
		if (!isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void canelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void initGlideImage(ImageView imageView, String url) {
		Glide.with(this).load(url).into(imageView);
	}

	/** Makes each page change of the pager take the given number of milliseconds. */
	public void setViewPagerScrollSpeed(ViewPager viewPager, final int duration) {
		try {
			// Replaces the pager's private scroller by reflection and keeps the pager's own
			// interpolator, so only the timing changes; the overridden startScroll ignores the
			// requested duration and always uses the given one. If the private fields differ in
			// the support library in use, the exception is printed and the pager keeps its default
			// timing.
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller.set(viewPager, new Scroller(this, (Interpolator) interpolator.get(null)) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
					super.startScroll(startX, startY, dx, dy, duration);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the window goes away, otherwise Android reports a leaked window.
		canelDialog();
		super.onDestroy();
	}
}
