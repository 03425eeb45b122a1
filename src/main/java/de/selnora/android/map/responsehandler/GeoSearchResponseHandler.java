/*
 * Turns the Results array into three parallel arrays of names, latitudes and longitudes, one index
 * per place, and wraps them in a GeoSearchResult.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.GeoSearchResult;
import de.selnora.android.map.MapException;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the places found by GeoSearch.
 */
public class GeoSearchResponseHandler extends BaseResponseHandler<GeoSearchResult>
{
	@Override
	public GeoSearchResult handleResponse(HttpResponse response) 
	{
		try 
		{
			// A missing Results key, or a place without Name, Lat or Lon, fails the whole call
			// with MapException. No partial result is returned.
			final JSONArray jsonArray = responseToJSON(response).getJSONArray("Results");
			// An empty array gives a result whose count is 0.
			final int arrCount = jsonArray.length();
			final String[] names = new String[arrCount];
			final double[] latitudes = new double[arrCount];
			final double[] longitudes = new double[arrCount];
			for (int i = 0; i < arrCount; i++)
			{
				final JSONObject jo = jsonArray.getJSONObject(i);
				names[i] = jo.getString("Name");
				latitudes[i] = jo.getDouble("Lat");
				longitudes[i] = jo.getDouble("Lon");
			}
			return new GeoSearchResult(names, latitudes, longitudes);
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
