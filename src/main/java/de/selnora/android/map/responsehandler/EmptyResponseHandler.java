/*
 * Returns null on success and raises MapException when the body cannot be read.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.map.MapException;

import org.apache.http.HttpResponse;

/**
 * For commands without a result: the body is read only so that server errors are raised.
 */
public class EmptyResponseHandler extends BaseResponseHandler<Object>
{
	@Override
	public Object handleResponse(HttpResponse response) 
	{
		try 
		{
			// The text is dropped; reading it is what lets a failed response surface as
			// ResponseHandlerException.
			responseToString(response);
			return null;
		} catch (ResponseHandlerException rhe) {
			throw new MapException(rhe.getLocalizedMessage(), rhe);
		}
	}
}
