/*
 * Robolectric tests of the map screen: each test sets up caches and a server session through
 * MapInitializer, opens eContentMapsActivity through an action or button, and reads its state back
 * from the osmdroid overlays and tile source. Overlay contents are compared as strings of E6
 * coordinates, each awaited with waitFor. Name order runs j09, j10, j11RouteFromTheDetailsButtons,
 * j11SearchPlaceAndThemes, then rules…, so later tests see the style and settings that earlier
 * ones left.
 */
package de.selnora.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TabHost;

import de.selnora.android.AppTest;
import de.selnora.android.EcPinType;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.config.ActivityAction;
import de.selnora.android.init.MapInitializer;
import de.selnora.android.net.MapMobileConnector;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CacheManager;
import de.selnora.android.view.ClusterPinProcessor;
import de.selnora.android.view.eContentMapsView;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import stubs.TourServer;

/**
 * The map, its style and its modes: eContentMapsActivity opened by the actions and buttons that open it,
 * against the server stand-in. Methods run in name order: the chosen style and the routing points are static.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapScreenTest.ShadowTextCanvas.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MapScreenTest extends AppTest {
	/** The stand-in's 16 pins at the default view: 15 in one cluster, and pin 14 in Rosenheim. */
	private static final String ALL = "48072246,11318686 47856100,12118000";

	/** Host: the legacy canvas draws no text; this writes it into the target bitmap's description. */
	@Implements(Canvas.class)
	public static class ShadowTextCanvas extends ShadowLegacyCanvas {
		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			// The leading space separates successive draws in the description string.
			appendDescription(" text " + text + " at " + x + "," + y);
		}
	}

	private Activity host;

	/** A running screen after the app's start: cache folders, a server session with the settings sent. */
	@Before
	public void start() throws Exception {
		// A plain Activity serves as starting screen and context; actions run on it and their
		// intents are read from its shadow.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// CacheManager is initialised before MapInitializer runs; the tests later read cached pin
		// bitmaps from it.
		CacheManager.initialize(host);
		new MapInitializer().initialize(host);
	}

	/** Waits until the map's item overlay n (0: pins in view, 1: marks) shows these points. */
	static void await(final Activity map, final int n, final String points) throws Exception {
		waitFor(() -> points.equals(items(map, n)));
	}

	static ItemizedIconOverlay<?> overlay(Activity map, int n) {
		for (Overlay o : view(map).getOverlays()) {
			// Only item overlays are counted: with n = 1 the first one turns n to 0 and is
			// skipped, and the second is returned.
			if (o instanceof ItemizedIconOverlay && n-- == 0) {
				return (ItemizedIconOverlay<?>) o;
			}
		}
		// Null when the map has fewer item overlays than n + 1.
		return null;
	}

	static String items(Activity map, int n) {
		String points = "";
		for (int i = 0; i < overlay(map, n).size(); i++) {
			GeoPoint p = ((OverlayItem) overlay(map, n).getItem(i)).getPoint();
			// Each point becomes "latE6,lonE6", joined by single spaces; an empty overlay gives
			// "", so one string like ALL compares whole contents in order.
			points += (i > 0 ? " " : "") + p.getLatitudeE6() + "," + p.getLongitudeE6();
		}
		return points;
	}

	static Bitmap marker(Activity map, int n, int i) {
		// Marker of state 0, which must be a BitmapDrawable.
		return ((BitmapDrawable) ((OverlayItem) overlay(map, n).getItem(i)).getMarker(0)).getBitmap();
	}

	static eContentMapsView view(Activity map) {
		return (eContentMapsView) map.findViewById(R.id.eContentMapsView);
	}

	/** The URL of a tile that the map draws. */
	static String tile(Activity map) {
		// The provider is read from the tiles overlay's private mTileProvider, so the URL reflects
		// the source actually drawn.
		MapTileProviderBase drawn = ReflectionHelpers.getField(view(map).getOverlayManager().getTilesOverlay(), "mTileProvider");
		// Zoom 7, x 68, y 44; the URL's path carries the style letter, "t" by default and "h"
		// after the aerial style.
		return ((OnlineTileSourceBase) drawn.getTileSource()).getTileURLString(new MapTile(7, 68, 44));
	}

	/** Opens the map that the screen started last. */
	static eContentMapsActivity open(Activity from) {
		// Pops the last started intent and fails unless it targets the map activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(eContentMapsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(eContentMapsActivity.class, intent).setup().get();
	}

	/** Runs the action on the screen, as a home entry or menu item does, and opens the map it starts. */
	static eContentMapsActivity open(Activity from, String action) {
		ActivityAction.newInstance(action).execute(from);
		return open(from);
	}

	static void enter(Activity map, String text) {
		EditText edit = (EditText) map.findViewById(R.id.searchEdit);
		// 0 is View.VISIBLE: the search field must be shown in this map mode.
		assertEquals(0, edit.getVisibility());
		edit.setText(text);
		// Runs the search as the keyboard's search key would.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void j09MapAtTheDefaultsShowsThePinsInViewAndThoseOfTheViewAfterAMove() throws Exception {
		eContentMapsActivity map = open(host, "MapActivityAction");
		eContentMapsView view = view(map);
		// Defaults: zoom 7, centre within 0.01 degrees of 48.14, 11.38, and style "t".
		assertEquals(7, view.getZoomLevel());
		assertEquals(48.140432, view.getMapCenter().getLatitude(), 0.01);
		assertEquals(11.384583, view.getMapCenter().getLongitude(), 0.01);
		assertEquals("http://tourmaps.example/tiles/t/7/68/44.png", tile(map));
		await(map, 0, ALL);
		// the icons the server's PinIconPath serves; the cluster's count drawn by the app's own processor
		assertTrue(ClusterPinProcessor.newInstance(map, null, "") instanceof de.selnora.android.oberbayern.view.ClusterPinProcessor);
		// The cluster marker is the cached cluster bitmap with the count 15 drawn at 6,12, as
		// ShadowTextCanvas records it.
		assertTrue(shadowOf(marker(map, 0, 0)).getDescription().endsWith(
				shadowOf(CacheManager.getPin(0, 0, "cluster")).getDescription() + " text 15 at 6.0,12.0"));
		// A single pin's marker is compared pixel by pixel with the cached pin2 bitmap.
		assertTrue(marker(map, 0, 1).sameAs(CacheManager.getPin(0, 0, "pin2")));
		// moved far west: a tap loads the pins of that view, none
		view.getController().setCenter(new GeoPoint(48.07, 6.3));
		// Moving the centre alone loads nothing; the down and up at 290, 200 form a tap that loads
		// the pins of the new view.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 290, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 290, 200, 0));
		await(map, 0, "");
		// a fling east: at finger-up still no pin in view; the map comes to rest over all of them
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 290, 200, 0));
		for (int i = 1; i <= 3; i++) {
			// Moves to x 260, 230, 200 every 20 ms, then lifts at t + 60: a 90 px drag fast enough
			// to start a fling.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 290 - 30 * i, 200, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200, 200, 0));
		// Right after finger-up only the drag has moved the map, to about 7.3 degrees east.
		assertEquals(7.3, view.getMapCenter().getLongitude(), 0.1);
		// At most 300 frames of 16 ms, about 4.8 s; idling alone does not move the map, since
		// computeScroll advances the scroller.
		for (int i = 0; i < 300 && !view.getScroller().isFinished(); i++) {
			// the frames of a drawn map, which scrolls on with each
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			view.computeScroll();
		}
		assertEquals(11.6, view.getMapCenter().getLongitude(), 0.1);
		// A short idle lets the load that follows the stop run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		await(map, 0, ALL);
	}

	@Test
	public void j10StyleButtonOpensTheStylesAndTheChosenOneComesBack() throws Exception {
		eContentMapsActivity map = open(host, "MapActivityAction");
		map.findViewById(R.id.mapstyleBtn).performClick();
		// Started for a result; the request carries the current style "t".
		IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(MapStyleActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals("t", request.intent.getStringExtra("map style"));
		Activity styles = Robolectric.buildActivity(MapStyleActivity.class, request.intent).setup().get();
		styles.findViewById(R.id.btnAerial).performClick();
		// Hands the style screen's result code and intent back to the map as the system would.
		shadowOf(map).receiveResult(request.intent, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
		assertEquals("http://tourmaps.example/tiles/h/7/68/44.png", tile(map));
	}

	@Test
	public void j11SearchPlaceAndThemes() throws Exception {
		// "map search": the text becomes the settings' search, sent to the server; the pins reload
		eContentMapsActivity map = open(host, "SearchActivityAction");
		await(map, 0, ALL);
		enter(map, "Rosenheim");
		// The search text filters the server's pins: only the Rosenheim pin remains.
		await(map, 0, "47856100,12118000");
		assertEquals("Rosenheim", SharedSettings.getInstance(map).getSearch());
		// An empty search clears the filter again.
		enter(map, "");
		await(map, 0, ALL);
		// "map showthema": only tours left on
		map = open(host, "ShowMapActivityAction_Thema");
		AlertDialog themes = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking items 0, 1, 2 and 4 unchecks them, leaving item 3, tours, checked.
		for (int i : new int[] {0, 1, 2, 4}) {
			shadowOf(themes.getListView()).performItemClick(i);
		}
		themes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(map, 0, "48068000,11377000");
		// The choice is stored in the settings as 8.
		assertEquals(8, SharedSettings.getInstance(map).getEnabledPinTypes());
		// Reopening the theme dialog shows the stored choice.
		open(host, "ShowMapActivityAction_Thema");
		themes = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(themes.getListView().isItemChecked(3) && !themes.getListView().isItemChecked(0));
		// "map showort": GeoSearch finds Starnberg, the map centres there
		final eContentMapsActivity place = open(host, "ShowMapActivityAction_Ort");
		enter(place, "Starnberg");
		// Waits until the centre lies within 0.01 degrees of 47.999, 11.341.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Math.abs(view(place).getMapCenter().getLatitude() - 47.999) < 0.01
						&& Math.abs(view(place).getMapCenter().getLongitude() - 11.341) < 0.01;
			}
		});
	}

	@Test
	public void j11RouteFromTheDetailsButtons() throws Exception {
		MapService service = new MapService(host);
		Activity details = Robolectric.buildActivity(DetailsActivity.class,
				new Intent().putExtra("result object", service.GetPinDataByHashLink("HF4vUCsM"))).setup().get();
		details.findViewById(R.id.startBtn).performClick();
		// The start button opens the map with the start mark alone in overlay 1.
		await(open(details), 1, "48133800,11369200");
		Activity tabs = Robolectric.buildActivity(DetailsTabActivity.class,
				new Intent().putExtra("result object", service.GetPinDataByHashLink("1f8rESQe"))).setup().get();
		tabs.findViewById(R.id.destinationBtn).performClick();
		// The destination is added while the earlier start is kept: both marks and the route
		// appear.
		awaitRoute(open(tabs));
		// "map showrouting" with both known, after the Touren list: a slow network holds the route's new session until the
		// first pins, of every type, are shown; once the settings have reached that session, only the tour is left
		SharedSettings.getInstance(host).setEnabledPinTypes(EcPinType.Tour);
		final CountDownLatch shown = new CountDownLatch(1);
		// Only tours are enabled beforehand; the static cookie store is replaced so storing the
		// route session's cookie blocks until the first pins are shown, or 10 s.
		MapMobileConnector.cookieStore = new BasicCookieStore() {
			@Override
			public void addCookie(Cookie cookie) {
				try {
					shown.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that the wait cleared.
					Thread.currentThread().interrupt();
				}
				super.addCookie(cookie);
			}
		};
		Activity map = open(host, "ShowMapActivityAction_Routing");
		await(map, 0, ALL);
		shown.countDown();
		// Releasing the cookie lets the session finish; the route then draws and the pins reload
		// with only tours enabled.
		awaitRoute(map);
		await(map, 0, "48068000,11377000");
	}

	/** Start and end marked, and the stand-in's route (ten legs) drawn. */
	static void awaitRoute(final Activity map) throws Exception {
		// Overlay 1 must already hold the start and then the end mark when this is called.
		assertEquals("48133800,11369200 48256600,11433700", items(map, 1));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The route's PathOverlay is inserted at index 0, beneath the other overlays, once
				// it arrives.
				return view(map).getOverlays().get(0) instanceof PathOverlay;
			}
		});
		// Ten legs join eleven points.
		assertEquals(11, ((PathOverlay) view(map).getOverlays().get(0)).getNumberOfPoints());
	}

	@Test
	public void rulesMapAtAPinFromItsMapTabCancelledStyleAndFailedLoad() throws Exception {
		// the ec://map tab of pin 1's details: the map centred on the pin, marked with the hotel pin
		Activity tabs = Robolectric.buildActivity(DetailsTabActivity.class,
				new Intent().putExtra("result object", new MapService(host).GetPinDataByHashLink("u8jzPde0"))).setup().get();
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Selecting the map tab (index 2) starts the map from the tab activity, so the intent is
		// read from tabs.
		eContentMapsActivity map = open(tabs);
		eContentMapsView view = view(map);
		assertEquals("47998500,11343000", items(map, 1));
		assertEquals(R.drawable.pin1, shadowOf(((OverlayItem) overlay(map, 1).getItem(0)).getMarker(0)).getCreatedFromResId());
		assertEquals(47.9985, view.getMapCenter().getLatitude(), 0.01);
		assertEquals(11.343, view.getMapCenter().getLongitude(), 0.01);
		// the map action does not open the map again from the map
		ActivityAction.newInstance("MapActivityAction").execute(map);
		// Nothing is started: the action is ignored when run on the map itself.
		assertNull(shadowOf(map).getNextStartedActivity());
		// the style screen left with back: the style stays
		String tile = tile(map);
		map.findViewById(R.id.mapstyleBtn).performClick();
		IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
		Activity styles = Robolectric.buildActivity(MapStyleActivity.class, request.intent).setup().get();
		// Back leaves the style screen with its default result; the map keeps its tile URL.
		styles.onBackPressed();
		shadowOf(map).receiveResult(request.intent, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
		assertEquals(tile, tile(map));
		// pins that can't be loaded (server down) end in the alert
		final AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
		// The finally restarts the server, which the other tests and stopServer expect to be
		// running.
		TourServer.stop();
		try {
			// A lone finger-up at 160, 222 is enough to start a pin load.
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 160, 222, 0));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != loading;
				}
			});
			assertEquals(map.getString(R.string.MESSAGE_NETWORK_ERROR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		} finally {
			TourServer.start();
		}
	}
}
