/*
 * Passes the whole JSON body to PinData, whose constructor reads the keys. A missing key or an
 * unreadable body ends as MapException.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;

import org.apache.http.HttpResponse;
import org.json.JSONException;

/**
 * Parses a single pin.
 */
public class GetOnePinDataResponseHandler extends BaseResponseHandler<PinData>
{
	@Override
	public PinData handleResponse(HttpResponse response) 
	{
		try 
		{
			return new PinData(responseToJSON(response));
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		} catch (JSONException je) {
			throw new MapException(je.getLocalizedMessage(), je);
		}
	}
}
