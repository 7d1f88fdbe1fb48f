/*
 * It makes no assertions: the test prints what it sees and fails only if a started screen throws.
 * Each pass of the loop idles the main looper and starts at most one requested screen. It stops at
 * the first toast, at a home screen whose menu has titles, or after 30 seconds.
 */
package com.mj.tv.ott_360ky_rcky;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mj.testsupport.AppTest;
import com.mj.tv.appstore.activity.Home_V4_Activity;
import com.mj.tv.ott_360ky_rcky.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host would: the stub server, then the launcher, then each screen that a
 * screen starts, printing what each shows, until the home screen shows its menu titles.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("stub server at " + server.url());
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		// When the 30 seconds run out the test prints the screen it stopped on and still passes.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			// Robolectric runs tasks posted to the main looper only when it is idled, so every
			// pass lets such answers reach the current screen.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				System.out.println(screen.getClass().getSimpleName() + " starts "
						+ next.getComponent().getClassName() + " " + next.getExtras());
				// The newly started screen replaces the one that asked for it, so later checks and
				// prints look only at the newest screen.
				screen = start(next);
				System.out.println("screen " + screen.getClass().getName() + ": " + texts(screen.getWindow().getDecorView()));
			}
			// Any toast ends the run, since start-up is taken to have stopped there.
			if (ShadowToast.getLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				return;
			}
			if (screen instanceof Home_V4_Activity) {
				RadioGroup titles = (RadioGroup) screen.findViewById(com.mj.tv.appstore.R.id.rg_home_v4_activity_title);
				// An empty group means the home menu has not been filled yet, so the loop keeps
				// waiting.
				if (titles.getChildCount() > 0) {
					List<CharSequence> names = new ArrayList<CharSequence>();
					for (int i = 0; i < titles.getChildCount(); i++) {
						names.add(((RadioButton) titles.getChildAt(i)).getText());
					}
					System.out.println("home menu titles: " + names);
					return;
				}
			}
			// The short sleep leaves time for background threads between passes.
			Thread.sleep(10);
		}
		System.out.println("stopped waiting on " + screen.getClass().getName());
	}

	/**
	 * Depth first over the view tree, a shown TextView with text is taken without looking further.
	 * A hidden or empty TextView gives nothing, and only ViewGroups are walked into.
	 */
	private static List<CharSequence> texts(View view) {
		List<CharSequence> texts = new ArrayList<CharSequence>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
