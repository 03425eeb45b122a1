/*
 * Wraps the category list from PoiCategoriesResponseHandler as given, in the server's order.
 */
package de.selnora.android.map;

import java.util.List;

/**
 * The POI categories from GetPoiCategories.
 */
public class PoiCategories
{
	private List<PoiCategory> categories;

	public PoiCategories(List<PoiCategory> categories)
	{
		this.categories = categories;
	}

	public List<PoiCategory> getCategories()
	{
		return categories;
	}
}
