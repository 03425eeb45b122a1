/*
 * Shows the images in the PhotoGalleryThumbnails assets folder as a grid and opens
 * PhotoSwitcherActivity at the tapped position. setView lists the folder, stores each file's asset
 * path in a map under IMAGE_PATH, and hands the list to PhotoGalleryAdapter. Its setViewImage
 * override loads each path from the assets rather than treating it as a resource id or URI.
 */
package de.selnora.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import de.selnora.android.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that provides a photo gallery display.
 * 
 */
public class PhotoGalleryActivity extends BasicActivity {

  /**
   * Map key that links each thumbnail path to the grid item's ImageView.
   */
  private static final String IMAGE_PATH = "imagePath";
  static final String ASSETS_PHOTO_GALLERY_THUMBNAILS =
      "PhotoGalleryThumbnails";
  protected static final String LOG_TAG = "PhotoGalleryActivity";

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.app_title);
    setContentView(R.layout.photo_detail);
    setView();
  }

  private void setView() {
    final GridView gridView = (GridView) findViewById(R.id.DisplayGrid);

    final List<Map<String, String>> list = new ArrayList<Map<String, String>>();

    final String[] thumbnails;
    try {
      // Lists the file names in the assets folder; an empty folder gives an empty grid.
      thumbnails = getAssets().list(ASSETS_PHOTO_GALLERY_THUMBNAILS);
    } catch (IOException e) {
      // If the folder cannot be listed, the grid is left without an adapter or click listener.
      return;
    }

    for (final String thumbnail : thumbnails) {
      final Map<String, String> map = new HashMap<String, String>();
      // For example, the file "a.jpg" becomes "PhotoGalleryThumbnails/a.jpg", the relative form
      // that getAssets().open expects.
      map.put(IMAGE_PATH, ASSETS_PHOTO_GALLERY_THUMBNAILS + File.separator
          + thumbnail);
      list.add(map);
    }

    // SimpleAdapter passes the IMAGE_PATH string to setViewImage for the ImageView_item target,
    // which is where the asset loading happens.
    final SimpleAdapter adapter =
        new PhotoGalleryAdapter(this, list, R.layout.grid_item,
            new String[] {IMAGE_PATH}, new int[] {R.id.ImageView_item});

    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(new ItemClickListener());
  }

  /**
   * Opens the photo switcher at the clicked photo.
   * 
   */
  private class ItemClickListener implements AdapterView.OnItemClickListener {
    public void onItemClick(final AdapterView<?> parent, final View view,
        final int index, final long id) {

      final Intent intent =
          new Intent(PhotoGalleryActivity.this, PhotoSwitcherActivity.class);
      // The index is the position in the asset listing order, which PhotoSwitcherActivity receives
      // under "photoGalleryIndex".
      intent.putExtra("photoGalleryIndex", index);
      PhotoGalleryActivity.this.startActivity(intent);
    }
  }

  /**
   * A {@link android.widget.SimpleAdapter} that loads the images bound to
   * ImageViews from the assets.
   * 
   */
  private final class PhotoGalleryAdapter extends SimpleAdapter {
    private PhotoGalleryAdapter(final Context context,
        final List<? extends Map<String, ?>> data, final int resource,
        final String[] from, final int[] to) {
      super(context, data, resource, from, to);
    }

    @Override
    public void setViewImage(final ImageView v, final String value) {
      InputStream is = null;
      try {
        is = getAssets().open(value);
        // The drawable is decoded from the asset stream; if opening fails, the view keeps whatever
        // image it had.
        v.setImageDrawable(Drawable.createFromStream(is, value));
      } catch (IOException e) {
        // Do nothing
      } finally {
        // The stream is closed on every path once the drawable has been built from it.
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            // Do nothing
          }
        }
      }
    }
  }
}
