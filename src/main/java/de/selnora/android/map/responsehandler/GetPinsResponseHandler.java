/*
 * Reads the Pins array and builds one MapPin per entry from Id, Lat, Lon, ContentId and Count,
 * keeping the server's order.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.MapPin;
import de.selnora.android.map.MapPins;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the pins and clusters of a map view.
 */
public class GetPinsResponseHandler extends BaseResponseHandler<MapPins>
{
	@Override
	public MapPins handleResponse(HttpResponse response) 
	{
		try 
		{
			// A missing key in any entry fails the whole response with MapException.
			final JSONArray jsonArray = responseToJSON(response).getJSONArray("Pins");
			final int arrCount = jsonArray.length();
			final List<MapPin> pins = new ArrayList<MapPin>(arrCount);
			for (int i = 0; i < arrCount; i++)
			{
				final JSONObject jo = jsonArray.getJSONObject(i);
				// Count decides MapPin.isCluster: an entry with Count 3 becomes a cluster, and one
				// with Count 1 a single pin.
				pins.add(new MapPin(jo.getString("Id"), jo.getDouble("Lat"), jo.getDouble("Lon"), 
						jo.getString("ContentId"), jo.getInt("Count")));
			}
			return new MapPins(pins);
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
