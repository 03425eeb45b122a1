/*
 * Overrides only where the cluster count text is drawn on the pin bitmap.
 */
package de.selnora.android.oberbayern.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Pin processor for cluster pins
 * 
 */
public class ClusterPinProcessor extends
		de.selnora.android.view.ClusterPinProcessor {

	/**
	 * Constructor
	 * 
	 * @param pinBitmap
	 * @param text
	 */
	public ClusterPinProcessor(Bitmap pinBitmap, String text) {
		super(pinBitmap, text);
	}

	@Override
	public void drawText(Canvas canvas, Paint textPaint) {
		// X moves left 3 px per character from the middle; a 40 px wide bitmap with "12" starts at
		// 20 − 6 = 14, and the baseline sits at half height.
		canvas.drawText(this.getText(), 
				this.getBitmap().getWidth() / 2 - this.getText().length()*3, 
				this.getBitmap().getHeight() / 2,
				textPaint);
	}

}
