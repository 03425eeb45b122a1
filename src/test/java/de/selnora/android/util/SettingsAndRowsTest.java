/*
 * Tests three things: how CommonUtils saves the filter check boxes and a radio choice, how the
 * SharedSettings filter reaches the map service, and how PinDatasArrayAdapter turns a page of pins
 * into list rows. setUp calls InitConfig on a new MapService before each test. pinCount reads the
 * count of a GetPinData page over the whole world, so every filter change is checked through how
 * many pins match.
 */
package de.selnora.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import de.selnora.android.AppContext;
import de.selnora.android.EcPinType;
import de.selnora.android.AppTest;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.dataadapter.PinDatasArrayAdapter;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.PinDatas;
import de.selnora.android.service.MapService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CommonUtils' settings and SharedSettings (the filter checked on the server stand-in); the rows of its pins. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndRowsTest extends AppTest {
	/**
	 * Corners spanning latitudes 85 to -85 and every longitude, so position excludes no pin.
	 */
	private static final List<MapLatLong> WORLD = Arrays.asList(new MapLatLong(85, -180), new MapLatLong(-85, 180));
	private Activity activity;
	private MapService service;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		service = new MapService(activity);
		service.InitConfig();
	}

	/** How many pins the session's filter lets through. */
	private int pinCount() {
		// Index 0, page size 5 and no ignored ids; only the total count is used, not the page.
		return service.GetPinData(WORLD, 0, 5, new ArrayList<String>()).getCount();
	}

	@Test
	public void storesSettingsAndClearsToDefaults() {
		HashMap<String, Integer> settings = CommonUtils.createSettingMap();
		settings.put("event", 0);
		CommonUtils.storeSetting(activity, settings);
		// Any int can be stored; the radioGroup id serves as a value that is easy to recognise.
		CommonUtils.storeRadioOption(activity, R.id.radioGroup);
		assertEquals(settings, CommonUtils.getConfigMap(activity));
		assertEquals(R.id.radioGroup, CommonUtils.getRadioOption(activity));
		assertEquals("http://tourmaps.example/tiles/", CommonUtils.getTileServiceUrl(activity));

		SharedSettings shared = SharedSettings.getInstance(activity);
		// These set only local settings; sendSettingsToServer passes them on, after which exactly
		// one pin matches.
		shared.setEnabledPinTypes(EcPinType.Hotel);
		shared.setSearch("starnberg");
		CommonUtils.sendSettingsToServer(activity);
		assertEquals(1, pinCount());
		// Set to true first, so the last assertion shows that clearSetting resets it.
		AppContext.isGPSEnabled = true;
		CommonUtils.clearSetting(activity);
		// After clearSetting, all 16 pins match again, and the filter is back to types 31 (binary
		// 11111, all five pin types) with both searches empty.
		assertEquals(16, pinCount());
		assertEquals("31||", shared.getPinFilter());
		assertFalse(AppContext.isGPSEnabled);
	}

	/** Keys pair with their check boxes; a short map stores the first keys; unstored values read 0. */
	@Test
	public void storesTheKeysInOrder() {
		HashMap<String, Integer> settings = CommonUtils.createSettingMap();
		// Each category key maps to its check box id; keys may contain spaces.
		assertEquals(R.id.ckbHotel, (int) settings.get("hotel"));
		assertEquals(R.id.ckbPublicBuilding, (int) settings.get("public building"));
		// Nothing is stored yet, so the radio option reads 0.
		assertEquals(0, CommonUtils.getRadioOption(activity));

		HashMap<String, Integer> first = new HashMap<String, Integer>();
		first.put("hotel", 5);
		first.put("event", 6);
		CommonUtils.storeSetting(activity, first);
		HashMap<String, Integer> read = CommonUtils.getConfigMap(activity);
		assertEquals(5, (int) read.get("hotel"));
		assertEquals(6, (int) read.get("event"));
		assertEquals(0, (int) read.get("restaurant"));
	}

	/** sendSettingsToServer clears the ignored categories. */
	@Test
	public void sendsTheWholeFilter() {
		// Ignoring category index 1 alone would hide pins; the count of 16 after the resend shows
		// that the ignored list was reset.
		service.SetIgnoreCategoryIndex("1");
		CommonUtils.sendSettingsToServer(activity);
		assertEquals(16, pinCount());
	}

	/** One row per pin, in the server's order. */
	@Test
	public void buildsOneRowPerPin() throws Exception {
		// A page of 5 pins around 48.14, 11.38, the only request here that fills the distance
		// column.
		PinDatas pins = service.GetPinDataNearCoordinate(WORLD, 48.14, 11.38, 0, 5, new ArrayList<String>());
		PinDatasArrayAdapter rows = new PinDatasArrayAdapter(activity, pins);
		assertEquals(5, rows.size());
		HashMap<String, Object> first = rows.get(0);
		assertEquals("Hotel Germeringer Hof", first.get("name"));
		assertEquals("Hotel ***", first.get("type"));
		// The distance text gets the suffix km after the number.
		assertEquals("1.06 km", first.get("distance"));
		assertEquals("Germering", first.get("city"));
		// The icon is given as a drawable reference string, not as a resource id.
		assertEquals("drawable/pin1_icon", first.get("category-image"));
		// A pin without a photo gives an empty image URL rather than null.
		assertEquals("", first.get("image-url"));
		// The row holds the same pin object as the list, not a copy.
		assertSame(pins.getPinDatas().get(0), first.get("result object"));
		HashMap<String, Object> tour = rows.get(2);
		assertEquals("drawable/pin4_icon", tour.get("category-image"));
		// A photo goes through the resize service: its URL is passed as url=, in crop mode, at 100
		// by 75 px.
		assertEquals("http://img.tourmaps.example/remote/.jpg?scale=both&mode=crop&width=100&height=75"
				+ "&url=http://tourmaps.example/photos/7.png", tour.get("image-url"));
	}

	/** Content ids 1 to 5 name their icons, others none; an id that is no number throws. */
	@Test
	public void namesPinIcons() {
		String[] names = {"", "drawable/pin1_icon", "drawable/pin2_icon", "drawable/pin3_icon", "drawable/pin4_icon",
				"drawable/pin5_icon", ""};
		for (int id = 0; id < names.length; id++) {
			// Ids 0 and 6 fall outside 1 to 5 and give the empty string.
			assertEquals(names[id], PinDataUtils.getContentIdImage(String.valueOf(id)));
		}
		// The id is parsed as a number, so an empty id throws instead of giving an empty name.
		assertThrows(NumberFormatException.class, () -> PinDataUtils.getContentIdImage(""));
	}
}
