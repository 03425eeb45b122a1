/*
 * Keeps GeoSearch results as three parallel arrays, so index i in each array describes one place.
 */
package de.selnora.android.map;

/**
 * The places found by GeoSearch; entry i has a name and a position.
 */
public class GeoSearchResult
{
	private String[] names;
	private double[] latitudes;
	private double[] longitudes;

	public GeoSearchResult(String[] names, double[] latitudes, double[] longitudes)
	{
		this.names = names;
		this.latitudes = latitudes;
		this.longitudes = longitudes;
	}

	public int getCount()
	{
		// The count comes from names alone; GeoSearchResponseHandler builds all three arrays with
		// the same length.
		return names.length;
	}

	public String getName(int i)
	{
		return names[i];
	}

	public double getLatitude(int i)
	{
		return latitudes[i];
	}

	public double getLongitude(int i)
	{
		return longitudes[i];
	}
}
