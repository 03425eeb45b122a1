/*
 * Builds a MapConfig from three top-level strings and a RoutingTypes collection that holds one
 * RoutingType per entry of the "RoutingTypes" array, in order. Any read, SOAP-error or JSON
 * failure becomes a MapException, so callers get either a complete config or an exception.
 * ResponseHandlerFactory uses this handler for InitConfig.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.RoutingType;
import de.selnora.android.map.RoutingTypes;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapConfigResponseHandler extends BaseResponseHandler<MapConfig>
{
	@Override
	public MapConfig handleResponse(HttpResponse response) 
	{
		try 
		{
			final JSONObject jsonObject = responseToJSON(response);
			
			final String pinIconPath = jsonObject.getString("PinIconPath");
			final String infoUrl = jsonObject.getString("InfoUrl");
			final String tileServiceUrl = jsonObject.getString("TileServiceUrl");
			
			final JSONArray jsonArray = jsonObject.getJSONArray("RoutingTypes");
			final int typeCount = jsonArray.length();
			final RoutingTypes routingTypes = new RoutingTypes();
			
			for (int i = 0; i < typeCount; i++)
			{
				// Each entry must have all five keys; a missing or mistyped one throws
				// JSONException, failing the whole config, not just that routing type.
				final String infoTitle = jsonArray.getJSONObject(i).getString("InfoTitle");
				final String infoText = jsonArray.getJSONObject(i).getString("InfoText");
				final String id = jsonArray.getJSONObject(i).getString("Id");
				final boolean enabled = jsonArray.getJSONObject(i).getBoolean("Enabled");
				final String icon = jsonArray.getJSONObject(i).getString("Icon");
				
				// The constructor takes the fields in a different order than they are read (id,
				// enabled, icon, title, text), so keep them aligned when editing.
				final RoutingType routingType = new RoutingType(id, enabled, icon, infoTitle, infoText); 
				routingTypes.add(routingType);
			}
			
			return new MapConfig(pinIconPath, infoUrl, tileServiceUrl, routingTypes);
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
