package de.selnora.android.util;

import de.selnora.android.MapConstants;
import de.selnora.android.map.BoundData;
import de.selnora.android.map.Coordinate;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MeterData;
import de.selnora.android.map.PixelData;
import de.selnora.android.map.TileData;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class MapUtils
{
	// tile size in pixels 
	private static int tileSize = MapConstants.TILE_PIXEL; 
	
	// meters per pixel at zoom level 0 for tileSize 256 pixels 
	private static double initialResolution = 156543.03392804062;
	// half the circumference of the earth in meters 
	private static double originShift = 20037508.342789244;

	/** 
	 * <ul> 
	 * <li>decodeBounds. Decode the bounds points and return a list of lat/lng Bounds.
	 * </ul> 
	 * 
	 * @param encoded String
	 * @return
	 */
	public static List<MapLatLong> decodeBounds(String encoded)
	{
		List<MapLatLong> boundList = new ArrayList<MapLatLong>();
		int index = 0;
		int len = encoded.length();
		int lat = 0;
		int lng = 0;

		while (index < len)
		{
			int b;
			int shift = 0;
			int result = 0;
			do
			{
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);
			// An odd result is negative: 3 decodes to -2.
			int dlat = (((result & 1) > 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do
			{
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			}
			while (b >= 0x20);
			int dlng = (((result & 1) > 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			MapLatLong mll = new MapLatLong(lat * 1e-5, lng * 1e-5);
			boundList.add(mll);
		}
		return boundList;
      
	}
	
	public static String encodeBounds(List<MapLatLong> points)
	{
		StringBuilder sb = new StringBuilder();
		int plat = 0;
		int plng = 0;
		int count = points.size();

		for (int i = 0; i < count; i++)
		{
			MapLatLong curr = points.get(i);
			// floor, not rounding, so a decode after encode can land up to 1e-5 lower; -0.000005
			// becomes -1.
			int lat = (int) Math.floor(curr.getLatitude() * 1e5);
			int lng = (int) Math.floor(curr.getLongitude() * 1e5);
      
			// The first point is encoded against 0, and each later one against the point before
			// it.
			sb.append(encodeSignedNumber(lat - plat));
			sb.append(encodeSignedNumber(lng - plng));
      
			plat = lat;
			plng = lng;
		}
    
		return sb.toString();
	}
	
	public static String encodeSignedNumber(int num)
	{
		StringBuilder sb = new StringBuilder();
		// Example: 17 gives 34, which is sent as (32|2)+63 = 'a' and then 1+63 = '@'. -1 gives
		// ~(-2) = 1, sent as '@'.
		int sgnNum = num << 1;
		if (num < 0)
		{
			sgnNum = ~(sgnNum);
		}
    
		while (sgnNum >= 0x20)
		{
			int nextValue = (0x20 | (sgnNum & 0x1f)) + 63;
			sb.append((char) (nextValue));
			sgnNum >>= 5;
		}
    
		int finalValue = sgnNum + 63;
		sb.append((char) (finalValue));
    
		return sb.toString();
	}
	
	/** 
	 * <ul> 
	 * <li>Convert GPS coordinates to google tile format. </li>
	 * </ul> 
	 * 
	 * @param lat
	 * @param lng
	 * @param zoom
	 * @return 
	 */
	public static TileData latLonToTile(double lat, double lng, float zoom) 
	{
		MeterData meter = LatLonToMeters(lat, lng);
		PixelData pixel = MetersToPixels(meter.getMeterX(), meter.getMeterY(), zoom);
		TileData tMeter = PixelsToTile(pixel.getPixelX(), pixel.getPixelY());
		return GoogleTile(tMeter.getTileX(), tMeter.getTileY(), zoom);
	}
	
	/** 
	 * <ul> 
	 * <li>Returns the lat/lon bounds of the given Google tile</li>
	 * </ul> 
	 * 
	 * @param tx
	 * @param ty
	 * @param zoom
	 * @return 
	 */
	public static BoundData tileBounds(int tx, int ty, float zoom)
	{
		TileData t = new TileData(tx, ty);
		// TMS tile coordinates
		t = TMSTile(t, zoom);
		tx = t.getTileX(); 
		ty = t.getTileY(); 
		
		// Mercator bounds of the tile
		MeterData p1 = PixelsToMeters(tx * tileSize, ty * tileSize, zoom); 
		MeterData p2 = PixelsToMeters((tx + 1) * tileSize, (ty + 1) * tileSize, zoom);
		
		MapLatLong p1NW = MetersToLatLon(p1.getMeterX(), p1.getMeterY());
		MapLatLong p2SE = MetersToLatLon(p2.getMeterX(), p2.getMeterY());
		
		return new BoundData((float)p1NW.getLatitude(), (float)p1NW.getLongitude(), 
				(float)p2SE.getLatitude(), (float)p2SE.getLongitude()); 
	}
	
	/**
	 * <ul> 
	 * <li>Converts given lat/lon in WGS84 Datum to XY in Spherical Mercator
	 * EPSG:900913</li>
	 * </ul> 
	 * 
	 * @param lat
	 * @param lon
	 * @return
	 */
	public static MeterData LatLonToMeters(double lat, double lon)
	{
		double mx = lon * originShift / 180.0;
		double my = Math.log( Math.tan((90 + lat) * Math.PI / 360.0 )) / (Math.PI / 180.0);
    
		my = my * originShift / 180.0;
		
		return new MeterData(mx, my); 
	}
	
	/**
	 * <ul> 
	 * <li>Converts XY point from Spherical Mercator EPSG:900913 to lat/lon in
	 * WGS84 Datum</li>
	 * </ul> 
	 * 
	 * @param mx
	 * @param my
	 * @return
	 */
	public static MapLatLong MetersToLatLon(double mx, double my)
	{
		double lon = (mx / originShift) * 180.0;
		double lat = (my / originShift) * 180.0;
    
		lat = 180 / Math.PI * (2 * Math.atan( Math.exp( lat * Math.PI / 180.0)) - Math.PI / 2.0);
		return new MapLatLong(lat, lon); 
	}
	
	/**
	 * <ul> 
	 * <li>Converts pixel coordinates in given zoom level of pyramid to EPSG:900913</li>
	 * </ul> 
	 * 
	 * @param px
	 * @param py
	 * @param zoom
	 * @return
	 */
	public static MeterData PixelsToMeters(double px, double py, float zoom)
	{
		double res = Resolution(zoom);
		double mx = px * res - originShift;
		double my = py * res - originShift;
		
		return new MeterData(mx, my); 
	}
	
	/**
	 * <ul> 
	 * <li>Converts EPSG:900913 to pyramid pixel coordinates in given zoom level</li>
	 * </ul> 
	 * 
	 * @param mx
	 * @param my
	 * @param zoom
	 * @return
	 */
	public static PixelData MetersToPixels(double mx, double my, float zoom)
	{
		double res = Resolution(zoom);
		double px = (originShift + mx) / res;
		double py = (originShift + my) / res;
		return new PixelData(px, py);
	}
	
	/**
	 * <ul> 
	 * <li>Returns a tile covering region in given pixel coordinates</li>
	 * </ul> 
	 * 
	 * @param px
	 * @param py
	 * @return
	 */
	public static TileData PixelsToTile(double px, double py)
	{
		int tx = (int) (Math.ceil( px / (float) (tileSize)) - 1);
		int ty = (int) (Math.ceil( py / (float) (tileSize)) - 1);
		
		return new TileData(tx, ty);
	}
	
	/**
	 * <ul> 
	 * <li>Returns tile for given mercator coordinates</li>
	 * </ul> 
	 * 
	 * @param mx
	 * @param my
	 * @param zoom
	 * @return
	 */
	public static TileData MetersToTile(double mx, double my, float zoom)
	{
		PixelData pData = MetersToPixels(mx, my, zoom);
		return PixelsToTile(pData.getPixelX(), pData.getPixelY());
	}
	
	/**
	 * <ul> 
	 * <li>Returns bounds of the given tile in EPSG:900913 coordinates</li>
	 * </ul> 
	 * 
	 * @param tx
	 * @param ty
	 * @param zoom
	 * @return
	 */
	public static BoundData TileBounds(int tx, int ty, float zoom)
	{
		MeterData p1 = PixelsToMeters(tx * tileSize, ty * tileSize, zoom);
		MeterData p2 = PixelsToMeters((tx + 1) * tileSize, (ty + 1) * tileSize, zoom);
		return new BoundData(p1.getMeterX(), p1.getMeterY(), p2.getMeterX(), p2.getMeterY());
	}
	
	/**
	 * <ul> 
	 * <li>Resolution (meters per pixel) for given zoom level (measured at Equator)</li>
	 * </ul> 
	 * 
	 * @param zoom
	 * @return
	 */
	public static double Resolution(float zoom)
	{
		// Halves per zoom level: zoom 1 gives 78271.517 m per pixel.
		return initialResolution / Math.pow(2, zoom);
	}
	
	/**
	 * <ul> 
	 * <li>Converts TMS tile coordinates to Google Tile coordinates</li>
	 * </ul> 
	 * 
	 * @param tx
	 * @param ty
	 * @param zoom
	 * @return
	 */
	public static TileData GoogleTile(int tx, int ty, float zoom)
	{
		// Example at zoom 2: Y 0 becomes 3 and Y 3 becomes 0. The same formula converts either
		// way.
		return new TileData(tx, (int)((Math.pow(2, zoom) - 1) - ty));
	}
	
	/**
	 * <ul> 
	 * <li>Converts Google tile coordinates to TMS Tile coordinates</li>
	 * </ul> 
	 * 
	 * @param googleTile
	 * @param zoom
	 * @return
	 */
	public static TileData TMSTile(TileData googleTile, float zoom)
	{
		googleTile.setTileY((int) ((Math.pow(2, zoom) - 1) - googleTile.getTileY()));
		return googleTile;
	}
	
	public static String formatDistance(final String text)
	{
		String result = text;
		final int len = text.length();
		final int afterdecimal = len - text.lastIndexOf(".") - 1;
		if (afterdecimal > 2 && text.contains("."))
		{
			result = text.substring(0, text.lastIndexOf(".") + 2);
		}
		
		return result;
	}
	
	public static String formatCategory(final String text)
	{
		// Longer than 32 characters becomes the first 29 plus "...", 32 in total.
		return (text.length() > 32 ? text.substring(0, 29) + "..." : text);
	}
	
	public static String formatTitle(final String text)
	{
		// Longer than 40 characters becomes the first 38 plus "...".
		return (text.length() > 40 ? text.substring(0, 38) + "..." : text);
	}
	
	/**
	 * <ul> 
	 * <li>Converts the GPS coordinates (x, y) to coordinates (Cartesian coordinates) 
	 * relative to the screen coordinates (center).</li>
	 * </ul> 
	 * 
	 * @param centerLat
	 * @param centerLon
	 * @param x
	 * @param y
	 * @param coCenter
	 * @param zoom
	 * @return
	 */
	public static Coordinate DataToCoordinates(final double centerLat, final double centerLon,
			final double x, final double y, Coordinate coCenter, final float zoom)
	{
		final MeterData mMeterData = LatLonToMeters(x, y);
		final PixelData mPixelData = MetersToPixels(mMeterData.getMeterX(), mMeterData.getMeterY(), zoom);
		final MeterData centerMeterData = LatLonToMeters(centerLat, centerLon);
		final PixelData centerPixelData = MetersToPixels(centerMeterData.getMeterX(), centerMeterData.getMeterY(), zoom);
		
		Coordinate coordinate = new Coordinate();
		coordinate.setCoordinateX(mPixelData.getPixelX() - centerPixelData.getPixelX() + coCenter.getCoordinateX());
		coordinate.setCoordinateY(mPixelData.getPixelY() - centerPixelData.getPixelY() + coCenter.getCoordinateY());
		
		return coordinate;	
	}
	
	public static boolean inBound(final GeoPoint currentPoint, final List<MapLatLong> bounds)
	{
		boolean contains;
		
		if (currentPoint == null || bounds == null)
		{
			contains = false;
		}
		else
		{
			// Only the first two entries are used; fewer than two never contain anything.
			if (2 > bounds.size())
			{
				contains = false;
			}
			else
			{
				final MapLatLong upperLeft = bounds.get(0);
				final MapLatLong bottomRight = bounds.get(1);
				
				final double left = upperLeft.getLatitude();
				final double top = upperLeft.getLongitude();
				final double right = bottomRight.getLatitude();
				final double bottom = bottomRight.getLongitude();
				
				// GeoPoint stores microdegrees, so divide by 1e6 to get degrees.
				final double x = currentPoint.getLatitudeE6() / 1e6;
				final double y = currentPoint.getLongitudeE6() / 1e6;
				
				contains = (left >= x && right <= x && top <= y && bottom >= y);
			}
		}
		
		return contains;
	}
	
	/** 
	 * <ul> 
	 * <li>boundInBound bounds in bounds</li>
	 * </ul> 
	 * 
	 * @param tl 		geopoint top left
	 * @param br 		geopoint bottom right
	 * @param bounds 	upper left and bottom right corner of the outer bounds
	 * @return
	 */
	public static boolean boundInBound(final GeoPoint tl, final GeoPoint br, final List<MapLatLong> bounds)
	{
		boolean contains;
		
		if (bounds == null)
		{
			contains = false;
		}
		else
		{
			if (2 > bounds.size())
			{
				contains = false;
			}
			else
			{
				final MapLatLong upperLeft = bounds.get(0);
				final MapLatLong bottomRight = bounds.get(1);
				
				final double left = upperLeft.getLatitude();
				final double top = upperLeft.getLongitude();
				final double right = bottomRight.getLatitude();
				final double bottom = bottomRight.getLongitude();
				
				final double bLeft = tl.getLatitudeE6() / 1e6;
				final double bTop = tl.getLongitudeE6() / 1e6;
				
				final double bRight = br.getLatitudeE6() / 1e6;
				final double bBottom = br.getLongitudeE6() / 1e6;
				
				
				
				contains = bLeft <= left && bTop >= top && bRight >= right && bBottom <= bottom;
			}
		}
		
		return contains;
		
	}
	
}
