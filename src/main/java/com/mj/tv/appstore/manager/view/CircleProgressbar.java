package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircleProgressbar extends TextView {

	public enum ProgressType {
		COUNT, COUNT_BACK
	}

	public interface OnCountdownProgressListener {
		void onProgress(int what, int progress);
	}

	public CircleProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOutLineColor(int color) {
	}

	public void setInCircleColor(int color) {
	}

	public void setProgressColor(int color) {
	}

	public void setProgressLineWidth(int width) {
	}

	public void setProgressType(ProgressType type) {
	}

	public void setTimeMillis(long timeMillis) {
	}

	public void reStart() {
	}

	public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
	}
}
