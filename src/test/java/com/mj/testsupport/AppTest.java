/*
 * Gives each test a fresh stub server and points the mj.server system property at it, so the app
 * under test talks to that server; both are torn down after the test. The static helpers act for
 * the system: waitFor pumps the main looper, nextStarted takes started intents from the
 * application's queue, and start builds the activity an intent names.
 */
package com.mj.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the app's tests: a stub server per test that the setting mj.server points at, and the
 * host's part of starting screens.
 */
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty("mj.server", server.url());
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("mj.server");
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The condition is checked after every idle, so a true condition still returns at the
		// deadline.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The 10 ms pause lets background threads, such as network replies, post work to the
			// looper.
			Thread.sleep(10);
		}
	}

	/** The next activity that the app starts, waiting for it. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity removes the intent from the queue, so successive calls
				// return successive screens, unlike the peek used elsewhere.
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Builds, as the system would, the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// The intent must name an explicit component; setup drives the activity through create,
		// start and resume until it is visible.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Builds the next activity that the app starts. */
	public static <T extends Activity> T startNext() throws Exception {
		return start(nextStarted());
	}
}
