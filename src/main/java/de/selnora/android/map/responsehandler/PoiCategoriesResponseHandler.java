/*
 * Reads the Categories array into PoiCategory objects from Index and Name, in the server's order.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.PoiCategories;
import de.selnora.android.map.PoiCategory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the POI categories.
 */
public class PoiCategoriesResponseHandler extends BaseResponseHandler<PoiCategories>
{
	@Override
	public PoiCategories handleResponse(HttpResponse response) 
	{
		try 
		{
			// A missing key in any entry fails the whole call with MapException.
			final JSONArray jsonArray = responseToJSON(response).getJSONArray("Categories");
			final int arrCount = jsonArray.length();
			final List<PoiCategory> categories = new ArrayList<PoiCategory>(arrCount);
			for (int i = 0; i < arrCount; i++)
			{
				final JSONObject jo = jsonArray.getJSONObject(i);
				// The server's Index is kept rather than the array position i, because
				// SetIgnoreCategoryIndex takes that index.
				categories.add(new PoiCategory(jo.getInt("Index"), jo.getString("Name")));
			}
			return new PoiCategories(categories);
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
