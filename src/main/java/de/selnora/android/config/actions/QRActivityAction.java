/*
 * Navigation action that opens the QR scanner by creating a QRConnector for the current activity.
 */
package de.selnora.android.config.actions;

import android.app.Activity;

import de.selnora.android.config.ActivityAction;
import de.selnora.android.qr.QRConnector;

/**
 * Starts the QR scanner; its result comes back to the current activity and through ActivityResult.
 */
public class QRActivityAction extends ActivityAction {

	@Override
	public void execute(Activity currentActivity) {
		// Only the construction is needed; the object is not kept.
		new QRConnector(currentActivity);
	}

}
