/*
 * Base for HTTP response handlers: it reads the body as text and turns a SOAP error body into a
 * thrown EcServiceRequestError, or a MapSessionTimeoutException for session timeouts. It also
 * parses the body into a JSON object or array. Subclasses override handleResponse and call these
 * helpers. The command, set by ResponseHandlerFactory, is passed into each error to say which
 * request failed.
 */
package de.selnora.android.map.responsehandler;

import de.selnora.android.service.EcRequestErrorType;
import de.selnora.android.service.EcServiceRequestError;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponseHandler<T> implements ResponseHandler<T>
{
	private String command = null;
	
	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * The base handler yields null for every response; only subclasses produce values.
	 */
	public T handleResponse(HttpResponse response) 
	{
		return null;
	}
	
	protected JSONObject responseToJSON(HttpResponse response) throws ResponseHandlerException
	{
		JSONObject ret = null;
		String jsonString = responseToString(response);
		try
		{
			// Malformed JSON is rethrown as ResponseHandlerException, which keeps the parser's
			// message and cause.
			ret = new JSONObject(jsonString);
		}
		catch (JSONException je)
		{
			throw new ResponseHandlerException(je.getLocalizedMessage(), je);
		}
		return ret;
	}
	
	protected JSONArray responseToJSONArray(HttpResponse response) throws ResponseHandlerException
	{
		JSONArray ret = null;
		String jsonString = responseToString(response);
		try
		{
			ret = new JSONArray(jsonString);
		}
		catch (JSONException je)
		{
			throw new ResponseHandlerException(je.getLocalizedMessage(), je);
		}
		return ret;
	}
	
	/**
	 * Errors are checked before the NaN rewrite, so an error body is passed to
	 * EcServiceRequestError exactly as read.
	 */
	protected String responseToString(HttpResponse response) throws ResponseHandlerException, EcServiceRequestError
	{
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(
					new InputStreamReader(response.getEntity().getContent()));
		} catch (IOException ie) {
			throw new ResponseHandlerException(ie.getLocalizedMessage(), ie);
		}
		
		StringBuilder sb = new StringBuilder();
		String line = null;
		
		try {
			// readLine drops line breaks, so the lines are joined with no separator; two lines "a"
			// and "b" become "ab".
			while ( ( line = reader.readLine() ) != null ) {
				sb.append( line );
			}
		} catch (IOException ie) {
			throw new ResponseHandlerException(ie.getLocalizedMessage(), ie);
		}
		String ret = sb.toString();
		if (EcServiceRequestError.isSoapError(ret))
		{
			EcServiceRequestError error = new EcServiceRequestError(ret, getCommand());
			if (error.errorType() == EcRequestErrorType.EcRequestErrorTypeSessionTimeout)
			{
				error.setTitle("Session Timeout");
				error.setMessage("Session ist abgelaufen! Daten werden neu geladen. Bitte wiederholen Sie den Vorgang");
				// A session timeout gets a fixed title and user message and is wrapped in
				// MapSessionTimeoutException; any other SOAP error is thrown as parsed.
				throw new MapSessionTimeoutException(error);
			}
			throw error;
		}
		
		// Rewrites every ":NaN" in the text, so {"x":NaN} becomes {"x":Number.NaN}; the match has
		// no space after the colon.
		return ret.replaceAll(":NaN", ":Number.NaN");
	}

}
