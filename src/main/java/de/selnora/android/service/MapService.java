package de.selnora.android.service;

import android.content.Context;

import de.selnora.android.R;
import de.selnora.android.map.GeoSearchResult;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MapPins;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.map.PoiCategories;
import de.selnora.android.map.ServerEvents;
import de.selnora.android.net.MapMobileConnector;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.util.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.GeoPoint;

/**
 * Client for the map server. Each method packs its arguments as strings and passes them with a
 * remote operation name to a new MapMobileConnector.
 */
public class MapService
{
	private Context context = null;

	public MapService(Context context)
	{
		this.context = context;
	}

	/**
	 * Initializes the service config on the server and stores the returned
	 * config.
	 * 
	 * @return the MapConfig
	 */
	public MapConfig InitConfig() throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("experience", context.getString(R.string.experience));
		// The language is always sent as "de", whatever the device locale.
		parameter.put("language", "de");

		MapMobileConnector con = new MapMobileConnector(context);
		// The connector returns a plain object. If the server answers with another type, the cast
		// throws ClassCastException.
		MapConfig config = (MapConfig) con.execute("InitConfig", parameter);
		// Persisted so that getTileServiceUrl and other readers still find the values after a
		// restart.
		CommonUtils.saveMapConfig(context, config);
		return config;
	}

	/**
	 * Loads pins and categories
	 * 
	 */
	public ServerEvents LoadAll() throws MapException
	{
		MapMobileConnector con = new MapMobileConnector(context);
		// Operations without arguments pass null instead of an empty map.
		return (ServerEvents) con.execute("LoadAll", null);
	}

	/**
	 * Get PoiCategories
	 * 
	 * @return PoiCategories
	 */
	public PoiCategories GetPoiCategories() throws MapException
	{
		MapMobileConnector con = new MapMobileConnector(context);
		return (PoiCategories) con.execute("GetPoiCategories", null);
	}

	/**
	 * Get Server Events
	 */
	public ServerEvents GetServerEvents() throws MapException
	{
		MapMobileConnector con = new MapMobileConnector(context);
		return (ServerEvents) con.execute("GetServerEvents", null);
	}

	/**
	 * Loads pins and categories in a range of time
	 * 
	 */
	public void LoadAllInDateRange(String From, String Until, String Flags) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("from", From);
		parameter.put("until", Until);
		parameter.put("flags", Flags);

		MapMobileConnector con = new MapMobileConnector(context);
		con.execute("LoadAllInDateRange", parameter);
	}

	/**
	 * Loads events in a range of time
	 * 
	 */
	public void LoadEventsInDateRange(String From, String Until) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("from", From);
		parameter.put("until", Until);

		MapMobileConnector con = new MapMobileConnector(context);
		// The remote operation name differs from the method name.
		con.execute("LoadAllEventsInDateRange", parameter);
	}

	/**
	 * Get visible pins whithin a count coordinates given by MapLatLong.
	 * 
	 * @param geoBounds
	 *            Bounding Box of the current Map view in Geo coordinates of the
	 *            edges of geoBounds[0] is the top left edge and geoBounds[1]
	 *            the lower right one
	 * @param zoomLevel
	 *            Current zoom level
	 * @param ignorePinIDs
	 *            pins (z.B. searchpin), wich shall be ignored
	 * @param centerLat
	 *            Latitude of the focus point
	 * @param centerLng
	 *            Longitude of the focus point
	 * @return MapPins
	 */
	public MapPins getPins(List<MapLatLong> geoBounds, int zoomLevel, List<String> ignorePinIDs, double centerLat, double centerLng) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("encodedBounds", MapUtils.encodeBounds(geoBounds));
		parameter.put("zoomLevel", String.valueOf(zoomLevel));

		// ignorePinIDs must not be null. Every ID is followed by ";", so ["7", "9"] is sent as
		// "7;9;" and an empty list as "".
		int size = ignorePinIDs.size();
		StringBuilder ignorePins = new StringBuilder();
		for (int i = 0; i < size; i++)
		{
			ignorePins.append(ignorePinIDs.get(i));
			ignorePins.append(";");
		}
		parameter.put("ignorePinIDs", ignorePins.toString());
		// String.valueOf always writes a dot as the decimal separator, whatever the locale. For
		// example, 48.13 becomes "48.13".
		parameter.put("centerLatitude", String.valueOf(centerLat));
		parameter.put("centerLongitude", String.valueOf(centerLng));

		MapMobileConnector con = new MapMobileConnector(context);
		return (MapPins) con.execute("GetPins", parameter);
	}

	/**
	 * Returns a list of PinData from the server in a bounding box.
	 * 
	 * @param geoBounds
	 *            bounding box.
	 * @return list of PinData
	 */
	public PinDatas GetPinData(List<MapLatLong> geoBounds, int requestIndex, int requestPageSize, List<String> ignorePinIDs) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("encodedBounds", MapUtils.encodeBounds(geoBounds));
		// The index sent is requestIndex times five, so requestIndex 3 sends "15". requestPageSize
		// is sent unchanged.
		parameter.put("index", String.valueOf(requestIndex * 5));
		parameter.put("pageSize", String.valueOf(requestPageSize));
		int size = ignorePinIDs.size();
		StringBuilder ignorePins = new StringBuilder();
		// Here the separator goes only between IDs. ["7", "9"] becomes "7;9", without the trailing
		// ";" that getPins and GetPinDataNearCoordinate send.
		for (int i = 0; i < size - 1; i++)
		{
			ignorePins.append(ignorePinIDs.get(i));
			ignorePins.append(";");
		}
		if (size > 0)
		{
			ignorePins.append(ignorePinIDs.get(size - 1));
			parameter.put("ignorePinIDs", ignorePins.toString());
		}
		else
		{
			// An empty list still sends the key, with an empty value.
			parameter.put("ignorePinIDs", "");
		}

		MapMobileConnector con = new MapMobileConnector(context);
		return (PinDatas) con.execute("GetPinData", parameter);
	}

	/**
	 * Returns a list of PinData from the server in the radius around Latitude,
	 * Longitude.
	 * 
	 * @param geoBounds
	 *            bounding box around the geoPoint
	 * @param Latitude
	 *            center of the searching area in latitude
	 * @param Longitude
	 *            center of the searching area in longitude
	 * @param requestIndex
	 *            page, called by the requester
	 * @param requestPageSize
	 *            size of the pages
	 * @param ignorePinIDs
	 *            pins cannot be found in search
	 * @return list of PinDatas
	 */
	public PinDatas GetPinDataNearCoordinate(List<MapLatLong> geoBounds, double Latitude, double Longitude, int requestIndex, int requestPageSize, List<String> ignorePinIDs) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("encodedBounds", MapUtils.encodeBounds(geoBounds));
		parameter.put("latitude", String.valueOf(Latitude));
		parameter.put("longitude", String.valueOf(Longitude));
		// Same scaling as in GetPinData: requestIndex 2 sends "10".
		parameter.put("index", String.valueOf(requestIndex * 5));
		parameter.put("pageSize", String.valueOf(requestPageSize));
		int size = ignorePinIDs.size();
		StringBuilder ignorePins = new StringBuilder("");
		// As in getPins, each ID carries a trailing ";".
		for (int i = 0; i < size; i++)
		{
			ignorePins.append(ignorePinIDs.get(i));
			ignorePins.append(";");
		}
		parameter.put("ignorePinIDs", ignorePins.toString());

		MapMobileConnector con = new MapMobileConnector(context);
		return (PinDatas) con.execute("GetPinDataNearCoordinate", parameter);
	}

	/**
	 * Returns the PinData belonging to a hash link.
	 * 
	 * @param HashLink
	 *            the hash link
	 * @return PinData
	 */
	public PinData GetPinDataByHashLink(String HashLink) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("hashLink", HashLink);

		MapMobileConnector con = new MapMobileConnector(context);
		return (PinData) con.execute("GetPinDataByHashLink", parameter);
	}

	/**
	 * Setzt den WCS Filter
	 * 
	 * @param filter
	 *            Filterstring
	 */
	public void SetPinFilter(String filter) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("filter", filter);

		MapMobileConnector con = new MapMobileConnector(context);
		con.execute("SetPinFilter", parameter);
	}

	/**
	 * Setzt den WCS Filter zurueck
	 */
	public void ResetPinFilter() throws MapException
	{
		MapMobileConnector con = new MapMobileConnector(context);
		con.execute("ResetPinFilter", null);
	}

	/**
	 * Get Tour string for pin
	 * 
	 * @param tourId
	 *            Id of tour
	 * @return Tour string
	 */
	public String GetTourString(String tourId) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("tourId", tourId);

		MapMobileConnector con = new MapMobileConnector(context);
		return (String) con.execute("GetTourString", parameter);
	}

	/**
	 * Calls the GeoSearch service on the server.
	 * 
	 * @param search
	 *            String that shall be found
	 * @return GeoSearchResult Resultset of the search
	 */
	public GeoSearchResult GeoSearch(String search) throws MapException
	{

		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("search", search);

		MapMobileConnector con = new MapMobileConnector(context);
		return (GeoSearchResult) con.execute("GeoSearch", parameter);
	}

	/**
	 * Sets the category values to ignore when providing pins.
	 * 
	 * @param categoryIndizes
	 *            List of the category indexes to be ignored. If none is needed,
	 *            an empty string is given
	 */
	public void SetIgnoreCategoryIndex(String categoryIndizes) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("ignoreCategoryIndex", categoryIndizes);
		MapMobileConnector con = new MapMobileConnector(context);
		con.execute("SetIgnoreCategoryIndex", parameter);
	}

	/**
	 * CalculateRoute calculates a route from point A to point B.
	 * 
	 * @param providerId
	 *            ProviderId is a unique identifier, who is returning the
	 *            routing-service
	 * @param startLat
	 *            the latitude from startpoint
	 * @param startLon
	 *            the longitude from startpoint
	 * @param targetLat
	 *            the latitude from destinationpoint
	 * @param targetLon
	 *            the longitude from destinationpoint
	 * @return List of point on the route
	 */
	public List<GeoPoint> CalculateRoute(String providerId, double startLat, double startLon, double targetLat, double targetLon) throws MapException
	{
		Map<String, String> parameter = new HashMap<String, String>();
		parameter.put("providerId", providerId);
		parameter.put("startLatitude", String.valueOf(startLat));
		parameter.put("startLongitude", String.valueOf(startLon));
		parameter.put("destLatitude", String.valueOf(targetLat));
		parameter.put("destLongitude", String.valueOf(targetLon));

		MapMobileConnector con = new MapMobileConnector(context);
		// Unchecked cast. The element type is not checked here, so a wrong list content fails only
		// when a point is read.
		return (List<GeoPoint>) con.execute("CalculateRoute", parameter);

	}
}
