/*
 * Immutable x/y pair in Spherical Mercator meters, set once in the constructor.
 */
package de.selnora.android.map;

/**
 * A point in Spherical Mercator meters (EPSG:900913).
 */
public class MeterData
{
	private double meterX;
	private double meterY;

	public MeterData(double meterX, double meterY)
	{
		this.meterX = meterX;
		this.meterY = meterY;
	}

	public double getMeterX()
	{
		return meterX;
	}

	public double getMeterY()
	{
		return meterY;
	}
}
