/*
 * Checks the alert dialogs that CommonUtils shows under Robolectric. Each show call leaves a
 * dialog that ShadowAlertDialog.getLatestAlertDialog returns, so every assertion reads the dialog
 * opened by the call just before it. Titles, messages and WebView content are compared as literal
 * texts, so they depend on the app's string resources for the default locale.
 */
package de.selnora.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import de.selnora.android.R;
import de.selnora.android.map.MapException;
import de.selnora.android.service.EcException;
import de.selnora.android.service.EcMessage;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/** CommonUtils' alerts, with EcException and EcMessage as their messages. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
	private Activity activity;

	@Before
	public void setUp() {
		// A fresh activity for each test; setup() takes it through create, start and resume so
		// that it can host the dialogs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Looks up the latest dialog on every call, so each assertion sees the dialog from the show
	 * call just before it.
	 */
	private static ShadowAlertDialog latest() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void showsAlertOfStringId() {
		CommonUtils.showAlertMessage(activity, R.string.no_result);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// A resource id shows the error title, with the resource's text as the message and OK as
		// the positive button.
		assertEquals("Fehler", latest().getTitle());
		assertEquals("Keine Ergebnisse gefunden", latest().getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	/**
	 * EcException takes title and text of the first EcException in the cause chain, else only
	 * the text; a null title shows the error title, an empty one stays; the HTML alert loads the text
	 * into a WebView.
	 */
	@Test
	public void showsMessagesWithTheirTitles() {
		EcException server = new EcException();
		server.setTitle("Nicht gefunden");
		server.setMessage("Kein Pin");
		// The EcException that carries the title sits two causes down, behind a MapException. The
		// test shows that the lookup walks the cause chain past links that are not EcExceptions.
		EcException wrapped = new EcException(new MapException("outer", server));
		CommonUtils.showAlertMessage(activity, wrapped);
		assertEquals("Nicht gefunden", latest().getTitle());
		assertEquals("Kein Pin", latest().getMessage());

		// An IOException cause has no title, so the error title appears and its message becomes
		// the text.
		CommonUtils.showAlertMessage(activity, new EcException(new IOException("Server down")));
		assertEquals("Fehler", latest().getTitle());
		assertEquals("Server down", latest().getMessage());
		CommonUtils.showAlertMessage(activity, new EcMessage("", "leer"));
		assertEquals("", latest().getTitle());

		CommonUtils.showHtmlAlertMessage(activity, new EcMessage(null, "<b>fett</b>"));
		assertEquals("Fehler", latest().getTitle());
		// The HTML variant leaves the plain message empty, and the markup goes to the WebView set
		// as the dialog's view.
		assertEquals("", latest().getMessage());
		// getLastLoadData records the loadData call, so the data and mime type can be checked
		// without rendering.
		ShadowWebView.LoadData data = shadowOf((WebView) latest().getView()).getLastLoadData();
		assertEquals("<b>fett</b>", data.data);
		assertEquals("text/html", data.mimeType);
	}
}
