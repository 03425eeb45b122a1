/*
 * Draws a bitmap at the shape's origin with a short bold white label over it. Instances come from
 * newInstance, which on its first call creates one shared AppClassLoader for this class and from
 * then on passes the bitmap and text to its createInstance. draw changes the paint it is given and
 * then hands that same paint to drawText. The caller therefore gets the paint back with the new
 * text size, colour and typeface.
 */
package de.selnora.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.RectShape;

import de.selnora.android.AppClassLoader;

public class ClusterPinProcessor extends RectShape {

	private Bitmap mBitmap;
	private String mText;

	private static AppClassLoader<ClusterPinProcessor> classLoader = null;

	protected ClusterPinProcessor(Bitmap bitmap, String text) {
		mBitmap = bitmap;
		mText = text;
	}
	protected Bitmap getBitmap() {
		return mBitmap;
	}
	protected String getText() {
		return mText;
	}

	public static ClusterPinProcessor newInstance(Context context, Bitmap bitmap, String text) {
		// The loader is created once and uses the first context passed in; contexts given on later
		// calls do not replace it.
		if (classLoader == null) {
			classLoader = new AppClassLoader<ClusterPinProcessor>(context, ClusterPinProcessor.class);
		}
		return classLoader.createInstance(bitmap, text);
	}

	/*
	 * (non-Javadoc)
	 * @see android.graphics.drawable.shapes.RectShape#draw(android.graphics.Canvas,
	 * android.graphics.Paint)
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(getBitmap(), 0, 0, paint);

		paint.setTextSize(10);
		paint.setColor(Color.WHITE);
		paint.setLinearText(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);


		drawText(canvas, paint);
	}

	public void drawText(Canvas canvas, Paint paint) {
		// Shifts the text left by 3 px per character from a third of the bitmap width, with
		// integer division. For a 60 px wide bitmap and the text "12", x is 20 - 6 = 14, and the
		// baseline sits at a third of the height.
		canvas.drawText(getText(), getBitmap().getWidth() / 3 - getText().length() * 3,
				getBitmap().getHeight() / 3, paint);

	}
}
