/*
 * Prints the activity title and each home entry's CATEGORY_LABEL to standard output after
 * startMain; it asserts nothing itself, so it fails only when the start does.
 */
package de.selnora.android;

import android.widget.ListView;

import de.selnora.android.activity.MainActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches MainActivity under Robolectric against the server stand-in and prints
 * what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		MainActivity activity = startMain();
		System.out.println("Title: " + activity.getTitle());
		ListView list = (ListView) activity.findViewById(R.id.lstHome);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Adapter items are HashMaps keyed by column name.
			System.out.println("Entry: " + ((HashMap<?, ?>) list.getAdapter().getItem(i)).get("CATEGORY_LABEL"));
		}
	}
}
