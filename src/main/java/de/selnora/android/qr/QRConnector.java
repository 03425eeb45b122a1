package de.selnora.android.qr;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import de.selnora.android.EcPinType;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.activity.ActivityResult;
import de.selnora.android.activity.DetailsActivity;
import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;
import de.selnora.android.map.responsehandler.JSONResponseHandler;
import de.selnora.android.service.MapService;
import de.selnora.android.util.JsonHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Resolves a scanned or given link to a pin record through its hashlink, then opens the details
 * screen.
 */
public class QRConnector {
	private URL scannedUrl = null;
	private URL longUrl = null;
	private Activity activity = null;
	private PinData pinData = null;

	/**
	 * Constructor. Starts barcode scanner.
	 * 
	 */
	public QRConnector(Activity activity) {
		this.activity = activity;
		// start qr-Scanner
		Intent intent = new Intent(
				"com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("SCAN_FORMATS", "QR_CODE");
		// Restricting the intent to this app's package means only a scanner inside this app can
		// answer it.
		intent.setPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		// The scan result comes back in the activity's onActivityResult with request code
		// ActivityResult.SCAN_REQUEST.
		activity.startActivityForResult(intent,
				ActivityResult.SCAN_REQUEST);
	}

	/**
	 * Constructor. Use url to look for search record.
	 * 
	 * @param url
	 */
	public QRConnector(Activity activity, String url) {
		this.activity = activity;
		if (url.contains("ec-")) {
			scannedUrl = ConvertToEcMapsURL(url);
		} else if (url.contains("http://")) {
			scannedUrl = generateURL(url);
		}
	}

	/**
	 * Start request for long url and record data
	 * 
	 */
	public void start() {
		Boolean success = false;
		if (scannedUrl != null) {
			if (scannedUrl.getHost().contains("go.tourmaps.example")) {
				// go links already carry the query parameters, so no expansion request is needed.
				longUrl = scannedUrl;
				pinData = getPinDataByHashLink(getHashLink());
				if (pinData != null)
					success = true;
			}
			// Each host check is an independent substring test. A later match overwrites pinData.
			if (scannedUrl.getHost().contains("goo.gl")) {
				startGoogl();
				pinData = getPinDataByHashLink(getHashLink());
				if (pinData != null)
					success = true;
			}

			if (scannedUrl.getHost().contains("s.tourmaps.example")) {
				startSecmaps();
				pinData = getPinDataByHashLink(getHashLink());
				if (pinData != null)
					success = true;
			}
		}
		if (success) {
			activity.runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(activity, R.string.something_found,
							Toast.LENGTH_LONG).show();
				}
			});
			startDetailsActivity();
		} else
			activity.runOnUiThread(new Runnable() {

				public void run() {
					Toast.makeText(activity, R.string.no_result,
							Toast.LENGTH_LONG).show();
				}
			});
	}

	/**
	 * check if url was scanned by QR-reader or if it is an convertible experiencelink
	 * @param url
	 * @return returns URL object
	 */
	private URL ConvertToEcMapsURL(String url) {
		URL ecMapsUrl = null;
		if (url.contains("go.tourmaps.example")) {
			ecMapsUrl = generateURL(url);

		} else if (url.contains("ec-") && url.contains("?")) {
			String newQuery = url.substring(url.indexOf("?")).replace(
					"experience=", "e=").replace("hashlink=", "h=").replace(
					"thema=", "t=");
			ecMapsUrl = generateURL("http://go.tourmaps.example/" + newQuery);

		}
		return ecMapsUrl;
	}

	/**
	 * Creates an URL object
	 * @param url URL as string
	 * @return the converted URL
	 */
	public URL generateURL(String url) {
		// Returns null for malformed input, so callers must handle null.
		URL generated = null;
		try {
			generated = new URL(url);
		} catch (MalformedURLException e) {
		}
		return generated;
	}

	/**
	 * Executes a HTTP-Func with an URL object
	 * @param url the URL object
	 * @return JSON-Object returned from HTTP-Request
	 */
	private JSONObject getJSONFromUrl(URL url) {

		HttpParams httpParameters = new BasicHttpParams();
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet getRequest = new HttpGet(url.toString());
		try {
			HttpResponse response = client.execute(getRequest);
			JSONResponseHandler handler = new JSONResponseHandler();
			return handler.handleResponse(response);

		} catch (ClientProtocolException cpe) {

		} catch (IOException ie) {

		} finally {
			client.getConnectionManager().shutdown();
		}
		// Reached only after a protocol or I/O failure.
		return null;
	}

	/**
	 * Creates a request for the google url shortener with the scanned URL
	 */
	private void startGoogl() {
		// The expanded address is read from the longUrl field of the JSON reply.
		URL googlUrl = generateURL("https://www.googleapis.com/urlshortener/v1/url?shortUrl="
				+ scannedUrl);
		JSONObject jo = getJSONFromUrl(googlUrl);
		longUrl = generateURL(new JsonHelper(jo)
				.getString("longUrl"));

	}

	/**
	 * Creates a request for the short url service with the scanned URL
	 */
	private void startSecmaps() {
		URL ecmaps = generateURL("http://s.tourmaps.example/api/url?shortUrl="
				+ scannedUrl);
		JSONObject jo = getJSONFromUrl(ecmaps);
		longUrl = generateURL(new JsonHelper(jo)
				.getString("longUrl"));
	}

	/**
	 * Extract given value from url query
	 * @param url the url
	 * @param tag tag to search for
	 * @return matching value for tag
	 */
	private String extractFromUrl(URL url, String tag) {
		String extracted = null;
		if (url != null && url.getQuery() != null) {
			String[] query = url.getQuery().split("&");
			if (query != null)
				for (String item : query) {
					if (item.contains(tag)) {
						// Drops the first two characters, so it only fits two-character tags:
						// "h=ab12" yields "ab12". The first item containing the tag wins.
						extracted = item.substring(2);
						break;
					}

				}
		}
		return extracted;
	}

	/**
	 * Get the pindata from given hashlink
	 * @param HashLink the hashlink
	 * @return found PinData or null
	 */
	private PinData getPinDataByHashLink(String HashLink) {
		PinData data = null;

		try {
			MapService service = new MapService(activity);
			data = service.GetPinDataByHashLink(HashLink);
		} catch (MapException me) {

		}
		// Null when the lookup fails with a MapException or finds nothing.
		return data;
	}

	/**
	 * Start the details Activity with the given pinData
	 */
	private void startDetailsActivity() {
		// Without a thema id, or with one that is no number, all pin types are enabled
		int thema = 0;
		try {
			thema = Integer.parseInt(getThema());
		} catch (NumberFormatException nfe) {
		}
		int type = getPinType(thema);
		// Pin types are saved even when no details screen is opened.
		SharedSettings.getInstance(activity).setEnabledPinTypes(type);
		if (pinData != null) {
			Intent intent = new Intent(activity, DetailsActivity.class);
			intent.putExtra("result object", pinData);
			activity.startActivity(intent);
		}
	}

	/**
	 * translate the thema id
	 * @param thema themacode from experience link as integer
	 * @return corresponding EcPinType 
	 */
	private int getPinType(int thema) {
		// Only 1 to 5 select a single type. Zero or negative enables all types, and values above 5
		// enable none.
		int pinTypes = 0;
		if (thema > 0) {
			if (thema == 1)
				pinTypes = pinTypes | EcPinType.Hotel;
			if (thema == 2)
				pinTypes = pinTypes | EcPinType.Event;
			if (thema == 3)
				pinTypes = pinTypes | EcPinType.Gastro;
			if (thema == 4)
				pinTypes = pinTypes | EcPinType.Tour;
			if (thema == 5)
				pinTypes = pinTypes | EcPinType.Poi;
		} else
			pinTypes = EcPinType.All;
		return pinTypes;
	}

	/**
	 * get the converted longUrl as URL Object
	 * @return URL longUrl
	 */
	public URL getLongUrl() {
		return longUrl;
	}

	/**
	 * get the hashlink
	 * @return hashlink from url query
	 */
	public String getHashLink() {
		// longUrl is set only by start, so these getters return null until it has run.
		return extractFromUrl(getLongUrl(), "h=");
	}

	/**
	 * get the experiencecode
	 * @return experiencecode from url query
	 */
	public String getExperience() {
		return extractFromUrl(getLongUrl(), "e=");
	}

	/**
	 * get the thema id
	 * @return thema id as string from url query
	 */
	public String getThema() {
		return extractFromUrl(getLongUrl(), "t=");
	}
}
