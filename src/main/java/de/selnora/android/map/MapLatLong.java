/*
 * Immutable latitude/longitude pair, for example one decoded point of a route.
 */
package de.selnora.android.map;

/**
 * A geographic point in degrees.
 */
public class MapLatLong
{
	private double latitude;
	private double longitude;

	public MapLatLong(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
