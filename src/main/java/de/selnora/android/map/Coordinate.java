/*
 * Mutable pixel position. Both fields start at 0 and are set separately through the setters.
 */
package de.selnora.android.map;

/**
 * A screen position in pixels; starts at (0, 0).
 */
public class Coordinate
{
	private double coordinateX;
	private double coordinateY;

	public double getCoordinateX()
	{
		return coordinateX;
	}

	public void setCoordinateX(double coordinateX)
	{
		this.coordinateX = coordinateX;
	}

	public double getCoordinateY()
	{
		return coordinateY;
	}

	public void setCoordinateY(double coordinateY)
	{
		this.coordinateY = coordinateY;
	}
}
