/*
 * Tests how links reach the details screen: as the launch or new intent of MainActivity, as a scan
 * result, or passed straight to QRConnector. await runs waitFor until MainActivity has queued a
 * started activity; detailsPin then takes that intent, checks it targets DetailsActivity and
 * returns the local id of the PinData in its "result object" extra. After each link the enabled
 * pin types in SharedSettings are checked, since a link's thema sets them. Unknown or malformed
 * links must show the no_result toast and start nothing.
 */
package de.selnora.android.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;

import de.selnora.android.EcPinType;
import de.selnora.android.AppTest;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.activity.DetailsActivity;
import de.selnora.android.activity.MainActivity;
import de.selnora.android.map.PinData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * The app opened with a link, the QR scan and QRConnector's rules: link forms, unknown links, thema.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AppTest {

	private static Intent view(String link) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
	}

	/** Idles the main looper until the activity has started another one. */
	private static void await(MainActivity activity) throws Exception {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
	}

	/** The pin of the details screen that the activity started (after waiting for it). */
	private static String detailsPin(MainActivity activity) throws Exception {
		await(activity);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		return ((PinData) details.getSerializableExtra("result object")).getLocalId();
	}

	private static int pinTypes(Activity activity) {
		return SharedSettings.getInstance(activity).getEnabledPinTypes();
	}

	/** A launch with an ec- link, then a short link sent to the running app, end on the details of their pins. */
	@Test
	public void openWithLinks() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (String link : new String[] {"ec-tourmaps://link?experience=oberbayern&hashlink=h&thema=1",
				"http://go.tourmaps.example/?e=oberbayern&h=h", "http://s.tourmaps.example/c"}) {
			// The link is the assertion message, so a failure names the link that didn't resolve.
			assertEquals(link, MainActivity.class.getName(), pm.resolveActivity(view(link), 0).activityInfo.name);
		}
		// Single-task launch mode is what lets a later link reach the running activity through
		// newIntent below.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, pm.getActivityInfo(new ComponentName(
				RuntimeEnvironment.getApplication(), MainActivity.class), 0).launchMode);

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				view("ec-tourmaps://link?experience=oberbayern&hashlink=7DxtpYlS&thema=4"));
		MainActivity activity = controller.setup().get();
		await(activity);
		// peek leaves the intent queued for detailsPin, and the peeked intent then builds a real
		// DetailsActivity.
		Intent details = shadowOf(activity).peekNextStartedActivity();
		assertEquals("7", detailsPin(activity));
		assertEquals(activity.getString(R.string.something_found), ShadowToast.getTextOfLatestToast());
		// The link's thema of 4 leaves Tour as the enabled pin types.
		assertEquals(EcPinType.Tour, pinTypes(activity));
		DetailsActivity screen = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
		assertEquals("Würmtal-Radtour", ((TextView) screen.findViewById(R.id.txvNameD)).getText().toString());

		// The short link goes to the same activity instance as a new intent.
		controller.newIntent(view("http://s.tourmaps.example/mxgJT"));
		assertEquals("5", detailsPin(activity));
		assertEquals(EcPinType.Poi, pinTypes(activity));
	}

	/** The home menu's scan item starts the scanner; its result reaches ActivityResult and opens the scanned pin; a cancelled scan does nothing. */
	@Test
	public void scan() throws Exception {
		MainActivity activity = startMain();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		// The scan item is the last one in the home menu.
		MenuItem item = menu.getItem(menu.size() - 1);
		assertEquals(activity.getString(R.string.menu_qr), item.getTitle());
		assertEquals(R.drawable.icon_qr, shadowOf(item.getIcon()).getCreatedFromResId());
		activity.onOptionsItemSelected(item);
		IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
		// The scanner must be started for a result with this request code.
		assertEquals(49375, scan.requestCode);
		// The same start also sits in the started-activity queue; taking it here keeps the null
		// check and detailsPin below from seeing the scanner intent.
		shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(),
				activity.getPackageManager().resolveActivity(scan.intent, 0).activityInfo.name);

		// A cancelled scan with no data must start nothing.
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).peekNextStartedActivity());

		// The text set here is what the scanner built next is expected to hand back as its result.
		CaptureActivity.text = "http://go.tourmaps.example/?e=oberbayern&h=eKdNnFRI&t=3";
		// A copy is passed so the built scanner doesn't share the intent object later given to
		// receiveResult.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan.intent)).setup().get();
		shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("6", detailsPin(activity));
		assertEquals(EcPinType.Gastro, pinTypes(activity));
	}

	/** Unknown hash link, unknown short link, an ec- link without query and text that is no link: the "no result" toast and nothing opened. */
	@Test
	public void unknownLinks() throws Exception {
		MainActivity activity = startMain();
		for (String link : new String[] {"http://go.tourmaps.example/?e=oberbayern&h=nohash&t=1", "http://s.tourmaps.example/nocode",
				"ec-tourmaps://link", "hello"}) {
			// Reset so a link that shows no toast fails instead of matching the previous link's
			// toast.
			ShadowToast.reset();
			new QRConnector(activity, link).start();
			assertEquals(link, activity.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
			assertNull(link, shadowOf(activity).peekNextStartedActivity());
		}
	}

	/** A link without thema, or with one that is no number, enables all pin types. */
	@Test
	public void noThemaEnablesAllPinTypes() throws Exception {
		MainActivity activity = startMain();
		for (String link : new String[] {"http://go.tourmaps.example/?e=oberbayern&h=fljoQoaF",
				"http://go.tourmaps.example/?e=oberbayern&h=fljoQoaF&t=x"}) {
			// Hotel is set first so that reaching All proves the link changed the types.
			SharedSettings.getInstance(activity).setEnabledPinTypes(EcPinType.Hotel);
			new QRConnector(activity, link).start();
			assertEquals(link, "16", detailsPin(activity));
			assertEquals(link, EcPinType.All, pinTypes(activity));
		}
	}
}
