/*
 * The single entry point for activity results. Anything other than RESULT_OK is ignored. A scan
 * result is handed to QRConnector on a new thread, and a style choice is applied only when the
 * receiving activity is the map.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;

import de.selnora.android.qr.QRConnector;

/**
 * Processes the activity results that BasicActivity routes here: a scanned QR code and the style
 * chosen in MapStyleActivity.
 */
public class ActivityResult {

	/**
	 * Request code of the barcode scanner started by QRConnector.
	 */
	public static final int SCAN_REQUEST = 49375;

	public static void executeResult(final Activity activity, final int requestCode,
			final int resultCode, final Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == SCAN_REQUEST) {
			// The text is read from the SCAN_RESULT extra before the thread starts, so the thread
			// needs only the activity and the text.
			final String text = data.getStringExtra("SCAN_RESULT");
			// QRConnector.start does network work, so it runs off the UI thread
			new Thread(new Runnable() {
				public void run() {
					new QRConnector(activity, text).start();
				}
			}).start();
		} else if (requestCode == eContentMapsActivity.MAP_STYLE_REQUEST
				&& activity instanceof eContentMapsActivity) {
			((eContentMapsActivity) activity).setMapStyle(data.getStringExtra("map style"));
		}
	}
}
