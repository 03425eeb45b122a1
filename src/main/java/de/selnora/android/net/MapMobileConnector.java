/*
 * Sends one SOAP request per execute call and returns what the response handler chosen for that
 * command makes of the reply. Each call builds its own HTTP client with fixed timeouts, adds a
 * session interceptor chosen by command, wraps the parameters in a SOAP envelope and posts it to
 * the configured service URL. The static cookie store is shared by every instance and is attached
 * to a request only once it has been set. Every failure leaves as a MapException, and the client
 * is shut down on each path.
 */
package de.selnora.android.net;

import android.content.Context;
import android.text.TextUtils;

import de.selnora.android.AppConfig;
import de.selnora.android.R;
import de.selnora.android.init.InitializationException;
import de.selnora.android.init.MapInitializer;
import de.selnora.android.map.MapException;
import de.selnora.android.map.interceptor.ServerSessionInterceptor;
import de.selnora.android.map.interceptor.SessionRequestInterceptor;
import de.selnora.android.map.responsehandler.MapSessionTimeoutException;
import de.selnora.android.map.responsehandler.ResponseHandlerFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class MapMobileConnector {
	/**
	 * Used both as the SOAPAction prefix and as the xmlns of the command element, so command
	 * "InitConfig" sends SOAPAction namespace + "InitConfig".
	 */
	private static final String SERVICENAMESPACE = "http://tempuri.org/";
	/**
	 * Static, so all connectors share it; while it is null, requests go out with no cookie
	 * context.
	 */
	public static BasicCookieStore cookieStore = null;

	private Context context = null;
	

	/**
	 * Constructor.
	 * 
	 * @param context Application context
	 */
	public MapMobileConnector(Context context) {
		this.context = context;
	}

	/**
	 * The command must be non-null, since it is compared with equals before anything else runs.
	 */
	public Object execute(String command, Map<String, String> params) throws MapException {
		HttpParams httpParameters = new BasicHttpParams();
		// Connect timeout is 5000 ms and read timeout is 10000 ms; a read timeout surfaces as
		// SocketTimeoutException below.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);		
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		
		// Add session handler for 'InitConfig' action
		if (command.equals("InitConfig")) {
			
			// Only "InitConfig" gets the response interceptor; every other command gets the
			// request interceptor instead.
			httpClient.addResponseInterceptor(new ServerSessionInterceptor());
		}
		else {
			
			httpClient.addRequestInterceptor(new SessionRequestInterceptor());
		}
		
		ResponseHandler<?> responseHandler = ResponseHandlerFactory.getResponseHandler(command);
		
		try {
			HttpPost httpPost = new HttpPost(AppConfig.getInstance(context).getServiceUrl());
			// Parameters are written in the map's key iteration order.
			String message = makeSoapMessageBody(params, command);
			
			httpPost.addHeader("Content-Type", "text/xml; charset=utf-8");
			httpPost.addHeader("SOAPAction", SERVICENAMESPACE + command);
			httpPost.setEntity(new StringEntity(message, HTTP.UTF_8));
			
			// If a cookie store available, add this store the HTTPContext and send 
			// a custom session cookie
			HttpContext httpContext = null;
			// Without a store the context stays null and the client runs with its default context.
			if (cookieStore!=null) {
				
				httpContext = new BasicHttpContext();
				httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
			}
				
			return httpClient.execute(httpPost, responseHandler, httpContext);
		}
		catch (ClientProtocolException cpe) {
			
			throw new MapException(cpe.getLocalizedMessage(), cpe);
		}
		catch (SocketTimeoutException ste) {
			
			throw new MapException(ste.getMessage(), ste);
		}
		catch (IOException ie) {
			
			// Needed after the two catches above, because ClientProtocolException and
			// SocketTimeoutException are IOExceptions and would otherwise get this generic network
			// message.
			throw new MapException(context.getString(R.string.MESSAGE_NETWORK_ERROR), ie);
		}
		catch (MapSessionTimeoutException mste) {
			
			try {
				// The session is initialized anew, but the current call still fails with the
				// timeout's message.
				new MapInitializer().initialize(context);
				throw new MapException(mste.getLocalizedMessage(), mste.getCause());
			}
			catch (InitializationException ie) {
				
				throw new MapException(ie.getLocalizedMessage(), ie);
			}
		}
		catch (MapException me) {
			
			// Rethrown unchanged so the Throwable catch below does not wrap it a second time.
			throw me;
		}
		catch (Throwable t) {

			throw new MapException(t.getMessage(), t);
		}
		finally {
			
			// Each call owns its client, so its connections are released here whether the call
			// returned or threw.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Creates a fully qualified SOAP message body based on <code>params</code>
	 * 
	 * @param params List of parameters
	 * @param command soap action
	 * @return String SOAP message
	 */
	private String makeSoapMessageBody(Map<String, String> params, String command) {
		StringBuilder soapBody = new StringBuilder();
		
		soapBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		soapBody.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
		soapBody.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		soapBody.append("<soap:Body>");
		soapBody.append(String.format("<%s xmlns=\"%s\">", command, SERVICENAMESPACE));
		
		if (params != null) {
			for (String key : params.keySet()) {
				// Escape values so they cannot alter the XML structure
				String value = params.get(key);
				// Keys become element names as given, while values are escaped; key "id" with
				// value "a<b" yields <id>a&lt;b</id>.
				soapBody.append(String.format("<%s>%s</%s>", key,
						value != null ? TextUtils.htmlEncode(value) : null, key));
			}
		}
		
		soapBody.append(String.format("</%s>", command));
		soapBody.append("</soap:Body>");
		soapBody.append("</soap:Envelope>");
		
		return soapBody.toString();
	}
}
