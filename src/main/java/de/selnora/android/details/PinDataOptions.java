/*
 * Holds the ordered detail pages for a pin, read from XML in which each "page" element supplies a
 * title, icon, url and default flag. The stream and string loaders both wrap their input in a
 * Reader and call the Reader loader, which appends to the same list. Lookups then pick the default
 * page, a page by position, or a position by title. Parse and read errors are swallowed, so the
 * list keeps whatever pages were completed before the failure.
 */
package de.selnora.android.details;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PinDataOptions implements Serializable{

	private static final long serialVersionUID = -5166468279109420574L;
	
	private static final String ERROR_TAG = "PinDataOptions";
	private static final String ATTR_TITLE = "title";
	private static final String TAG_PIN_DATA_ITEM = "page";
	private static final String ATTR_ICON = "icon";
	private static final String ATTR_DEFAULTPAGE = "default";
	private static final String ATTR_URL = "url";

	/**
	 * Pages stay in document order, and repeated loads append to earlier ones rather than
	 * replacing them.
	 */
	private ArrayList<PinDataPageItem> pinDataPageItems;
	
	public PinDataOptions()
	{
		pinDataPageItems = new ArrayList<PinDataPageItem>();
	}
	// Reads the detail page items from the given XML
	public void loadXml(Reader reader) {
		// Any parser or IO error ends the loop without reaching the caller; pages already added at
		// their end tags remain.
		try {

		// Counts page start tags from 0 within this call only, so a second load numbers its pages
		// from 0 again.
		int pageIndex = 0;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();		
		XmlPullParser parser = factory.newPullParser();
		
		parser.setInput(reader);

		// Parsing
		int eventType = parser.getEventType();
		PinDataPageItem pinItem = null;
		/**
		 * start tag -> set variable value -> end tag
		 */
		while (eventType != XmlPullParser.END_DOCUMENT) {
			
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				
				if (parser.getName().equals(TAG_PIN_DATA_ITEM)) {
					pinItem = new PinDataPageItem();
					
					pinItem.setTitle( parser.getAttributeValue(null, ATTR_TITLE));
					pinItem.setIcon( parser.getAttributeValue(null, ATTR_ICON));
					pinItem.setUrl( parser.getAttributeValue(null, ATTR_URL));
					String defaultpage = parser.getAttributeValue(null, ATTR_DEFAULTPAGE);
					// Boolean.parseBoolean is true only for "true" in any case; a missing
					// attribute gives null, which parses to false.
					pinItem.setDefaultPage(Boolean.parseBoolean(defaultpage));
					pinItem.setPageIndex(pageIndex);
					pageIndex++;
				}
				break;
				
			case XmlPullParser.END_TAG:
				if (parser.getName().equals(TAG_PIN_DATA_ITEM))
				{
					// A page is stored only when its end tag is seen, so an element cut off by a
					// parse error is dropped.
					pinDataPageItems.add(pinItem);
				}
				break;
			}
			
			eventType = parser.next();
		}
		} catch (Resources.NotFoundException e) {
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
	}
	public void loadXml(InputStream xml)
	{
		// InputStreamReader without a charset decodes with the platform default encoding.
		loadXml(new InputStreamReader(xml));
	}
	public void loadXml(String stringinput)
	{
		loadXml(new StringReader(stringinput));
	}
	/**
	 * Returns the first page marked default, else the first page, else null; for pages A,
	 * B(default), C(default) it returns B.
	 */
	public PinDataPageItem getDefaultDetailPage()
	{
		if (containsDetailPages())
		{
			for (PinDataPageItem item: pinDataPageItems)
			{
				if (item.isDefaultPage()) return item;
			}
		
			return pinDataPageItems.get(0);
		}
		else {
			return null;
		}
			
	}
	public boolean containsDetailPages() {
		return pinDataPageItems.size() > 0;
	}
	public PinDataPageItem getDetailPageAt(int i) {
		return pinDataPageItems.get(i);
	}
	/**
	 * Matches a null title by identity and others by equals; when no title matches it returns 0,
	 * the same as a match on the first page.
	 */
	public int getIndexWithTitle(String string) {
		for(int i=0; i< pinDataPageItems.size(); i++)
		{
			String title = pinDataPageItems.get(i).getTitle();
			if (title == string || (string != null && string.equals(title)))
			{
				return i;
			}
				
		}
		return 0;
	}
	public int getDetailPageCount() {
		return pinDataPageItems.size();
	}
	public int getDefaultDetailPageIndex() {
		// Gives -1 when there are no pages; otherwise the stored pageIndex of the page chosen by
		// getDefaultDetailPage.
		return containsDetailPages()? getDefaultDetailPage().getPageIndex() : -1;
	}
	public ArrayList<PinDataPageItem> getDetailPages() {
		// Returns the internal list itself, so changes made by a caller change these options.
		return pinDataPageItems;
	}
	public boolean containsOptions() {
		return containsDetailPages();
	}
}
