/*
 * One page of a paged pin query. getCount is the total over all pages, getPageCount the number of
 * pages, and getPinDatas only this page's pins.
 */
package de.selnora.android.map;

import java.util.List;

/**
 * One page of pins, with the total count and page count of the query.
 */
public class PinDatas
{
	private int count;
	private int pageCount;
	private List<PinData> pinDatas;

	public PinDatas(int count, int pageCount, List<PinData> pinDatas)
	{
		this.count = count;
		this.pageCount = pageCount;
		this.pinDatas = pinDatas;
	}

	public int getCount()
	{
		return count;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public List<PinData> getPinDatas()
	{
		return pinDatas;
	}
}
