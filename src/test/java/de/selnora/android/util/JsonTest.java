/*
 * Checks JsonHelper and PinDataOptions. JsonHelper reads typed values from a JSONObject and falls
 * back to a default when a key is missing or unreadable. PinDataOptions parses an XML list of
 * detail pages and picks a default one. The JSON literals use single quotes, which org.json
 * accepts, and page indexes follow document order.
 */
package de.selnora.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.selnora.android.details.PinDataOptions;
import de.selnora.android.service.EcRequestErrorType;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JsonHelper and the detail pages of PinDataOptions. */
@RunWith(RobolectricTestRunner.class)
public class JsonTest {
	/**
	 * Three pages in the order Info, Web, Karte; only Web is marked default, with upper-case TRUE,
	 * so the default index is 1.
	 */
	private static final String PAGES = "<options><page title='Info' icon='info' url=''/>"
			+ "<page title='Web' icon='kontakt' url='http://tourmaps.example/web/2.html' default='TRUE'/>"
			+ "<page title='Karte' icon='map' url='ec://map'/></options>";

	@Test
	public void readsValuesAndDetailPages() throws Exception {
		JsonHelper json = new JsonHelper(new JSONObject("{'Name':'Dachau','Count':3,'Lat':48.26,'Open':true}"));
		assertEquals("Dachau", json.getString("Name"));
		// A missing string reads as the empty string, not null, unless a default is given.
		assertEquals("", json.getString("City"));
		assertEquals("-", json.getString("City", "-"));
		assertEquals(3, json.getInt("Count"));
		assertEquals(7, json.getInt("Size", 7));
		assertEquals(48.26, json.getDouble("Lat"), 0);
		assertEquals(1.5, json.getDouble("Lon", 1.5), 0);
		assertTrue(json.getBoolean("Open"));

		PinDataOptions options = new PinDataOptions();
		options.loadXml(PAGES);
		assertEquals(3, options.getDetailPageCount());
		assertEquals("Web", options.getDefaultDetailPage().getTitle());
		assertEquals(1, options.getDefaultDetailPageIndex());
		assertEquals(2, options.getIndexWithTitle("Karte"));
		assertEquals("ec://map", options.getDetailPageAt(2).getUrl());
	}

	/** Unreadable values give the defaults; lists, items built up to a bad one, enums by ordinal. */
	@Test
	public void readsListsAndEnums() throws Exception {
		JsonHelper json = new JsonHelper(new JSONObject("{'Count':'many','Flag':'x','Ids':['1',2],'Type':2,'Bad':9,"
				+ "'Neg':-1,'Items':[{'A':'x'},{'A':'y'},5,{'A':'z'}]}"));
		// Count holds the non-numeric string many, so the default 4 comes back instead of an
		// exception.
		assertEquals(4, json.getInt("Count", 4));
		// A string other than true reads as false.
		assertFalse(json.getBoolean("Flag"));
		// Strings and numbers in one array both come back, printed as [1, 2].
		assertEquals("[1, 2]", json.getList("Ids").toString());
		// A key whose value is not an array gives an empty list, not null.
		assertTrue(json.getList("Count").isEmpty());
		List<JsonHelper> items = json.getSpecifiedList(JsonHelper.class, "Items");
		// Items holds three objects with the number 5 between the second and third. Only the two
		// objects before 5 are kept, so reading stops at the first element that is not an object.
		assertEquals(2, items.size());
		assertEquals("y", items.get(1).getString("A"));
		// Enums are read by ordinal: 2 gives EcRequestErrorTypeNotFound. The value 9 lies past the
		// constants, and 9, -1 and a missing key all give null.
		assertEquals(EcRequestErrorType.EcRequestErrorTypeNotFound, json.getEnum(EcRequestErrorType.class, "Type"));
		assertNull(json.getEnum(EcRequestErrorType.class, "Bad"));
		assertNull(json.getEnum(EcRequestErrorType.class, "Neg"));
		assertNull(json.getEnum(EcRequestErrorType.class, "Missing"));
	}

	/** Readers and streams; without a default page the first; none: null and -1; an unknown title gives 0; broken XML keeps the finished pages. */
	@Test
	public void choosesDetailPages() throws Exception {
		PinDataOptions options = new PinDataOptions();
		options.loadXml(new StringReader("<options><page title='A'/><page title='B' default='yes'/></options>"));
		// yes does not mark a default, so with no page marked, the first page, A, is chosen.
		assertEquals("A", options.getDefaultDetailPage().getTitle());
		assertEquals(0, options.getDefaultDetailPageIndex());
		// An unknown title gives 0, the same index as the first page.
		assertEquals(0, options.getIndexWithTitle("C"));

		PinDataOptions fromStream = new PinDataOptions();
		// The stream overload gives the same default index, 1, as the string overload.
		fromStream.loadXml(new ByteArrayInputStream(PAGES.getBytes("UTF-8")));
		assertEquals(1, fromStream.getDefaultDetailPageIndex());

		PinDataOptions none = new PinDataOptions();
		none.loadXml("");
		assertFalse(none.containsOptions());
		assertNull(none.getDefaultDetailPage());
		assertEquals(-1, none.getDefaultDetailPageIndex());

		PinDataOptions broken = new PinDataOptions();
		// Parsing stops at the unclosed oops tag. Page A is complete and B is not, so one page
		// remains.
		broken.loadXml("<options><page title='A'/><page title='B'><oops></options>");
		assertEquals(1, broken.getDetailPageCount());
	}
}
