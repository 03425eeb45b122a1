/*
 * Immutable bounding box whose values are fixed in the constructor. The values are stored as
 * given, with no check that min is below max, so callers pass the corners in order.
 */
package de.selnora.android.map;

/**
 * Two corners of a box: the low one (minX, minY) and the high one (maxX, maxY), in the units the
 * caller gives (meters or degrees).
 */
public class BoundData
{
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;

	public BoundData(double minX, double minY, double maxX, double maxY)
	{
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public double getMinX()
	{
		return minX;
	}

	public double getMinY()
	{
		return minY;
	}

	public double getMaxX()
	{
		return maxX;
	}

	public double getMaxY()
	{
		return maxY;
	}
}
