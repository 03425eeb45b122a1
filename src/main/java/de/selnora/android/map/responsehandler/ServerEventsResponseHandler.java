/*
 * Reads the Events array into ServerEvent objects from Id, Title, Date and PinId, all as strings,
 * in the server's order. LoadAllResponseHandler reuses this parsing.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.ServerEvent;
import de.selnora.android.map.ServerEvents;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the server's events.
 */
public class ServerEventsResponseHandler extends BaseResponseHandler<ServerEvents>
{
	@Override
	public ServerEvents handleResponse(HttpResponse response) 
	{
		try 
		{
			// A missing key in any event fails the whole response with MapException.
			final JSONArray jsonArray = responseToJSON(response).getJSONArray("Events");
			final int arrCount = jsonArray.length();
			final List<ServerEvent> events = new ArrayList<ServerEvent>(arrCount);
			for (int i = 0; i < arrCount; i++)
			{
				final JSONObject jo = jsonArray.getJSONObject(i);
				// Date stays text, so no date format can make parsing fail here.
				events.add(new ServerEvent(jo.getString("Id"), jo.getString("Title"), 
						jo.getString("Date"), jo.getString("PinId")));
			}
			return new ServerEvents(events);
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
