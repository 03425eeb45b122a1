/*
 * Holds static app-wide state. The class cannot be instantiated.
 */
package de.selnora.android;

/**
 * State shared by the whole app.
 */
public final class AppContext {

	/**
	 * True while location fixes are used; set by GPSData when a provider is enabled and cleared by
	 * CommonUtils.clearSetting.
	 */
	public static boolean isGPSEnabled = false;

	private AppContext() {
	}
}
