/*
 * Response interceptor that looks through every Set-Cookie header for the session cookie. On a
 * match it stores the id in the static field that SessionRequestInterceptor reads. It then
 * replaces MapMobileConnector's cookie store with a new store that holds only that cookie, bound
 * to the request's target host with path "/". When several headers match, the last one wins.
 */
package de.selnora.android.map.interceptor;

import de.selnora.android.net.MapMobileConnector;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Keeps the server session from the InitConfig response: the id for SessionRequestInterceptor,
 * and a session cookie in MapMobileConnector's shared cookie store.
 */
public class ServerSessionInterceptor implements HttpResponseInterceptor
{
	static final String SESSION_COOKIE = "ASP.NET_SessionId";

	/**
	 * The id of the latest session, or null before the first InitConfig.
	 */
	static String sessionId = null;

	public void process(HttpResponse response, HttpContext context) throws HttpException, IOException
	{
		for (Header header : response.getHeaders("Set-Cookie"))
		{
			final String value = header.getValue();
			final int start = value.indexOf(SESSION_COOKIE + "=");
			if (start >= 0)
			{
				// Example: for "ASP.NET_SessionId=abc; path=/", start is 0 and end is 21, so the
				// substring from 18 to 21 is "abc". Without a ';' the value runs to the end of the
				// header.
				int end = value.indexOf(';', start);
				if (end < 0)
				{
					end = value.length();
				}
				sessionId = value.substring(start + SESSION_COOKIE.length() + 1, end);
				
				// The cookie belongs to the host the request went to, i.e. the service URL's host.
				final HttpHost host = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
				final BasicClientCookie cookie = new BasicClientCookie(SESSION_COOKIE, sessionId);
				cookie.setDomain(host.getHostName());
				cookie.setPath("/");
				// A fresh store replaces the old one, so no earlier session cookie stays in it.
				final BasicCookieStore store = new BasicCookieStore();
				store.addCookie(cookie);
				MapMobileConnector.cookieStore = store;
			}
		}
	}
}
