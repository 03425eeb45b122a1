// Stand-in for the ZXing barcode scanner (a camera device, not available here): answers the
// action com.google.zxing.client.android.SCAN with the text set in CaptureActivity.text.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Returns RESULT_OK with "SCAN_RESULT" = {@link #text}, as if that code had been scanned.
 */
public class CaptureActivity extends Activity {

	/**
	 * The text of the code that the next scan reads.
	 */
	public static String text = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returns this text at once, where ZXing's activity first scans through the camera.
		setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", text));
		finish();
	}
}
