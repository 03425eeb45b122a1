/*
 * Parses the actions XML resource on every call and collects the item elements that follow an
 * activity element named after the calling activity's simple class name. createOptionsMenu turns
 * them into menu items whose id and order are their list index. executeAction parses the resource
 * again to map a selected id back to its action name, so both calls must see the same resource for
 * the indices to line up.
 */
package de.selnora.android.config;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.view.Menu;

import de.selnora.android.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The options menu of each screen, read from res/xml/actions_config.xml:
 * 
 * <pre>
 * &lt;actions&gt;
 *   &lt;activity name="MainActivity"&gt;
 *     &lt;item title="@string/.." icon="@drawable/.." action="MapActivityAction"/&gt;
 *   &lt;/activity&gt;
 * &lt;/actions&gt;
 * </pre>
 * 
 * The activity name is the screen's simple class name; a menu item's id is its index in the
 * screen's list, and its action is created by ActivityAction.newInstance.
 */
public final class ActivityActionConfig {

	private static final String TAG_ACTIVITY = "activity";
	private static final String TAG_ITEM = "item";

	/**
	 * One menu item: title and icon resource ids, action name.
	 */
	private static class MenuEntry {
		/**
		 * title and icon are 0 when the attribute is missing or is not a resource reference.
		 */
		int title;
		int icon;
		String action;
	}

	private ActivityActionConfig() {
	}

	/**
	 * Adds the screen's items to the menu.
	 * 
	 * @return true when the screen has menu items
	 */
	public static boolean createOptionsMenu(Activity activity, Menu menu) {
		ArrayList<MenuEntry> entries = readEntries(activity);
		for (int i = 0; i < entries.size(); i++) {
			// The id and the order are both the index, so the items keep document order and
			// executeAction can find an item by its id.
			menu.add(Menu.NONE, i, i, entries.get(i).title).setIcon(entries.get(i).icon);
		}
		// Returning false keeps the menu from being shown on screens without items.
		return entries.size() > 0;
	}

	/**
	 * Runs the action of the screen's menu item with that id.
	 */
	public static void executeAction(Activity activity, int itemId) {
		ArrayList<MenuEntry> entries = readEntries(activity);
		// Ids outside the list, such as items added to the menu elsewhere, are ignored.
		if (itemId >= 0 && itemId < entries.size()) {
			ActivityAction action = ActivityAction.newInstance(entries.get(itemId).action);
			// An unknown action name still yields DefaultActivityAction, so null comes only from a
			// missing action attribute or a reflection failure.
			if (action != null) {
				action.execute(activity);
			}
		}
	}

	/**
	 * @return the menu items of this screen, in document order
	 */
	private static ArrayList<MenuEntry> readEntries(Activity activity) {
		ArrayList<MenuEntry> entries = new ArrayList<MenuEntry>();
		String screen = activity.getClass().getSimpleName();
		XmlResourceParser parser = activity.getResources().getXml(R.xml.actions_config);
		try {
			boolean inScreen = false;
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && TAG_ACTIVITY.equals(parser.getName())) {
					// Every activity start tag resets inScreen. End tags are not tracked, so
					// inScreen stays set until the next activity tag.
					inScreen = screen.equals(parser.getAttributeValue(null, "name"));
				} else if (inScreen && eventType == XmlPullParser.START_TAG
						&& TAG_ITEM.equals(parser.getName())) {
					MenuEntry entry = new MenuEntry();
					entry.title = parser.getAttributeResourceValue(null, "title", 0);
					entry.icon = parser.getAttributeResourceValue(null, "icon", 0);
					entry.action = parser.getAttributeValue(null, "action");
					entries.add(entry);
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse errors are rethrown unchecked, so a broken resource makes the menu call fail.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The parser is closed whether or not parsing succeeded.
			parser.close();
		}
		return entries;
	}
}
