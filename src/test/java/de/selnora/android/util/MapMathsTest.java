/*
 * Pins down the coordinate maths of MapUtils with fixed numbers: encoding and decoding point
 * lists, conversions between latitude/longitude, pixels, tiles and Web Mercator meters,
 * bounding-box tests and text shortening for list rows. It also covers a few CommonUtils helpers.
 * Tiles are 256 px, counted from the north-west, except GoogleTile, which turns the row around.
 */
package de.selnora.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import de.selnora.android.map.BoundData;
import de.selnora.android.map.Coordinate;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.TileData;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MapUtils and CommonUtils' join, setDensityForBitmap and createActivityName. */
@RunWith(RobolectricTestRunner.class)
public class MapMathsTest {
	/**
	 * Half the Web Mercator world width in meters, pi times 6378137; the meter bounds below are
	 * compared against it.
	 */
	private static final double SHIFT = 20037508.342789244;

	@Test
	public void encodesBoundsAndFindsTiles() {
		List<MapLatLong> line = Arrays.asList(new MapLatLong(38.5, -120.2), new MapLatLong(40.7, -120.95),
				new MapLatLong(43.252, -126.453));
		String encoded = MapUtils.encodeBounds(line);
		// The encoded text is fixed, so any change to the encoder's rounding or character mapping
		// shows up here.
		assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", encoded);
		List<MapLatLong> decoded = MapUtils.decodeBounds(encoded);
		// Decoding gives the last point back to within 1e-9, so the points survive the round trip.
		assertEquals(43.252, decoded.get(2).getLatitude(), 1e-9);
		assertEquals(-126.453, decoded.get(2).getLongitude(), 1e-9);

		TileData tile = MapUtils.latLonToTile(48.14, 11.38, 10);
		// x = (11.38 + 180) / 360 * 1024 = 544.4, floored to 544; y comes from the Mercator
		// formula for latitude 48.14 and lands on 355.
		assertEquals(544, tile.getTileX());
		assertEquals(355, tile.getTileY());
		BoundData bounds = MapUtils.tileBounds(544, 355, 10);
		// tileBounds gives latitude as X and longitude as Y: minX and maxX bracket 48.14, while
		// minY and maxY bracket 11.38.
		assertTrue(bounds.getMinX() < 48.14 && 48.14 < bounds.getMaxX());
		assertTrue(bounds.getMinY() < 11.38 && 11.38 < bounds.getMaxY());
	}

	/** A pixel on a tile edge belongs to the tile before it; TMS rows count from the south; bounds in meters. */
	@Test
	public void findsTileEdgesAndMeterBounds() {
		// Consistent with ceil(px / 256) - 1: 256 gives 0 and 256.5 gives 1.
		assertEquals(0, MapUtils.PixelsToTile(256, 10).getTileX());
		assertEquals(1, MapUtils.PixelsToTile(256.5, 10).getTileX());
		// Zoom 2 has 4 rows, so row 0 counted from the north becomes 4 - 1 - 0 = 3.
		assertEquals(3, MapUtils.GoogleTile(1, 0, 2).getTileY());
		// TMS tile 0, 1 at zoom 1 is the north-west quarter: x starts at -SHIFT, and y runs from 0
		// to SHIFT.
		BoundData meters = MapUtils.TileBounds(0, 1, 1);
		assertEquals(-SHIFT, meters.getMinX(), 1e-6);
		assertEquals(0, meters.getMinY(), 1e-6);
		assertEquals(SHIFT, meters.getMaxY(), 1e-6);
	}

