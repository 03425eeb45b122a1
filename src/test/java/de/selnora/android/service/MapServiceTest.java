/*
 * Calls MapService's commands against TourServer and checks their answers and faults. Each test
 * gets a new MapService whose InitConfig opens the session later calls reuse; bounds turns
 * north/west and south/east into the two-corner list GetPinData takes, and ids reduces a page to
 * its local ids in order. Commands with no answer are checked through how they change later
 * GetPinData results, and faults through EcException's title, message and method name.
 */
package de.selnora.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import de.selnora.android.AppTest;
import de.selnora.android.R;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.map.PoiCategory;
import de.selnora.android.map.ServerEvent;
import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.TourServer;

/**
 * Each MapService command against the server stand-in, in a session opened by InitConfig, and its error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest extends AppTest {
	private static final List<String> NONE = Collections.<String>emptyList();
	/**
	 * North 48.4, west 11.0, south 47.8, east 12.2: a box holding every pin the tests expect.
	 */
	private static final List<MapLatLong> ALL = bounds(48.4, 11.0, 47.8, 12.2);
	private static final List<MapLatLong> STARNBERG = bounds(48.01, 11.33, 47.99, 11.35);
	private static final double LAT = 48.140432, LON = 11.384583;

	private Context context;
	private MapService service;
	private MapConfig config;

	/** A new session, with the default filter, for each test. */
	@Before
	public void initConfig() {
		context = RuntimeEnvironment.getApplication();
		service = new MapService(context);
		// The config is kept for the checks of the first test.
		config = service.InitConfig();
	}

	@Test
	public void initConfigOpensTheSessionThatTheOtherCommandsSend() {
		assertEquals("http://tourmaps.example/pins/", config.getPinIconPath());
		assertEquals("http://tourmaps.example/tiles/", CommonUtils.getTileServiceUrl(context));
		assertEquals("car", config.getRoutingTypes().get(0).getId());
		assertTrue(config.getRoutingTypes().get(0).isEnabled());
		assertFalse(config.getRoutingTypes().get(1).isEnabled());
		ServerEvent event = service.GetServerEvents().getEvents().get(0);
		assertEquals("Fischerfest am See 2026-07-18 4", event.getTitle() + " " + event.getDate() + " " + event.getPinId());
		assertEquals(4, service.GetServerEvents().getEvents().size());
		assertEquals(4, service.LoadAll().getEvents().size());
		PoiCategory category = service.GetPoiCategories().getCategories().get(1);
		assertEquals("1 Kirchen & Klöster", category.getIndex() + " " + category.getName());
	}

	@Test
	public void getPinDataPagesThePinsInTheBoundsWithoutTheIgnoredOnes() {
		PinDatas first = service.GetPinData(ALL, 0, 5, NONE);
		// 16 pins in pages of 5 make 4 pages (5, 5, 5, 1); the first holds ids 1 to 5.
		assertEquals("16 4 [1, 2, 3, 4, 5]", first.getCount() + " " + first.getPageCount() + " " + ids(first));
		PinData pin = first.getPinDatas().get(0);
		// Distance is empty because no position was given.
		assertEquals("Hotel Seeblick|Hotel ****|Starnberg|1|47.9985|11.343|", pin.getTitle() + "|" + pin.getCategory() + "|"
				+ pin.getCity() + "|" + pin.getContentId() + "|" + pin.getLat() + "|" + pin.getLon() + "|" + pin.getDistance());
		assertEquals("[6, 7, 8, 9, 10]", ids(service.GetPinData(ALL, 1, 5, NONE)));
		// Page 3, the last, holds only pin 16.
		assertEquals("[16]", ids(service.GetPinData(ALL, 3, 5, NONE)));
		// The small box holds pins 1 to 4; ignoring 2 and 3 leaves 1 and 4.
		assertEquals("[1, 4]", ids(service.GetPinData(STARNBERG, 0, 5, Arrays.asList("2", "3"))));
	}

	@Test
	public void emptyAnswerCommandsSetWhatTheFollowingCallsGet() {
		service.LoadAllInDateRange("2026-06-01", "2026-08-31", "31");
		service.LoadEventsInDateRange("2026-07-01", "2026-08-10");
		service.SetPinFilter("2||");
		// the events of that range only: those of June (10) and late August (14) are left out
		assertEquals("[4, 12]", ids(service.GetPinData(ALL, 0, 20, NONE)));
		service.SetIgnoreCategoryIndex("0;6");
		service.ResetPinFilter();
		// ResetPinFilter dropped the event range, but the category indices ignored before it still
		// leave pins out.
		assertEquals("[1, 3, 5, 6, 7, 8, 9, 11, 13, 15, 16]", ids(service.GetPinData(ALL, 0, 20, NONE)));
		// No match gives a count of 0, not an exception.
		assertEquals(0, service.GeoSearch("Atlantis").getCount());
	}

	@Test
	public void serverFaultsComeBackAsEcServiceRequestError() {
		try {
			service.CalculateRoute("walk", LAT, LON, 48.0, 11.3);
			fail();
		} catch (MapException e) {
			EcException shown = new EcException(e);
			assertEquals("Routing nicht verfügbar|No routing of type walk|CalculateRoute",
					shown.getTitle() + "|" + shown.getMessage() + "|" + shown.getMethodName());
			// The MapException's cause carries the typed error.
			assertEquals(EcRequestErrorType.EcRequestErrorTypeInvalidArgument, ((EcServiceRequestError) e.getCause()).errorType());
		}
		try {
			service.GetPinDataByHashLink("unknown");
			fail();
		} catch (MapException e) {
			assertEquals("GetPinDataByHashLink", new EcException(e).getMethodName());
			assertEquals(EcRequestErrorType.EcRequestErrorTypeNotFound, ((EcServiceRequestError) e.getCause()).errorType());
		}
	}

	@Test
	public void expiredSessionReinitializesAndDeadServerFails() throws Exception {
		service.SetPinFilter("1||");
		assertEquals(3, service.GetPinData(ALL, 0, 5, NONE).getCount());
		// Restarting the server drops the session this service holds, so the next call fails once
		// with a session timeout.
		TourServer.stop();
		TourServer.start();
		try {
			service.GetPinData(ALL, 0, 5, NONE);
			fail();
		} catch (MapException e) {
			EcException shown = new EcException(e);
			assertEquals("Session Timeout|Session ist abgelaufen! Daten werden neu geladen. Bitte wiederholen Sie den Vorgang|GetPinData",
					shown.getTitle() + "|" + shown.getMessage() + "|" + shown.getMethodName());
		}
		// the new session has the settings' filter (all types) again
		assertEquals(16, service.GetPinData(ALL, 0, 5, NONE).getCount());
		TourServer.stop();
		try {
			service.GeoSearch("Dachau");
			fail();
		} catch (MapException e) {
			// An unreachable server becomes a MapException carrying the network error string.
			assertEquals(context.getString(R.string.MESSAGE_NETWORK_ERROR), e.getMessage());
		} finally {
			// Restarted in finally so later tests find a running server.
			TourServer.start();
		}
	}

	private static List<MapLatLong> bounds(double north, double west, double south, double east) {
		return Arrays.asList(new MapLatLong(north, west), new MapLatLong(south, east));
	}

	/**
	 * Local ids in page order, so the checks also test the order the server returns.
	 */
	private static String ids(PinDatas pins) {
		List<String> ids = new ArrayList<String>();
		for (PinData pin : pins.getPinDatas()) {
			ids.add(pin.getLocalId());
		}
		return ids.toString();
	}
}
