/*
 * Reads the navigation XML resource once into a single process-wide instance. The instance holds
 * the home list, the sub lists keyed by their outer entry's id, and one NavigationItem per entry
 * id. The constructor walks the parser events in document order and turns every item tag into two
 * things: a row map for list adapters and a NavigationItem. It then places the row by its depth.
 * Callers reach the instance through getInstance and only read the lists and items afterwards.
 */
package de.selnora.android.config;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.selnora.android.EcPinType;
import de.selnora.android.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home list and its sub lists, read from res/xml/navigation_config.xml:
 * 
 * <pre>
 * &lt;navigation&gt;
 *   &lt;item id="5" label="@string/.." icon="@drawable/.." activity="intent action or UseAction"
 *         action="action name" filter="hidden search" pinTypes="16"&gt;
 *     &lt;item .../&gt;   (the sub list of item 5)
 *   &lt;/item&gt;
 * &lt;/navigation&gt;
 * </pre>
 * 
 * Each row holds CATEGORY_LABEL, icon (a drawable id), ACTIVITY_NAME, CATEGORY_ID and
 * ACTION_NAME. Without pinTypes an entry shows all pin types.
 */
public class NavigationConfig {

	private static final String TAG_ITEM = "item";

	/**
	 * Set once by getInstance and never cleared, so the resource is parsed at most once per
	 * process.
	 */
	private static NavigationConfig instance = null;

	/**
	 * Rows of the entries directly under the root element, in document order.
	 */
	private ArrayList<HashMap<String, Object>> rootList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Key is the id of a top-level entry. An entry without children has no key here.
	 */
	private HashMap<Integer, ArrayList<HashMap<String, Object>>> subLists = new HashMap<Integer, ArrayList<HashMap<String, Object>>>();
	/**
	 * Every entry at any depth, by id. With duplicate ids the later entry replaces the earlier
	 * one, while both rows stay in their lists.
	 */
	private HashMap<Integer, NavigationItem> items = new HashMap<Integer, NavigationItem>();

	private NavigationConfig(Context context) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.navigation_config);
		try {
			// Id of the latest top-level entry. Every deeper item goes into that entry's sub list,
			// so a depth-4 item lands in the same list as its depth-3 parent.
			int rootId = -1;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && TAG_ITEM.equals(parser.getName())) {
					// A missing id attribute gives -1.
					int id = parser.getAttributeIntValue(null, "id", -1);
					HashMap<String, Object> row = new HashMap<String, Object>();
					row.put("CATEGORY_LABEL",
							context.getString(parser.getAttributeResourceValue(null, "label", 0)));
					// The drawable id is stored boxed, or 0 when the icon attribute is absent.
					row.put("icon", parser.getAttributeResourceValue(null, "icon", 0));
					row.put("ACTIVITY_NAME", parser.getAttributeValue(null, "activity"));
					// Kept as text in the row, while subLists and items are keyed by the int id,
					// so callers parse it back before calling getSubList.
					row.put("CATEGORY_ID", String.valueOf(id));
					row.put("ACTION_NAME", parser.getAttributeValue(null, "action"));
					items.put(id, new NavigationItem(parser.getAttributeValue(null, "filter"),
							parser.getAttributeIntValue(null, "pinTypes", EcPinType.All)));

					// Items inside an item form the sub list of that outer item.
					if (parser.getDepth() == 2) {
						// Depth 2 is an item directly inside the root element, which is depth 1.
						rootId = id;
						rootList.add(row);
					} else {
						// The list is made on an entry's first child, which keeps getSubList
						// returning null for entries without children.
						if (!subLists.containsKey(rootId)) {
							subLists.put(rootId, new ArrayList<HashMap<String, Object>>());
						}
						subLists.get(rootId).add(row);
					}
				}
				// Advancing after the handling means the first event is looked at too.
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse failures become unchecked. Because the constructor throws, instance stays null
			// and the next getInstance parses again.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// Runs on success and on failure, so the parser is always closed.
			parser.close();
		}
	}

	/**
	 * Synchronized so concurrent first calls build only one instance. Only the first caller's
	 * context is used; later contexts are ignored.
	 */
	public static synchronized NavigationConfig getInstance(Context context) {
		if (instance == null) {
			instance = new NavigationConfig(context);
		}
		return instance;
	}

	/**
	 * Returns the list itself, not a copy.
	 */
	public ArrayList<HashMap<String, Object>> getRootList() {
		return rootList;
	}

	/**
	 * @return the entries under the entry with that id, or null
	 */
	public ArrayList<HashMap<String, Object>> getSubList(int categoryId) {
		return subLists.get(categoryId);
	}

	/**
	 * @return the entry with that id, or null
	 */
	public NavigationItem getNavigationItem(int categoryId) {
		return items.get(categoryId);
	}
}
