/*
 * Immutable category. The index comes from the server and need not match the category's position
 * in the list.
 */
package de.selnora.android.map;

/**
 * A POI category; its index is what SetIgnoreCategoryIndex takes.
 */
public class PoiCategory
{
	private int index;
	private String name;

	public PoiCategory(int index, String name)
	{
		this.index = index;
		this.name = name;
	}

	public int getIndex()
	{
		return index;
	}

	public String getName()
	{
		return name;
	}
}
