/*
 * Fetches an image with a blocking HTTP GET and decodes it into a bitmap adjusted to the screen's
 * display metrics. Every failure path, whether status, missing body, undecodable bytes, I/O or a
 * malformed URL, yields null instead of an exception.
 */
package de.selnora.android.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.selnora.android.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the images of list rows and tab icons. Blocks, so list rows call it off the UI
 * thread.
 */
public class ListViewImageDownloader {

	private Context context;

	public ListViewImageDownloader(Context context) {
		this.context = context;
	}

	/**
	 * @return the image at that URL, with its density set for the screen, or null when it can't be
	 *         loaded
	 */
	public Bitmap downloadBitmap(String url) {
		// Each call builds its own client; the outer finally shuts its connection manager down on
		// every path, the early null returns included.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				return null;
			}
			InputStream stream = entity.getContent();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				// decodeStream gives null when the bytes are not a decodable image, and that null
				// is passed on without the density step.
				return bitmap == null ? null : CommonUtils.setDensityForBitmap(bitmap,
						context.getResources().getDisplayMetrics());
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			// not a usable http URL (bad characters, no host)
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
