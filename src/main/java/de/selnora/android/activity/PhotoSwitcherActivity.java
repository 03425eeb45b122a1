/*
 * Shows one asset image in an ImageSwitcher. The file is chosen by index among the names in the
 * gallery's thumbnail asset folder, decoded into a drawable and set once.
 */
package de.selnora.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import de.selnora.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo of the gallery at the "photoGalleryIndex" extra, in the order
 * PhotoGalleryActivity lists them.
 */
public class PhotoSwitcherActivity extends BasicActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_title);
		setContentView(R.layout.photo_switcher);

		final ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.ImageSwitcher_photo);
		// An ImageSwitcher needs a factory before it is given an image; each view it makes is a
		// plain ImageView.
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				return new ImageView(PhotoSwitcherActivity.this);
			}
		});

		try {
			// The index picks from the result of getAssets().list, so it follows that listing's
			// order. Without the extra, index 0 shows the first file.
			final String photo = PhotoGalleryActivity.ASSETS_PHOTO_GALLERY_THUMBNAILS + File.separator
					+ getAssets().list(PhotoGalleryActivity.ASSETS_PHOTO_GALLERY_THUMBNAILS)[getIntent().getIntExtra(
							"photoGalleryIndex", 0)];
			final InputStream is = getAssets().open(photo);
			switcher.setImageDrawable(Drawable.createFromStream(is, photo));
			// The stream is closed after decoding. An IOException from list or open skips setting
			// the image.
			is.close();
		} catch (IOException e) {
			// the switcher stays empty
		}
	}
}
