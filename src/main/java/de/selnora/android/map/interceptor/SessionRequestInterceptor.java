/*
 * Request interceptor that adds the session cookie by hand, using the static id kept by
 * ServerSessionInterceptor.
 */
package de.selnora.android.map.interceptor;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Sends the session kept by ServerSessionInterceptor, unless the request already carries a cookie.
 */
public class SessionRequestInterceptor implements HttpRequestInterceptor
{
	public void process(HttpRequest request, HttpContext context) throws HttpException, IOException
	{
		// Read once into a local, so the null check and the header use the same value.
		final String sessionId = ServerSessionInterceptor.sessionId;
		// Before the first session the id is null and nothing is added. A request that already has
		// a Cookie header does not get a second one.
		if (sessionId != null && !request.containsHeader("Cookie"))
		{
			request.addHeader("Cookie", ServerSessionInterceptor.SESSION_COOKIE + "=" + sessionId);
		}
	}
}
