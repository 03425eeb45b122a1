/*
 * Pixel sizes and counts of map tiles. eContentMapsActivity passes TILE_PIXEL as the tile size of
 * its tile source.
 */
package de.selnora.android;

/**
 * Tile sizes of the map views: view.MapView draws a grid of 3 by 3 tiles of 256 px.
 */
public final class MapConstants {

	public static final int TILE_WIDTH = 256;
	public static final int TILE_HEIGHT = 256;
	public static final int TILE_WIDTH_COUNT = 3;
	public static final int TILE_HEIGHT_COUNT = 3;
	public static final int TILE_PIXEL = 256;

	private MapConstants() {
	}
}
