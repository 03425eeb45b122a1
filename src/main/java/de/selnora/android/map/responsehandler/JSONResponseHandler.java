/*
 * Returns the parsed body unchanged, for callers that read the keys themselves. Read and parse
 * failures become MapException.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * Returns the body as a JSON object.
 */
public class JSONResponseHandler extends BaseResponseHandler<JSONObject>
{
	@Override
	public JSONObject handleResponse(HttpResponse response) 
	{
		try 
		{
			return responseToJSON(response);
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		}
	}
}
