/*
 * Returns the TourString value from the JSON body as it is, without decoding it. A missing key or
 * an unreadable body ends as MapException.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * Returns the encoded tour string.
 */
public class TourStringResponseHandler extends BaseResponseHandler<String>
{
	@Override
	public String handleResponse(HttpResponse response) 
	{
		try 
		{
			return responseToJSON(response).getString("TourString");
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
