/*
 * Tile x/y pair in which only y is mutable. This lets a caller convert in place between TMS and
 * Google numbering, which differ only in y.
 */
package de.selnora.android.map;

/**
 * Tile numbers (TMS or Google, as the caller uses them).
 */
public class TileData
{
	private int tileX;
	private int tileY;

	public TileData(int tileX, int tileY)
	{
		this.tileX = tileX;
		this.tileY = tileY;
	}

	public int getTileX()
	{
		return tileX;
	}

	public int getTileY()
	{
		return tileY;
	}

	public void setTileY(int tileY)
	{
		this.tileY = tileY;
	}
}
