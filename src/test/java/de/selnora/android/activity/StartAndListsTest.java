/*
 * Tests app start-up, the home list and a category's sub list, and holds helpers that
 * ResultListTest imports. click fires an item click on a list and returns the intent it started,
 * resolve asks the package manager which activity the manifest picks, rows renders each adapter
 * row as "label/icon," from resource entry names, and alertMessage asserts the latest alert is
 * showing and returns its text. Tests that stop TourServer restart it in finally so later tests
 * find it running.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import de.selnora.android.EcPinType;
import de.selnora.android.AppTest;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TourServer;

/** The start, the home list and a sub list; the helpers are shared with ResultListTest. */
@RunWith(RobolectricTestRunner.class)
public class StartAndListsTest extends AppTest {

	/** Clicks a row of the list and returns the intent that the click started. */
	static Intent click(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// No row view is passed; the position doubles as the row id.
		list.performItemClick(null, position, position);
		// getNextStartedActivity removes the intent it returns and gives null when the click
		// started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The class of the activity that the manifest resolves the intent to. */
	static String resolve(Intent intent) {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
	}

	/** "label/icon," of each row (TextView_item and the drawable of iconId). */
	static String rows(Activity activity, ListView list, int iconId) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The drawable's resource id is turned into its entry name, such as pin1_icon, so the
			// expected strings don't rest on generated id numbers.
			int icon = shadowOf(((ImageView) row.findViewById(iconId)).getDrawable()).getCreatedFromResId();
			rows.append(((TextView) row.findViewById(R.id.TextView_item)).getText()).append('/')
					.append(activity.getResources().getResourceEntryName(icon)).append(',');
		}
		return rows.toString();
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog fails here instead of handing back the text of an earlier alert.
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	@Test
	public void startInitializesThenShowsHomeListAndBanner() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// With only Hotel enabled before start, every pin fetched below has content id 1.
		SharedSettings.getInstance(app).setEnabledPinTypes(EcPinType.Hotel);
		MainActivity main = startMain();
		// the splash (first child) gave way to the home list
		ViewAnimator anim = (ViewAnimator) main.findViewById(R.id.animHome);
		// Child 0 of the animator is the splash, whose text is the loading string.
		assertEquals(app.getString(R.string.loading), ((TextView) anim.getChildAt(0)).getText().toString());
		File cache = new File(Environment.getExternalStorageDirectory(), "osmdroid");
		// Start-up creates the tiles and pins directories under osmdroid on external storage.
		assertTrue(new File(cache, "tiles").isDirectory() && new File(cache, "pins").isDirectory());
		// InitConfig opened a session and its config was kept; the settings went to that session
		assertEquals("http://tourmaps.example/tiles/", CommonUtils.getTileServiceUrl(app));
		// Bounds from 49/10 to 47/13, page 0 of size 20, nothing ignored.
		PinDatas pins = new MapService(app).GetPinData(
				Arrays.asList(new MapLatLong(49, 10), new MapLatLong(47, 13)), 0, 20, new ArrayList<String>());
		assertEquals(3, pins.getCount());
		for (PinData pin : pins.getPinDatas()) {
			assertEquals("1", pin.getContentId());
		}
		assertEquals("Hotels/pin1_icon,Gastronomie/pin3_icon,Veranstaltungen/pin2_icon,Touren & Routen/pin4_icon,"
				+ "Sehenswertes/pin5_icon,Karte/icon_map,Suche/icon_search,Ort/icon_map,Themen/icon_list,"
				+ "Route/r_auto,Galerie/icon_galerie,",
				rows(main, (ListView) main.findViewById(R.id.lstHome), R.id.IconView_item));
		AnimationDrawable banner = (AnimationDrawable) main.findViewById(R.id.imgBanner).getBackground();
		// The banner background is a two-frame animation already running after start.
		assertEquals(2, banner.getNumberOfFrames());
		assertTrue(banner.isRunning());
	}

	@Test
	public void startWithServerDownAlertsAndStillShowsHomeList() throws Exception {
		TourServer.stop();
		try {
			MainActivity main = startMain();
			assertEquals(main.getString(R.string.MESSAGE_NETWORK_ERROR), alertMessage());
			// The home list still has all 11 entries listed in the rows check of the first test.
			assertEquals(11, ((ListView) main.findViewById(R.id.lstHome)).getAdapter().getCount());
		} finally {
			TourServer.start();
		}
	}

	@Test
	public void homeEntriesOpenTheirScreens() throws Exception {
		MainActivity main = startMain();
		Intent hotels = click(main, R.id.lstHome, 0);
		assertEquals(ResultListActivity.class.getName(), resolve(hotels));
		// The default of -1 makes a missing extra fail the check.
		assertEquals(1, hotels.getIntExtra("CATEGORY_ID", -1));
		assertEquals("Hotels", hotels.getStringExtra("category"));
		// UseAction entries run their action: Karte the MapActivityAction, Galerie a DefaultActivityAction
		assertEquals(eContentMapsActivity.class.getName(), click(main, R.id.lstHome, 5).getComponent().getClassName());
		assertEquals(PhotoGalleryActivity.class.getName(), resolve(click(main, R.id.lstHome, 10)));
	}

	@Test
	public void subListShowsEntriesOfItsCategoryAndOpensThem() throws Exception {
		Intent sights = click(startMain(), R.id.lstHome, 4);
		assertEquals(SecondListActivity.class.getName(), resolve(sights));
		SecondListActivity second = Robolectric.buildActivity(SecondListActivity.class, sights).setup().get();
		assertEquals("Sehenswertes", second.getTitle().toString());
		assertEquals("Attraktionen/pin5_icon,Öffentliche Gebäude/pin5_icon,",
				rows(second, (ListView) second.findViewById(R.id.ListView_purchase), R.id.ImageView_item));
		Intent entry = click(second, R.id.ListView_purchase, 1);
		assertEquals(ResultListActivity.class.getName(), resolve(entry));
		// The second row of the sub list opens the result list for category 52.
		assertEquals(52, entry.getIntExtra("CATEGORY_ID", -1));
		assertEquals("Öffentliche Gebäude", entry.getStringExtra("category"));
	}
}
