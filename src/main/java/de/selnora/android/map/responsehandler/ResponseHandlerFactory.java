/*
 * Maps server command names to response handler classes and creates a new handler for each
 * request. Each handler is tagged with its command so that errors raised while reading the
 * response name it. Several commands share one handler class, such as GetPinData and
 * GetPinDataNearCoordinate.
 */
package de.selnora.android.map.responsehandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ResponseHandler;

public class ResponseHandlerFactory
{
	/**
	 * Filled once by the static initializer and only read afterwards.
	 */
	private static Map<String, Class<? extends BaseResponseHandler<?>>> handlers = null;
	
	static
	{
		handlers = new HashMap<String, Class<? extends BaseResponseHandler<?>>>();
		handlers.put("InitConfig", MapConfigResponseHandler.class);
		handlers.put("LoadAll", LoadAllResponseHandler.class);
		handlers.put("GetPoiCategories", PoiCategoriesResponseHandler.class);
		handlers.put("GetServerEvents", ServerEventsResponseHandler.class);
		handlers.put("LoadAllInDateRange", EmptyResponseHandler.class);
		handlers.put("GetPins", GetPinsResponseHandler.class);
		handlers.put("GetPinData", GetPinDataResponseHandler.class);
		handlers.put("GetPinDataNearCoordinate", GetPinDataResponseHandler.class);
		handlers.put("GetPinDataByHashLink", GetOnePinDataResponseHandler.class);
		handlers.put("SetPinFilter", EmptyResponseHandler.class);
		handlers.put("ResetPinFilter", EmptyResponseHandler.class);
		handlers.put("GetTourString", TourStringResponseHandler.class);
		handlers.put("GeoSearch", GeoSearchResponseHandler.class);
		handlers.put("SetIgnoreCategoryIndex", EmptyResponseHandler.class);
		handlers.put("CalculateRoute", CalcRouteResponseHandler.class);
		handlers.put("LoadAllEventsInDateRange", EmptyResponseHandler.class);
	}
	
	public static ResponseHandler<?> getResponseHandler(final String command)
	{
		ResponseHandler<?> ret = null;
		// An unknown command gives a null class; calling newInstance on it throws, which the catch
		// below swallows, so the method returns null.
		final Class<? extends BaseResponseHandler<?>> cls = handlers.get(command);
		try
		{
			// newInstance needs an accessible no-argument constructor; a class without one also
			// ends in the catch and a null return.
			ret = cls.newInstance();
			((BaseResponseHandler<?>)ret).setCommand(command);
		}
		catch (Exception e)
		{}

		return ret;
	}
}
