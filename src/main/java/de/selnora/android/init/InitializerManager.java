/*
 * Runs the start steps in a fixed order for one activity: cache setup first, then the server
 * session and settings, then creating the location singleton.
 */
package de.selnora.android.init;

import android.app.Activity;

import de.selnora.android.net.gps.GPSData;
import de.selnora.android.util.CacheManager;

/**
 * The app's start: cache folders, server session and settings, location updates. Blocks, so it
 * runs off the UI thread.
 */
public class InitializerManager {

	private Activity activity;

	public InitializerManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A failing server step throws before GPSData is created, so no location updates are requested
	 * then.
	 */
	public void initialize() throws InitializationException {
		CacheManager.initialize(activity);
		new MapInitializer().initialize(activity);
		GPSData.getInstance(activity);
	}
}