	/** A point or box inside the upper left and bottom right corners, in either hemisphere; screen offsets from the centre. */
	@Test
	public void placesPointsAndBoxes() {
		// Upper left corner first, then bottom right: north 48.5, west 11.0, south 47.5, east
		// 12.0.
		List<MapLatLong> box = Arrays.asList(new MapLatLong(48.5, 11.0), new MapLatLong(47.5, 12.0));
		assertTrue(MapUtils.inBound(new GeoPoint(48.0, 11.5), box));
		assertFalse(MapUtils.inBound(new GeoPoint(49.0, 11.5), box));
		// A null point, or a list with fewer than two corners, counts as outside.
		assertFalse(MapUtils.inBound(null, box));
		assertFalse(MapUtils.inBound(new GeoPoint(48.0, 11.5), box.subList(0, 1)));

		assertTrue(MapUtils.boundInBound(new GeoPoint(48.2, 11.2), new GeoPoint(47.8, 11.8), box));
		// The second box reaches down to 47.0, below the south edge, so it is not inside. The
		// third box encloses the whole area, and an enclosing box does not count as inside either.
		assertFalse(MapUtils.boundInBound(new GeoPoint(48.2, 11.2), new GeoPoint(47.0, 11.8), box));
		assertFalse(MapUtils.boundInBound(new GeoPoint(49.0, 10.0), new GeoPoint(47.0, 13.0), box));
		assertFalse(MapUtils.boundInBound(new GeoPoint(48.2, 11.2), new GeoPoint(47.8, 11.8), null));
		// In the south-west the upper left corner still comes first: the larger latitude, -33, and
		// the smaller longitude, -71.
		List<MapLatLong> southWest = Arrays.asList(new MapLatLong(-33.0, -71.0), new MapLatLong(-34.0, -70.0));
		assertTrue(MapUtils.inBound(new GeoPoint(-33.5, -70.5), southWest));
		assertTrue(MapUtils.boundInBound(new GeoPoint(-33.2, -70.8), new GeoPoint(-33.8, -70.2), southWest));

		Coordinate centre = new Coordinate();
		centre.setCoordinateX(240);
		centre.setCoordinateY(400);
		// A point equal to the centre maps onto the centre pixel, 240, 400.
		Coordinate same = MapUtils.DataToCoordinates(48.14, 11.38, 48.14, 11.38, centre, 10);
		assertEquals(240, same.getCoordinateX(), 1e-6);
		assertEquals(400, same.getCoordinateY(), 1e-6);
		// 360 / 1024 degrees of longitude is one 256 px tile at zoom 10, with 1024 tiles across,
		// so the point lands exactly 256 px to the right in the same row.
		Coordinate east = MapUtils.DataToCoordinates(48.14, 11.38, 48.14, 11.38 + 360.0 / 1024, centre, 10);
		assertEquals(240 + 256, east.getCoordinateX(), 1e-6);
		assertEquals(400, east.getCoordinateY(), 1e-6);
	}

	/** Texts shortened for rows, joined lists, activity names and the bitmap density bands. */
	@Test
	public void formatsTexts() {
		assertEquals("1.25", MapUtils.formatDistance("1.25"));
		assertEquals("2.3", MapUtils.formatDistance("2.3456"));
		assertEquals("1234", MapUtils.formatDistance("1234"));
		assertEquals("", MapUtils.formatDistance(""));
		String text = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFG";
		// 32 characters fit a category; 33 are cut to 29 plus three dots, which again makes 32.
		assertEquals(text.substring(0, 32), MapUtils.formatCategory(text.substring(0, 32)));
		assertEquals(text.substring(0, 29) + "...", MapUtils.formatCategory(text.substring(0, 33)));
		// Titles allow more: the 43-character text becomes its first 38 characters plus dots, 41
		// in all.
		assertEquals(text.substring(0, 38) + "...", MapUtils.formatTitle(text));

		assertEquals("a;b;c", CommonUtils.join(Arrays.asList("a", "b", "c"), ";"));
		// The name joins the application's package, here de.selnora.android.oberbayern, with
		// .activity. and the class name.
		assertEquals("de.selnora.android.oberbayern.activity.ResultListActivity",
				CommonUtils.createActivityName(RuntimeEnvironment.getApplication(), "ResultListActivity"));

		DisplayMetrics metrics = new DisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		float[] densities = {2f, 1f, 0.75f, 0.5f};
		// Expected bitmap density for each screen density above, paired by index: 2 gives 70, 1
		// gives 140, 0.75 gives 175 and 0.5 gives 160.
		int[] expected = {70, 140, 175, 160};
		for (int i = 0; i < densities.length; i++) {
			metrics.density = densities[i];
			// The same bitmap is passed each time; each pass reads the density of the returned
			// bitmap.
			assertEquals(expected[i], CommonUtils.setDensityForBitmap(bitmap, metrics).getDensity());
		}
	}
}
