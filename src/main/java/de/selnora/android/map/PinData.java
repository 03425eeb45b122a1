/*
 * Pin record parsed from the server's JSON. Every value is kept as a string, so no number parsing
 * can fail during construction. Detail pages are not parsed up front: getPinDataOptions builds a
 * new PinDataOptions from the stored options XML on every call. getThumbUrl joins the photo path
 * to the resize service URL from AppConfig, so changing that URL affects later calls too.
 */
package de.selnora.android.map;

import android.content.Context;

import de.selnora.android.AppConfig;
import de.selnora.android.details.PinDataOptions;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One pin as the server sends it. All values are kept as the server's strings.
 */
public class PinData implements Serializable
{
	private static final long serialVersionUID = 4217703553614028514L;

	private String localId;
	private String title;
	private String category;
	private String distance;
	private String details;
	private String imageUrl;
	private String city;
	private String contentId;
	private String lat;
	private String lon;
	private String options;

	/**
	 * Every key must be present, else JSONException.
	 */
	public PinData(JSONObject jo) throws JSONException
	{
		localId = jo.getString("LocalId");
		title = jo.getString("Title");
		category = jo.getString("Category");
		distance = jo.getString("Distance");
		details = jo.getString("Details");
		imageUrl = jo.getString("ImageUrl");
		city = jo.getString("City");
		contentId = jo.getString("ContentId");
		lat = jo.getString("Lat");
		lon = jo.getString("Lon");
		options = jo.getString("Options");
	}

	public String getLocalId()
	{
		return localId;
	}

	public String getTitle()
	{
		return title;
	}

	public String getCategory()
	{
		return category;
	}

	/**
	 * Distance in km as text, "" when unknown.
	 */
	public String getDistance()
	{
		return distance;
	}

	public String getDetails()
	{
		return details;
	}

	/**
	 * The photo through the image-resize service, or "" when the pin has no photo.
	 */
	public String getThumbUrl(Context context)
	{
		// An empty path returns "" rather than the bare resize URL. For example, an imageUrl of
		// "a.jpg" gives the resize URL followed directly by "a.jpg", with no separator added.
		if (imageUrl.length() == 0)
		{
			return "";
		}
		return AppConfig.getInstance(context).getImageResizeUrl() + imageUrl;
	}

	public String getCity()
	{
		return city;
	}

	public String getContentId()
	{
		return contentId;
	}

	public String getLat()
	{
		return lat;
	}

	public String getLon()
	{
		return lon;
	}

	public boolean containsOptions()
	{
		// Any non-empty options text counts, without parsing it.
		return options.length() > 0;
	}

	/**
	 * The detail pages, parsed from the options XML on each call.
	 */
	public PinDataOptions getPinDataOptions()
	{
		// Each call parses again and returns a fresh object, so a caller that needs it often
		// should keep the result.
		final PinDataOptions pinDataOptions = new PinDataOptions();
		pinDataOptions.loadXml(options);
		return pinDataOptions;
	}
}
