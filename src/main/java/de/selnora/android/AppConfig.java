/*
 * Holds one lazily created IAppConfig for the process, built by AppClassLoader. The method is
 * synchronized, so concurrent first calls create it only once.
 */
package de.selnora.android;

import android.content.Context;

/**
 * Gives the app's IAppConfig (the AppConfig class of the app's package).
 */
public final class AppConfig {

	private static IAppConfig instance = null;

	private AppConfig() {
	}

	public static synchronized IAppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppClassLoader<IAppConfig>(context, AppConfig.class).createInstance();
		}
		return instance;
	}
}
