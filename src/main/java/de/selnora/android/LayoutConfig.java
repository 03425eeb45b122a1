/*
 * Holds one lazily created ILayoutConfig for the process, built by AppClassLoader. The method is
 * synchronized, so concurrent first calls create it only once.
 */
package de.selnora.android;

import android.content.Context;

/**
 * Gives the app's ILayoutConfig (the LayoutConfig class of the app's package).
 */
public final class LayoutConfig {

	private static ILayoutConfig instance = null;

	private LayoutConfig() {
	}

	public static synchronized ILayoutConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppClassLoader<ILayoutConfig>(context, LayoutConfig.class).createInstance();
		}
		return instance;
	}
}
