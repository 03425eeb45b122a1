/*
 * Robolectric tests that reach the detail screens as a user does: helpers start the app, click a
 * home entry, wait for the result list, click a row and build whichever activity the last started
 * intent names. Pins can also be fetched from MapService by hash link and put straight into an
 * intent. Each helper pops the next started intent, so clicks and checks must follow the order in
 * which screens start them.
 */
package de.selnora.android.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.selnora.android.AppTest;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.PinData;
import de.selnora.android.service.MapService;
import de.selnora.android.util.MapUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Details, detail tabs and the tour string; reached from a home entry and a result row, or by the
 * intent the app builds for a pin that MapService gets.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends AppTest {

	/** Starts the app and clicks the home entry with that label. */
	static MainActivity home(String entry) throws Exception {
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.lstHome);
		// Every row with an equal label is clicked; the position is passed as the id too.
		for (int i = 0; i < list.getCount(); i++) {
			if (entry.equals(((HashMap<?, ?>) list.getItemAtPosition(i)).get("CATEGORY_LABEL"))) {
				list.performItemClick(null, i, i);
			}
		}
		return main;
	}

	/** The intent that from started last, checked to reach that screen (as the manifest resolves it). */
	static Intent started(Activity from, Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one in
		// start order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Resolving through the package manager checks that the manifest declares the target, not
		// only that the intent names the class.
		assertEquals(type.getName(), from.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		return Robolectric.buildActivity(type, started(from, type)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Home entry, then the result row with that title. */
	static ResultListActivity row(String entry, String title) throws Exception {
		final ResultListActivity results = next(home(entry), ResultListActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.lsvResult);
		// The result list sets its adapter after a background load; until then there are no rows
		// to search.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		for (int i = 0; i < list.getCount(); i++) {
			Object row = list.getItemAtPosition(i);
			// Null rows are skipped; the others are maps holding the PinData under "result
			// object", matched by its title.
			if (row != null && title.equals(((PinData) ((HashMap<?, ?>) row).get("result object")).getTitle())) {
				list.performItemClick(null, i, i);
				return results;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/** The pin of a hash link, as QRConnector gets it. */
	static PinData pin(String hashLink) {
		MapService service = new MapService(RuntimeEnvironment.getApplication());
		service.InitConfig();
		return service.GetPinDataByHashLink(hashLink);
	}

	static void assertMapAt(Intent map, String mode, String lat, String lon) {
		assertEquals(eContentMapsActivity.class.getName(), map.getComponent().getClassName());
		// The extra named by the mode carries the mode itself as value, e.g. extra "start" holds
		// "start".
		assertEquals(mode, map.getStringExtra(mode));
		assertEquals(lat, map.getStringExtra("latitude"));
		assertEquals(lon, map.getStringExtra("longitude"));
	}

	/** Waits until the photo is loaded (the loading dialog closed). */
	static ImageView photo(Activity details) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The latest dialog is taken as the photo's loading dialog; it closes once loading
				// ends, also for a pin without a photo.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return (ImageView) details.findViewById(R.id.imvPhotoD);
	}

	/** A row without detail pages opens DetailsActivity; its buttons open the map at the pin. */
	@Test
	public void rowOpensDetails() throws Exception {
		DetailsActivity details = next(row("Gastronomie", "Bräustüberl Andechs"), DetailsActivity.class);
		// The photo view holds a BitmapDrawable of the downloaded image, here 100 × 75 pixels.
		Bitmap photo = ((BitmapDrawable) photo(details).getDrawable()).getBitmap();
		assertEquals(100, photo.getWidth());
		assertEquals(75, photo.getHeight());
		assertEquals("Bräustüberl Andechs", text(details, R.id.txvNameD));
		assertEquals("Biergarten", text(details, R.id.txvTypeD));
		assertEquals("23.63 km", text(details, R.id.txvDistanceD));
		// The description is loaded as HTML through loadDataWithBaseURL; the shadow keeps the data
		// of the last call.
		assertEquals("<p>Klosterbier, Schweinshaxe und Blick bis zu den Alpen.</p>",
				shadowOf((WebView) details.findViewById(R.id.wbvDetails)).getLastLoadDataWithBaseURL().data);
		details.findViewById(R.id.startBtn).performClick();
		// Each button starts the map; the intents are popped in click order, all carrying the
		// pin's coordinates as text.
		assertMapAt(shadowOf(details).getNextStartedActivity(), "start", "47.9752", "11.1846");
		details.findViewById(R.id.destinationBtn).performClick();
		assertMapAt(shadowOf(details).getNextStartedActivity(), "destination", "47.9752", "11.1846");
		details.findViewById(R.id.mapBtn).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertMapAt(map, "map button", "47.9752", "11.1846");
		assertEquals("3", map.getStringExtra("contentId"));
	}

	/** A row with detail pages opens one tab per page, with its icon; the pages run their screens. */
	@Test
	public void rowOpensDetailTabs() throws Exception {
		DetailsTabActivity tabs = next(row("Hotels", "Hotel Seeblick"), DetailsTabActivity.class);
		TabHost host = tabs.getTabHost();
		assertEquals(4, host.getTabWidget().getTabCount());
		int[] icons = { R.drawable.info, R.drawable.kontakt, R.drawable.map, R.drawable.home };
		for (int i = 0; i < icons.length; i++) {
			// Each tab view's first child is its icon; it must come from the expected drawable
			// resource and be 32 pixels high.
			ImageView icon = (ImageView) ((ViewGroup) host.getTabWidget().getChildTabViewAt(i)).getChildAt(0);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
			assertEquals(32, icon.getLayoutParams().height);
		}
		// The first tab is current after start, and its activity runs in the tab host's
		// LocalActivityManager under the tab tag.
		assertEquals("Info", host.getCurrentTabTag());
		Activity info = tabs.getLocalActivityManager().getActivity("Info");
		assertEquals("Hotel Seeblick", text(info, R.id.txvNameD));
		assertNull(info.findViewById(R.id.startBtn));

		// Clicking a tab starts its activity; the Web page loads its URL into its WebView.
		host.getTabWidget().getChildTabViewAt(1).performClick();
		WebView web = (WebView) tabs.getLocalActivityManager().getActivity("Web").findViewById(R.id.wbvDefault);
		assertEquals("http://tourmaps.example/web/1.html", shadowOf(web).getLastLoadedUrl());
		host.getTabWidget().getChildTabViewAt(2).performClick();
		// The Karte tab hosts only EmptyActivity; the map itself is started from the tab activity,
		// so the intent is read from tabs.
		assertTrue(tabs.getLocalActivityManager().getActivity("Karte") instanceof EmptyActivity);
		Intent map = shadowOf((Activity) tabs).getNextStartedActivity();
		assertMapAt(map, "map button", "47.9985", "11.343");
		assertEquals("1", map.getStringExtra("contentId"));
		host.getTabWidget().getChildTabViewAt(3).performClick();
		// The fourth tab leads back to MainActivity.
		assertEquals(MainActivity.class.getName(),
				shadowOf((Activity) tabs).getNextStartedActivity().getComponent().getClassName());
	}

	/** The details of a tour pin put its tour from the server into the settings. */
	@Test
	public void tourPinStoresItsTour() throws Exception {
		// Opening the details is all that is needed; the tour arrives in the background and is
		// written to the settings.
		next(row("Touren & Routen", "Würmtal-Radtour"), DetailsTabActivity.class);
		final SharedSettings settings = SharedSettings.getInstance(RuntimeEnvironment.getApplication());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An empty string means the tour has not arrived yet.
				return settings.getCurrentTourString().length() > 0;
			}
		});
		List<MapLatLong> tour = MapUtils.decodeBounds(settings.getCurrentTourString());
		// The stored string decodes to eight points; the first latitude and the last longitude are
		// checked to within 1e-4.
		assertEquals(8, tour.size());
		assertEquals(47.9985, tour.get(0).getLatitude(), 1e-4);
		assertEquals(11.4610, tour.get(7).getLongitude(), 1e-4);
	}

	/** Without a server distance: computed from the device's fix, else left out; no photo: no image view. */
	@Test
	public void distanceFromFixAndNoPhoto() throws Exception {
		// Built directly from a pin fetched by hash link, without the home screen or result list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
				.putExtra("result object", pin("0Kh8oOOL"));
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		assertEquals(View.GONE, photo(details).getVisibility());
		// No server distance and no location fix: the distance text stays empty.
		assertEquals("", text(details, R.id.txvDistanceD));

		Location munich = new Location(LocationManager.GPS_PROVIDER);
		munich.setLatitude(48.1374);
		munich.setLongitude(11.5755);
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, munich);
		// A second activity is built once the fix exists; it shows the distance to the given point
		// with one decimal.
		details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		assertEquals("22.8 km", text(details, R.id.txvDistanceD));
	}

	/** Icons of other names are downloaded behind the shown tabs; a default page other than the first is selected, again on resume. */
	@Test
	public void downloadedIconAndDefaultPage() throws Exception {
		// a slow network: the icon comes once the tabs are shown, or after 5 s
		final CountDownLatch shown = new CountDownLatch(1);
		// Port 0 lets the system pick a free port on the loopback address; the pin's icon URLs are
		// then pointed at it.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		slow.createContext("/", exchange -> {
			try {
				// Holds each request until the test counts the latch down or 5 s pass; an
				// interrupt only ends the wait early.
				shown.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			// Relays the bytes from the same path on tourmaps.example, so the icon is the one the
			// pin normally gets.
			byte[] icon = new URL("http://tourmaps.example" + exchange.getRequestURI()).openStream().readAllBytes();
			exchange.sendResponseHeaders(200, icon.length);
			exchange.getResponseBody().write(icon);
			exchange.close();
		});
		slow.start();
		PinData pin = pin("Wvj7FAc9");
		String options = ReflectionHelpers.getField(pin, "options");
		// The private options text is rewritten by reflection, so icon URLs under
		// tourmaps.example/pins go to the slow server's port.
		ReflectionHelpers.setField(pin, "options", options.replace("tourmaps.example/pins", "tourmaps.example:" + slow.getAddress().getPort() + "/pins"));
		Intent intent = new Intent().putExtra("result object", pin)
				.setClass(RuntimeEnvironment.getApplication(), DetailsTabActivity.class);
		TabHost host = Robolectric.buildActivity(DetailsTabActivity.class, intent).setup().get().getTabHost();
		ImageView first = (ImageView) ((ViewGroup) host.getTabWidget().getChildTabViewAt(0)).getChildAt(0);
		// The first tab's icon is a resource and shows at once; the second stays empty while its
		// download is held.
		assertEquals(R.drawable.info, shadowOf(first.getDrawable()).getCreatedFromResId());
		ImageView loaded = (ImageView) ((ViewGroup) host.getTabWidget().getChildTabViewAt(1)).getChildAt(0);
		assertNull(loaded.getDrawable());
		// Released only after the tabs were checked, so the download provably ends after they are
		// shown.
		shown.countDown();
		waitFor(() -> loaded.getDrawable() != null);
		slow.stop(0);
		assertEquals(24, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());

		// putExtra replaces the pin in the same intent, now one whose default page is Web.
		intent.putExtra("result object", pin("6GncfBAe"));
		ActivityController<DetailsTabActivity> controller = Robolectric.buildActivity(DetailsTabActivity.class, intent).setup();
		DetailsTabActivity tabs = controller.get();
		assertEquals("Web", tabs.getTabHost().getCurrentTabTag());
		assertTrue(tabs.getLocalActivityManager().getActivity("Web") instanceof WebViewActivity);
		// Choosing Info by hand is undone by pause and resume, which select the default page
		// again.
		tabs.getTabHost().getTabWidget().getChildTabViewAt(0).performClick();
		assertEquals("Info", tabs.getTabHost().getCurrentTabTag());
		controller.pause().resume();
		assertEquals("Web", tabs.getTabHost().getCurrentTabTag());
	}
}
