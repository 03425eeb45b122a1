/*
 * Draws the app's custom views onto Robolectric canvases and checks the shadow canvas's text
 * description of each drawn bitmap and text with its position. Bitmaps from resources are
 * described by resource name and bitmaps from files by path. That is how the tile test tells a
 * cached tile from the loading placeholder. The last test covers zoom clamping and the tile
 * provider of eContentMapsView.
 */
package de.selnora.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import de.selnora.android.R;
import de.selnora.android.util.CacheManager;
import de.selnora.android.widgets.DetailPageRadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** The views, drawn onto a canvas that records what is drawn where (legacy graphics). */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void drawsCachedTileGrid() throws Exception {
		// The tile cache is set up first; only tile 5-7 in style t at zoom 10 is cached.
		CacheManager.initialize(activity);
		CacheManager.addTile(5, 7, 10, "t", activity.getResources().openRawResource(R.drawable.loading));
		MapView view = new MapView(activity, null);
		// A 3 by 3 grid of x-y keys around 5-7; every cell except the centre has no cached file.
		view.setTiles(new String[][] {{"4-6", "4-7", "4-8"}, {"5-6", "5-7", "5-8"}, {"6-6", "6-7", "6-8"}});
		view.setZoom(10);
		view.setMapStyle("t");
		// Cells step by 256 px from -384, shifted by these 10 and 20 px: the first at (-374,
		// -364), the centre at (-118, -108), the last at (138, 148).
		view.setDeltaPixels(10, 20);
		Canvas canvas = new Canvas();
		view.draw(canvas);
		String[] drawn = shadowOf(canvas).getDescription().split("\n");
		// Nine bitmaps, one per cell, drawn in grid order.
		assertEquals(9, drawn.length);
		// Uncached cells draw the loading drawable in place of a tile.
		assertEquals("Bitmap for resource:de.selnora.android.oberbayern:drawable/loading at (-374,-364)", drawn[0]);
		assertEquals("Bitmap for resource:de.selnora.android.oberbayern:drawable/loading at (138,148)", drawn[8]);
		// The centre cell reads the cached file, whose name writes zoom 10 without decimals,
		// unlike CacheUtil's 12.0.
		assertTrue(drawn[4].endsWith("/osmdroid/tiles/ec-tile-5-7-10-t.jpg at (-118,-108)"));
	}

	/** newInstance gives the app's subclass, which writes the count in white at the centre of the pin. */
	@Test
	public void drawsClusterCount() {
		Bitmap pin = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pin0);
		ClusterPinProcessor processor = ClusterPinProcessor.newInstance(activity, pin, "12");
		assertEquals(de.selnora.android.oberbayern.view.ClusterPinProcessor.class, processor.getClass());
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		processor.draw(canvas, paint);
		ShadowCanvas shadow = shadowOf(canvas);
		assertEquals("Bitmap for resource:de.selnora.android.oberbayern:drawable/pin0", shadow.getDescription());
		assertEquals(1, shadow.getTextHistoryCount());
		assertEquals("12", shadow.getDrawnTextEvent(0).text);
		// For the 32 px pin0, x = 32 / 2 - 6 = 10 and y = 32 / 2 = 16.
		assertEquals(32 / 2 - 6, shadow.getDrawnTextEvent(0).x, 0);
		assertEquals(32 / 2, shadow.getDrawnTextEvent(0).y, 0);
		// The paint passed in is left white after drawing, so the caller's paint is changed.
		assertEquals(Color.WHITE, paint.getColor());
	}

	/** Nothing without an icon; with one the pressed background, the icon and the label below it. */
	@Test
	public void drawsRadioButtonIconAndLabel() {
		DetailPageRadioButton button = new DetailPageRadioButton(activity);
		button.setText("Info");
		// Lays the button out at 100 by 40: the label's x of 50 is the horizontal centre, and its
		// y of 36 lies 4 px above the bottom.
		button.layout(0, 0, 100, 40);
		Canvas empty = new Canvas();
		button.draw(empty);
		// Without an icon, draw writes no text at all, not even the label.
		assertEquals(0, shadowOf(empty).getTextHistoryCount());
		button.setButtonDrawableWithID(R.drawable.info);
		Canvas canvas = new Canvas();
		button.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		// Drawn in this order: the pressed background, then the icon.
		assertEquals("Bitmap for resource:de.selnora.android.oberbayern:drawable/category_middle_pressed\n"
				+ "Bitmap for resource:de.selnora.android.oberbayern:drawable/info", shadow.getDescription());
		assertEquals("Info", shadow.getDrawnTextEvent(0).text);
		assertEquals(50, shadow.getDrawnTextEvent(0).x, 0);
		assertEquals(36, shadow.getDrawnTextEvent(0).y, 0);
	}

	/** Zooming stays within the limits set on the view; it reports only the tile provider set on it. */
	@Test
	public void keepsZoomLimitsAndTileProvider() {
		eContentMapsView view = new eContentMapsView(activity);
		// A new view has no tile provider until one is set.
		assertNull(view.getTileProvider());
		view.setMinZoomLevel(3);
		view.setMaxZoomLevel(12);
		// 15 is above the maximum and is clamped to 12; 1 is below the minimum and is raised to 3.
		view.getController().setZoom(15);
		assertEquals(12, view.getZoomLevel());
		view.getController().setZoom(1);
		assertEquals(3, view.getZoomLevel());
		MapTileProviderBasic provider = new MapTileProviderBasic(activity, TileSourceFactory.MAPNIK);
		view.setTileProvider(provider);
		// getTileProvider returns the very instance that was passed in.
		assertSame(provider, view.getTileProvider());
	}
}
