/*
 * Covers the result list screen: its rows and photos, paging through a "more" footer, the
 * network-failure alerts and how category extras become the stored pin filter. open builds the
 * activity and waits until either an adapter is set or the no-result view shows, so every test
 * starts once the first page has settled. clickMore first waits until the click's work has posted
 * to the main looper, then checks the row count is still unchanged before that post runs, so pages
 * are proven to change rows only on the UI thread. TourServer is stopped and restarted to cause
 * failures and lost sessions.
 */
package de.selnora.android.activity;

import static de.selnora.android.activity.StartAndListsTest.alertMessage;
import static de.selnora.android.activity.StartAndListsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.selnora.android.AppConfig;
import de.selnora.android.EcPinType;
import de.selnora.android.AppTest;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.TourServer;

/** The result list, its paging and the filter rules and failures they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ResultListTest extends AppTest {

	/** Launches the result list and waits until its first page is shown or has failed. */
	static ResultListActivity open(Intent intent) throws Exception {
		ResultListActivity activity = Robolectric.buildActivity(ResultListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lsvResult);
		View none = activity.findViewById(R.id.noResultList);
		// Either outcome ends the wait: an adapter means a page arrived, the visible no-result
		// view means the load failed or found nothing.
		waitFor(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
		return activity;
	}

	/** The whole list as the home screen's menu item "Liste" (ListActivityAction) opens it. */
	static Intent listAll() throws Exception {
		MainActivity main = startMain();
		// The item is picked by its index, so the list item must stay second in the home menu.
		shadowOf(main).clickMenuItem(1);
		return shadowOf(main).getNextStartedActivity();
	}

	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		// getCount includes the footer row, so it is subtracted; every other item is a Map with a
		// "name" key. Each name ends with a comma, so split drops the empty field after the last
		// one.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.append(((Map<?, ?>) list.getItemAtPosition(i)).get("name")).append(',');
		}
		return names.toString();
	}

	static TextView more(ListView list) {
		// The footer is the last adapter position; its btnMore view is the label that shows how
		// many pins are left.
		return (TextView) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.btnMore);
	}

	/** Clicks "more" and waits until the page has come (or failed); the rows shown change only on the UI thread. */
	static void clickMore(ListView list, TextView more) throws Exception {
		int rows = list.getAdapter().getCount();
		more.performClick();
		// Sleeps up to 1000 times 10 ms while the main looper stays idle, that is until the
		// background load has queued its result or about 10 seconds have passed.
		for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
			Thread.sleep(10);
		}
		// The queued result hasn't run yet, so the adapter must still hold the old count.
		assertEquals(rows, list.getAdapter().getCount());
		// Afterwards the footer is either shown again (more pages or a failed page) or removed
		// (last page).
		waitFor(() -> more.getVisibility() == View.VISIBLE || list.getFooterViewsCount() == 0);
	}

	@Test
	public void entryListsNearestPinsOfItsTypesAroundTheFix() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.999);
		fix.setLongitude(11.341);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		// the Hotels entry has no filter: a stored hidden search is cleared
		SharedSettings.getInstance(app).setHiddenSearch("Kirche");
		// Position 0 of the home list is the Hotels entry.
		ListView list = (ListView) open(click(startMain(), R.id.lstHome, 0)).findViewById(R.id.lsvResult);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] {R.id.txvName, R.id.txvType, R.id.txvDistance, R.id.txvCity}) {
				rows.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
			int pin = shadowOf(((ImageView) row.findViewById(R.id.imvPinResulstList)).getDrawable()).getCreatedFromResId();
			rows.append(app.getResources().getResourceEntryName(pin)).append('\n');
		}
		// Three hotels in order of distance from the fix, each distance with two decimals and km.
		assertEquals("Hotel Seeblick|Hotel ****|0.16 km|Starnberg|pin1_icon\n"
				+ "Hotel am Ammersee|Hotel ***|12.43 km|Herrsching|pin1_icon\n"
				+ "Hotel Germeringer Hof|Hotel ***|15.13 km|Germering|pin1_icon\n", rows.toString());
		ImageView photo = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imvPhoto);
		// The tag, set before the image arrives, is the resize URL prefix joined to the pin's
		// photo URL; the bitmap comes later, hence the wait.
		assertEquals(AppConfig.getInstance(app).getImageResizeUrl() + "http://tourmaps.example/photos/1.png", photo.getTag());
		waitFor(() -> photo.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		assertEquals("100x75", bitmap.getWidth() + "x" + bitmap.getHeight());
	}

	@Test
	public void moreAppendsNextPagesUntilNoneLeft() throws Exception {
		// a stored ignore list leaves out pin 16: 15 pins; no fix: the pins nearest the default centre
		RuntimeEnvironment.getApplication().getSharedPreferences("oberbayern", Context.MODE_PRIVATE).edit()
				.putString("ignore list", "16").commit();
		ListView list = (ListView) open(listAll()).findViewById(R.id.lsvResult);
		assertEquals("Hotel Germeringer Hof,Landgasthof Planegg,Würmtal-Radtour,Kloster Fürstenfeld,Brucker Altstadtfest,",
				names(list));
		TextView more = more(list);
		// 15 pins with 5 shown leave 10, then 5 after the first click; the second click loads the
		// last page and the loop ends at 0.
		for (int left = 10; left > 0; left -= 5) {
			assertEquals(left + " weitere", more.getText().toString());
			clickMore(list, more);
		}
		// After the last page the footer is removed, not just hidden.
		assertEquals(0, list.getFooterViewsCount());
		// A set makes a pin repeated across pages show up as fewer than 15 names.
		HashSet<String> names = new HashSet<String>(Arrays.asList(names(list).split(",")));
		assertEquals(15, names.size());
		assertFalse(names.contains("Strandbad Possenhofen"));
	}

	@Test
	public void failuresAlertAndAFailedPageBringsMoreBack() throws Exception {
		Intent all = listAll();
		ListView list = (ListView) open(all).findViewById(R.id.lsvResult);
		TextView more = more(list);
		String networkError = RuntimeEnvironment.getApplication().getString(R.string.MESSAGE_NETWORK_ERROR);
		// With the server down both a fresh launch and a "more" click on the list already open
		// must fail.
		TourServer.stop();
		try {
			ResultListActivity failed = open(all);
			assertEquals(networkError, alertMessage());
			assertEquals(View.VISIBLE, failed.findViewById(R.id.noResultList).getVisibility());
			// Dismissed so that the next alertMessage check needs a new alert from the failed
			// page.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			clickMore(list, more);
			assertEquals(networkError, alertMessage());
			// The failed page left the first five rows as they were.
			assertEquals(5, names(list).split(",").length);
		} finally {
			// Restarted in finally so later tests find a running server even if an assertion
			// failed.
			TourServer.start();
		}
		// the restarted server dropped the session: the next try opens a new one but fails, the one after loads
		clickMore(list, more);
		clickMore(list, more);
		assertEquals(10, new HashSet<String>(Arrays.asList(names(list).split(","))).size());
		// No ignore list here: 16 pins, 10 shown, 6 left.
		assertEquals("6 weitere", more.getText().toString());
	}

	@Test
	public void categoryFilterExtraWinsOverTheEntryFilterAndKeepsPinTypes() throws Exception {
		// Home position 4 opens the sub list; its first row gives the entry whose category filter
		// is tested.
		Intent sights = click(startMain(), R.id.lstHome, 4);
		Intent attractions = click(Robolectric.buildActivity(SecondListActivity.class, sights).setup().get(),
				R.id.ListView_purchase, 0);
		SharedSettings settings = SharedSettings.getInstance(RuntimeEnvironment.getApplication());
		settings.setSearch("See");
		ListView list = (ListView) open(attractions).findViewById(R.id.lsvResult);
		// The stored filter joins the pin-type value and the category filter with two bars; its
		// first field follows the enabled types, 16 here and 1 once only Hotel is enabled.
		assertEquals("16||Museum", settings.getPinFilter());
		assertEquals("Kloster Fürstenfeld,Museum Starnberger See,", names(list));
		settings.setEnabledPinTypes(EcPinType.Hotel);
		// putExtra changes the same intent, so the categoryFilter extra replaces the entry's own
		// filter in the second field.
		ResultListActivity none = open(attractions.putExtra("categoryFilter", "Kirche"));
		assertEquals("1||Kirche", settings.getPinFilter());
		assertEquals(View.GONE, none.findViewById(R.id.listLayout).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.noResultList).getVisibility());
		// no pin is no failure: no alert, only the closed progress dialog
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
