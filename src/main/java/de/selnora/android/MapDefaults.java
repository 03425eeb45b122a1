/*
 * Holds one lazily created IMapDefaults for the process, built by AppClassLoader. The method is
 * synchronized, so concurrent first calls create it only once.
 */
package de.selnora.android;

import android.content.Context;

/**
 * Gives the app's IMapDefaults (the MapDefaults class of the app's package).
 */
public final class MapDefaults {

	private static IMapDefaults instance = null;

	private MapDefaults() {
	}

	public static synchronized IMapDefaults getInstance(Context context) {
		if (instance == null) {
			instance = new AppClassLoader<IMapDefaults>(context, MapDefaults.class).createInstance();
		}
		return instance;
	}
}
