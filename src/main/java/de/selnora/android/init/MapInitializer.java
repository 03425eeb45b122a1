/*
 * Runs the two server calls of the start and turns any runtime failure into a checked
 * InitializationException, keeping the cause.
 */
package de.selnora.android.init;

import android.content.Context;

import de.selnora.android.service.MapService;
import de.selnora.android.util.CommonUtils;

/**
 * Opens a new server session and sends the user's settings to it.
 */
public class MapInitializer {

	/**
	 * Blocks while the server is called.
	 */
	public void initialize(Context context) throws InitializationException {
		try {
			// The session is opened first so the settings go to that session.
			new MapService(context).InitConfig();
			CommonUtils.sendSettingsToServer(context);
		} catch (RuntimeException e) {
			throw new InitializationException(e.getMessage(), e);
		}
	}
}
