/*
 * Immutable x/y pair in pyramid pixels at one zoom level, set once in the constructor.
 */
package de.selnora.android.map;

/**
 * A point in pyramid pixels at one zoom level.
 */
public class PixelData
{
	private double pixelX;
	private double pixelY;

	public PixelData(double pixelX, double pixelY)
	{
		this.pixelX = pixelX;
		this.pixelY = pixelY;
	}

	public double getPixelX()
	{
		return pixelX;
	}

	public double getPixelY()
	{
		return pixelY;
	}
}
