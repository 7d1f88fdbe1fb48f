/*
 * Draws a filled circle, an outline and a progress arc behind its own text, and animates the arc
 * by posting a runnable to the view. reStart cancels any running count, sets progress to the start
 * value for its type and schedules progressChangeTask. That task steps progress by one, redraws,
 * notifies the listener and reposts itself while progress stays strictly between 0 and 100. Colour
 * and width setters redraw at once, while type and time are read on every step, so changing them
 * during a run alters the count already running.
 */
package com.mj.tv.appstore.manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A countdown ring around its text: reStart runs the progress from 0 to 100 (COUNT) or from 100
 * to 0 (COUNT_BACK) in steps of a hundredth of the time, reporting each step to the listener.
 */
public class CircleProgressbar extends TextView {

	public enum ProgressType {
		COUNT, COUNT_BACK
	}

	public interface OnCountdownProgressListener {
		/**
		 * Called on the UI thread with the tag given to setCountdownProgressListener and the new
		 * progress, from 0 to 100, so one listener can tell several rings apart.
		 */
		void onProgress(int what, int progress);
	}

	private int outLineColor = Color.BLACK;
	private int inCircleColor = Color.TRANSPARENT;
	private int progressColor = Color.BLUE;
	private int progressLineWidth = 8;
	private ProgressType progressType = ProgressType.COUNT;
	/**
	 * Duration of a whole run. Each step waits timeMillis / 100 by integer division, so 3000 gives
	 * 30 ms steps and any value under 100 gives 0 ms steps.
	 */
	private long timeMillis = 3000;
	private int progress;
	private int listenerWhat;
	private OnCountdownProgressListener countdownProgressListener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	private final Runnable progressChangeTask = new Runnable() {
		@Override
		public void run() {
			// Progress changes before the check below, so the last step lands on 100 or 0, is
			// drawn and reported, and only then stops reposting.
			progress += progressType == ProgressType.COUNT ? 1 : -1;
			invalidate();
			if (countdownProgressListener != null) {
				countdownProgressListener.onProgress(listenerWhat, progress);
			}
			if (progress > 0 && progress < 100) {
				postDelayed(this, timeMillis / 100);
			}
		}
	};

	public CircleProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOutLineColor(int color) {
		outLineColor = color;
		invalidate();
	}

	public void setInCircleColor(int color) {
		inCircleColor = color;
		invalidate();
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setProgressLineWidth(int width) {
		progressLineWidth = width;
		invalidate();
	}

	public void setProgressType(ProgressType type) {
		progressType = type;
	}

	public void setTimeMillis(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public void reStart() {
		// Removing the pending task first keeps a second reStart from running two chains of steps
		// at once.
		removeCallbacks(progressChangeTask);
		progress = progressType == ProgressType.COUNT ? 0 : 100;
		invalidate();
		postDelayed(progressChangeTask, timeMillis / 100);
	}

	public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
		listenerWhat = what;
		countdownProgressListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is inset by half the stroke so the stroke stays inside the view; for example,
		// a 200 by 100 view with width 8 gives min(100, 50) - 4 = 46.
		float radius = Math.min(cx, cy) - progressLineWidth / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(inCircleColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(progressLineWidth);
		paint.setColor(outLineColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(progressColor);
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The arc sweeps clockwise from the top; for example, progress 25 sweeps 360 * 25 / 100 =
		// 90 degrees.
		canvas.drawArc(arcRect, -90, 360 * progress / 100f, false, paint);
		// The text is drawn last, on top of the ring.
		super.onDraw(canvas);
	}
}
