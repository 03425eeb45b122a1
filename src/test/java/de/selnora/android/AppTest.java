/*
 * Base class for Robolectric tests: TourServer runs once per test class, the GPSData singleton and
 * the GPS flag are reset around every test, and waitFor lets background threads' results reach
 * views on the paused main looper.
 */
package de.selnora.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ViewAnimator;

import de.selnora.android.activity.MainActivity;
import de.selnora.android.net.gps.GPSData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stubs.TourServer;

/**
 * What the app's tests share: the server stand-in for the class, a fresh location singleton for each test, and
 * waiting for the app's background threads.
 */
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TourServer.start();
	}

	@AfterClass
	public static void stopServer() {
		TourServer.stop();
	}

	/** GPSData is a process singleton: each test starts (and leaves) it as a fresh process would. */
	@Before
	@After
	public void freshLocation() {
		// Clears the private static field by reflection, so no location state carries from one
		// test into the next.
		ReflectionHelpers.setStaticField(GPSData.class, "instance", null);
		AppContext.isGPSEnabled = false;
	}

	/** Idles the main looper while the app's threads work, until done (at most 10 s). */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of 50 ms, about 10 s; each round runs what the background threads
		// posted to the main looper, so their results reach the views.
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The condition is checked once more, so a timeout fails the test instead of returning
		// quietly.
		assertTrue("timed out", done.call());
	}

	/** Launches the app and waits until its start has finished (the home list is shown). */
	public static MainActivity startMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ViewAnimator anim = (ViewAnimator) main.findViewById(R.id.animHome);
		waitFor(() -> anim.getDisplayedChild() == 1);
		return main;
	}
}
