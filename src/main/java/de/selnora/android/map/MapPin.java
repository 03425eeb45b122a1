/*
 * Immutable pin or cluster, built from one entry of the GetPins response.
 */
package de.selnora.android.map;

/**
 * A pin on the map, or a cluster of Count pins (content id "0").
 */
public class MapPin
{
	private String id;
	private double lat;
	private double lon;
	private String contentId;
	private int count;

	public MapPin(String id, double lat, double lon, String contentId, int count)
	{
		this.id = id;
		this.lat = lat;
		this.lon = lon;
		this.contentId = contentId;
		this.count = count;
	}

	public String getId()
	{
		return id;
	}

	public double getLat()
	{
		return lat;
	}

	public double getLon()
	{
		return lon;
	}

	public String getContentId()
	{
		return contentId;
	}

	public int getCount()
	{
		return count;
	}

	public boolean isCluster()
	{
		// A count of 1 is a single pin and 5 is a cluster standing for five pins. A count of 0 or
		// below is not a cluster either.
		return count > 1;
	}
}
