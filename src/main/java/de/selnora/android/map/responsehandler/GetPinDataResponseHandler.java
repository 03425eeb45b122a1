/*
 * Parses a JSON body into PinDatas, with the total "Count", the "PageCount" and one PinData per
 * element of the "PinData" array, in array order. Read, SOAP-error or JSON failures are rethrown
 * as MapException. ResponseHandlerFactory uses this handler for GetPinData and
 * GetPinDataNearCoordinate.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPinDataResponseHandler extends BaseResponseHandler<PinDatas>
{
	@Override
	public PinDatas handleResponse(HttpResponse response) 
	{
		try 
		{
			final JSONObject jsonObject = responseToJSON(response);
			
			// getInt throws JSONException when the key is missing or not numeric, so either count
			// being absent fails the whole response.
			final int count = jsonObject.getInt("Count");
			final int pageCount = jsonObject.getInt("PageCount");
			
			final JSONArray jsonArray = jsonObject.getJSONArray("PinData");
			final int arrCount = jsonArray.length();
			// Sized to the array length, since every element becomes exactly one PinData.
			final List<PinData> pds = new ArrayList<PinData>(arrCount);
			for (int i = 0; i < arrCount; i++)
			{
				final JSONObject jo = jsonArray.getJSONObject(i);
				final PinData pd = new PinData(jo);
				pds.add(pd);
			}
			
			return new PinDatas(count, pageCount, pds);
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
