/*
 * Turns a point and zoom into a box of map tiles around it and asks MapService for one page of
 * pins inside that box near the point. The filter is set on the same MapService instance before
 * the query is sent.
 */
package de.selnora.android.service;

import android.content.Context;

import de.selnora.android.map.BoundData;
import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MeterData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.map.TileData;
import de.selnora.android.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pin queries around a point, for the result list.
 */
public class MapInfoService
{
	private Context context = null;

	public MapInfoService(Context context)
	{
		this.context = context;
	}

	/**
	 * Sends the filter, then returns one page of the pins nearest (lat, lon) within the tile of
	 * that point at that zoom and its eight neighbours.
	 * 
	 * @param index page, as MapService.GetPinDataNearCoordinate takes it
	 * @param enableCategory not used yet: no caller sets it
	 */
	public PinDatas getPinData(double lat, double lon, float zoom, String filter, List<String> ignoreIDs, 
			int index, int pageSize, String enableCategory) throws MapException
	{
		final MapService mapService = new MapService(context);
		mapService.SetPinFilter(filter);
		
		// TMS tiles count y northwards: the north-west neighbour is (x - 1, y + 1).
		final MeterData meters = MapUtils.LatLonToMeters(lat, lon);
		final TileData tile = MapUtils.MetersToTile(meters.getMeterX(), meters.getMeterY(), zoom);
		// Example: a point in tile (68, 83) takes its corners from tile (67, 84) and tile (69,
		// 82), so the box covers the 3 × 3 block around it.
		final BoundData nw = MapUtils.TileBounds(tile.getTileX() - 1, tile.getTileY() + 1, zoom);
		final BoundData se = MapUtils.TileBounds(tile.getTileX() + 1, tile.getTileY() - 1, zoom);
		
		final List<MapLatLong> geoBounds = new ArrayList<MapLatLong>(2);
		// The box goes out as two corners in degrees: the outer north-west corner of the
		// north-west tile, then the outer south-east corner of the south-east tile.
		geoBounds.add(MapUtils.MetersToLatLon(nw.getMinX(), nw.getMaxY()));
		geoBounds.add(MapUtils.MetersToLatLon(se.getMaxX(), se.getMinY()));
		
		return mapService.GetPinDataNearCoordinate(geoBounds, lat, lon, index, pageSize, ignoreIDs);
	}
}
