/*
 * Drives the options menus of the home and gallery screens and the photo gallery grid under
 * Robolectric. select builds a fresh RoboMenu for an activity, lets the activity fill it, finds
 * the item by its title, fires it and returns the intent that started the given activity type. The
 * menu test chains these selections from the home screen into the gallery and back. The gallery
 * test compares the top-left pixel of a thumbnail with that of the photo shown after the click, so
 * that pixel ties the clicked position to the switcher's photo.
 */
package de.selnora.android.activity;

import static de.selnora.android.activity.DetailsTest.home;
import static de.selnora.android.activity.DetailsTest.next;
import static de.selnora.android.activity.DetailsTest.started;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import de.selnora.android.EcPinType;
import de.selnora.android.AppTest;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/**
 * The options menus and the photo gallery, from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuAndGalleryTest extends AppTest {

	/** Builds the screen's options menu, selects the item with that title and returns the intent it started. */
	static Intent select(Activity screen, String title, Class<?> type) {
		Menu menu = new RoboMenu(screen);
		// A screen whose onCreateOptionsMenu returns false fails here, not later as a missing
		// item.
		assertTrue(screen.onCreateOptionsMenu(menu));
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched by title text, not position; the first item with an equal title
			// wins.
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				screen.onOptionsItemSelected(menu.getItem(i));
				return started(screen, type);
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Each screen's menu of actions_config.xml runs its actions: map, list, search, gallery, home. */
	@Test
	public void optionsMenusRunTheirActions() throws Exception {
		MainActivity main = startMain();
		SharedSettings settings = SharedSettings.getInstance(main);
		settings.setEnabledPinTypes(EcPinType.Hotel);
		// The plain map item starts its activity with no extras at all, unlike the search item
		// that opens the same activity.
		assertNull(select(main, "Karte", eContentMapsActivity.class).getExtras());
		select(main, "Liste", ResultListActivity.class);
		// Selecting the list item reset the enabled pin types from the Hotel value set above back
		// to All.
		assertEquals(EcPinType.All, settings.getEnabledPinTypes());
		assertEquals("map search", select(main, "Suche", eContentMapsActivity.class).getStringExtra("map search"));
		Activity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class,
				select(main, "Galerie", PhotoGalleryActivity.class)).setup().get();
		Intent home = select(gallery, "Startseite", MainActivity.class);
		// The flags are compared for equality, so the home item may set exactly this one flag and
		// no other.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());
	}

	/** The gallery shows the asset thumbnails; a click opens the switcher at that photo. */
	@Test
	public void galleryOpensClickedPhoto() throws Exception {
		PhotoGalleryActivity gallery = next(home("Galerie"), PhotoGalleryActivity.class);
		GridView grid = (GridView) gallery.findViewById(R.id.DisplayGrid);
		assertEquals(4, grid.getCount());
		ImageView cell = (ImageView) grid.getAdapter().getView(2, null, grid);
		// The first pixel of cell 2 is what the switcher must show for position 2.
		int colour = ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0);
		grid.performItemClick(cell, 2, 2);
		PhotoSwitcherActivity switcher = next(gallery, PhotoSwitcherActivity.class);
		ImageView photo = (ImageView) ((ImageSwitcher) switcher.findViewById(R.id.ImageSwitcher_photo)).getCurrentView();
		assertEquals(colour, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
	}
}
