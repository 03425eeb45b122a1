/*
 * Extends SimpleAdapter's image binding by the value's prefix. http and https values are
 * downloaded by ListViewImageDownloader on a new thread and posted back through a Handler, and
 * values starting with "drawable/" are resolved by name. Anything else falls through to
 * SimpleAdapter, and a tag on the view guards reused rows against late downloads.
 */
package de.selnora.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import de.selnora.android.net.image.ListViewImageDownloader;

import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter whose image views also take photo URLs (as "image-url": loaded off the UI
 * thread) and drawable names like "drawable/pin1_icon" (as "category-image"). Drawable ids (as
 * "icon") and texts are bound by SimpleAdapter itself.
 */
public class CommonSimpleAdapter extends SimpleAdapter {

	private Context mContext;
	/**
	 * Created together with the adapter, so it posts to the thread that built the adapter.
	 */
	private Handler mHandler = new Handler();

	public CommonSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		mContext = context;
	}

	@Override
	public void setViewImage(final ImageView v, final String value) {
		if (value.startsWith("http://") || value.startsWith("https://")) {
			// The view may be reused for another row before the photo arrives; the tag tells.
			v.setTag(value);
			// Clearing first keeps a reused view from showing the previous row's photo while this
			// one loads.
			v.setImageDrawable(null);
			new Thread(new Runnable() {
				public void run() {
					final Bitmap bitmap = new ListViewImageDownloader(mContext).downloadBitmap(value);
					mHandler.post(new Runnable() {
						public void run() {
							if (value.equals(v.getTag())) {
								v.setImageBitmap(bitmap);
							}
						}
					});
				}
			}).start();
		} else if (value.startsWith("drawable/")) {
			// getIdentifier with a null type and null package reads "drawable/pin1_icon" as type
			// and name within the app package. An unknown name gives 0.
			v.setImageResource(mContext.getResources().getIdentifier(value, null,
					mContext.getPackageName()));
		} else {
			super.setViewImage(v, value);
		}
	}
}
