/*
 * Reads the Route string from the JSON body and decodes it with MapUtils.decodeBounds. It then
 * converts each point to an osmdroid GeoPoint, keeping the order of the points.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.osmdroid.util.GeoPoint;

/**
 * Decodes the route (an encoded polyline) into its points.
 */
public class CalcRouteResponseHandler extends BaseResponseHandler<List<GeoPoint>>
{
	@Override
	public List<GeoPoint> handleResponse(HttpResponse response) 
	{
		try 
		{
			final List<MapLatLong> points = MapUtils.decodeBounds(responseToJSON(response).getString("Route"));
			// Sized to the point count, so the list does not grow while it is filled.
			final List<GeoPoint> route = new ArrayList<GeoPoint>(points.size());
			for (MapLatLong point : points)
			{
				route.add(new GeoPoint(point.getLatitude(), point.getLongitude()));
			}
			return route;
		} catch (ResponseHandlerException rhe) {
			// Read failures and parse failures both leave as MapException, because handleResponse
			// declares no checked exception.
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
