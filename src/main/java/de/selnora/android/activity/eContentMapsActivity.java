/*
 * Runs the map screen on an osmdroid view. It builds a tile source for the chosen style, places
 * marks from the intent's coordinates, and loads the pins for the visible box from MapService
 * whenever the map settles. Static fields carry the style and the routing ends between openings,
 * so a start set in one opening and a destination set in another combine into a route. Server
 * calls run on plain threads through runInBackground and report back through runOnUiThread, and a
 * load counter lets only the newest pin request update the overlay.
 */
package de.selnora.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.selnora.android.AppConfig;
import de.selnora.android.EcPinType;
import de.selnora.android.IMapDefaults;
import de.selnora.android.MapConstants;
import de.selnora.android.MapDefaults;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.map.GeoSearchResult;
import de.selnora.android.map.MapConfig;
import de.selnora.android.map.MapException;
import de.selnora.android.map.MapLatLong;
import de.selnora.android.map.MapPin;
import de.selnora.android.map.RoutingType;
import de.selnora.android.service.EcException;
import de.selnora.android.service.MapService;
import de.selnora.android.util.CacheManager;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.view.ClusterPinProcessor;
import de.selnora.android.view.eContentMapsView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.tilesource.XYTileSource;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.PathOverlay;

/**
 * The map: tiles of the current style, the pins in view, and the search, place, theme and routing
 * modes chosen by the extras of the intent.
 */
public class eContentMapsActivity extends BasicActivity {

	/**
	 * Request code of MapStyleActivity; its result comes back through ActivityResult.
	 */
	static final int MAP_STYLE_REQUEST = 1;

	/**
	 * These bounds serve both as the view's zoom limits and as the tile source's range, so tiles
	 * are requested only for levels 0 to 18.
	 */
	private static final int MIN_ZOOM = 0;
	private static final int MAX_ZOOM = 18;

	/**
	 * Pin drawables by content id (0 is a cluster).
	 */
	private static final int[] PIN_DRAWABLES = {R.drawable.pin0, R.drawable.pin1, R.drawable.pin2,
			R.drawable.pin3, R.drawable.pin4, R.drawable.pin5};
	/**
	 * PIN_TYPES and PIN_TYPE_NAMES pair by index in the theme dialog. PIN_DRAWABLES is indexed by
	 * content id instead, so its index 1 corresponds to PIN_TYPES[0].
	 */
	private static final int[] PIN_TYPES = {EcPinType.Hotel, EcPinType.Event, EcPinType.Gastro,
			EcPinType.Tour, EcPinType.Poi};
	private static final int[] PIN_TYPE_NAMES = {R.string.hotel, R.string.events,
			R.string.restaurant, R.string.tours_routes, R.string.sights};

	/**
	 * The chosen style and the routing start and end, kept for the next opening of the map.
	 */
	private static String mapStyle = null;
	private static GeoPoint start = null;
	private static GeoPoint destination = null;

	private eContentMapsView mMapView;
	/**
	 * Holds the server pins. It is emptied and refilled on each accepted load and is separate from
	 * the overlay of intent marks.
	 */
	private ItemizedIconOverlay<OverlayItem> mPins;
	/**
	 * The number of pin loads started: only the latest one's pins are shown.
	 */
	private int mPinLoads = 0;

	/**
	 * Loads the pins once the map is at rest: after a fling it scrolls on.
	 */
	private final Runnable mLoadPins = new Runnable() {
		public void run() {
			// Retries every 100 ms until the scroller stops, so a fling leads to one load at its
			// end rather than one at the finger's release.
			if (mMapView.getScroller().isFinished()) {
				loadPins();
			} else {
				mMapView.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_title);
		setContentView(R.layout.econtent_map_layout);

		final Intent intent = getIntent();
		final IMapDefaults defaults = MapDefaults.getInstance(this);
		mMapView = (eContentMapsView) findViewById(R.id.eContentMapsView);
		// eContentMapsView reports only the limits set here, and zooming is clamped to them
		mMapView.setMinZoomLevel(MIN_ZOOM);
		mMapView.setMaxZoomLevel(MAX_ZOOM);
		mMapView.setMultiTouchControls(true);
		// A style from an earlier opening wins over the build default. setMapStyle also stores the
		// default in the static field.
		setMapStyle(mapStyle != null ? mapStyle : defaults.getDefaultMapStyle());
		// The default zoom is a float and the cast truncates it, so 12.7 becomes 12.
		mMapView.getController().setZoom((int) defaults.getDefaultZoomLevel());

		// Coordinates arrive as decimal strings and are parsed here. Without them the map opens on
		// the build's default centre.
		final GeoPoint center = intent.hasExtra("latitude") ? new GeoPoint(
				Double.parseDouble(intent.getStringExtra("latitude")),
				Double.parseDouble(intent.getStringExtra("longitude"))) : new GeoPoint(
				defaults.getDefaultCenterLatitude(), defaults.getDefaultCenterLongitude());
		final ArrayList<OverlayItem> marks = new ArrayList<OverlayItem>();
		// With coordinates, the start or destination extra stores them as a routing end instead of
		// a mark. Otherwise they get the pin drawable of the contentId extra, e.g. "3" selects
		// pin3.
		if (intent.hasExtra("latitude")) {
			if (intent.hasExtra("start")) {
				start = center;
			} else if (intent.hasExtra("destination")) {
				destination = center;
			} else {
				marks.add(createItem(center, getResources().getDrawable(
						PIN_DRAWABLES[Integer.parseInt(intent.getStringExtra("contentId"))])));
			}
		}

		// The pin overlay is added before the marks overlay, so the marks are drawn above the
		// pins.
		mPins = new ItemizedIconOverlay<OverlayItem>(this, new ArrayList<OverlayItem>(), null);
		mMapView.getOverlays().add(mPins);
		// Routing marks show only in the routing modes. The route is calculated once both ends are
		// known, which may take two openings because the ends are static.
		if (intent.hasExtra("start") || intent.hasExtra("destination")
				|| intent.hasExtra("map showrouting")) {
			if (start != null) {
				marks.add(createItem(start, getResources().getDrawable(R.drawable.start_pin)));
			}
			if (destination != null) {
				marks.add(createItem(destination, getResources().getDrawable(R.drawable.destination_pin)));
			}
			if (start != null && destination != null) {
				calculateRoute();
			}
		}
		mMapView.getOverlays().add(new ItemizedIconOverlay<OverlayItem>(this, marks, null));

		findViewById(R.id.mapstyleBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// The current style goes along so MapStyleActivity can show it. The chosen style
				// returns through ActivityResult, which calls setMapStyle.
				startActivityForResult(new Intent(eContentMapsActivity.this, MapStyleActivity.class)
						.putExtra("map style", mapStyle), MAP_STYLE_REQUEST);
			}
		});

		final boolean findPlace = intent.hasExtra("map showort");
		final EditText searchEdit = (EditText) findViewById(R.id.searchEdit);
		// The field shows for place search or pin search. In pin search the text becomes the
		// stored search that sendSettings sends with the other settings.
		searchEdit.setVisibility(findPlace || intent.hasExtra("map search") ? View.VISIBLE : View.GONE);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
				// the enter key comes down and up; the IME action comes without an event
				if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
					if (findPlace) {
						findPlace(v.getText().toString());
					} else {
						SharedSettings.getInstance(eContentMapsActivity.this).setSearch(
								v.getText().toString());
						sendSettings();
					}
				}
				// Returning true consumes both key events, so the editor does not run its default
				// action as well.
				return true;
			}
		});

		if (intent.hasExtra("map showthema")) {
			showThemes();
		}
		// the map centres on the view's size, which is known once it is laid out
		mMapView.post(new Runnable() {
			public void run() {
				mMapView.getController().setCenter(center);
				// The first pin load waits for this post too, since the bounding box needs the
				// view's size and its new centre.
				loadPins();
			}
		});
	}

	/**
	 * Called by eContentMapsView with every touch, before the map handles it: when a move ends,
	 * the pins of the view where the map comes to rest load.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Posting instead of loading at once lets the map handle the release first, so the
			// scroller already reflects any fling that the release starts.
			mMapView.post(mLoadPins);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Shows the tiles of the style ("r", "t" or "h") from the server's tile service.
	 * 
	 * @param style the map style
	 */
	public void setMapStyle(final String style) {
		mapStyle = style;
		// The tile source is named per style, e.g. "ec-r". Its base URL is the tile service URL
		// followed by the style and a slash, and osmdroid requests zoom/x/y.png below it.
		final XYTileSource source = new XYTileSource("ec-" + style, ResourceProxy.string.unknown,
				MIN_ZOOM, MAX_ZOOM, MapConstants.TILE_PIXEL, ".png",
				new String[] {CommonUtils.getTileServiceUrl(this) + style + "/"});
		// the view returns only the provider set on it, and draws with its own one
		mMapView.setTileProvider(new MapTileProviderBasic(getApplicationContext(), source));
		mMapView.setTileSource(source);
	}

	/**
	 * Loads the pins of the current view from the server and shows them.
	 */
	private void loadPins() {
		final BoundingBoxE6 box = mMapView.getBoundingBox();
		final List<MapLatLong> bounds = new ArrayList<MapLatLong>();
		// The box is in microdegrees, and dividing by 1E6 gives degrees, e.g. 48137000 becomes
		// 48.137. The north-west corner goes first and the south-east corner second.
		bounds.add(new MapLatLong(box.getLatNorthE6() / 1E6, box.getLonWestE6() / 1E6));
		bounds.add(new MapLatLong(box.getLatSouthE6() / 1E6, box.getLonEastE6() / 1E6));
		final int zoom = mMapView.getZoomLevel();
		final IGeoPoint center = mMapView.getMapCenter();
		// The counter is bumped here and checked below, both on the UI thread, so the two never
		// race.
		final int load = ++mPinLoads;
		runInBackground(new Runnable() {
			public void run() {
				final List<OverlayItem> items = new ArrayList<OverlayItem>();
				// The ignore list and the view's centre go with the request. Each returned pin
				// becomes an item whose bitmap is built on this background thread.
				for (final MapPin pin : new MapService(getApplicationContext()).getPins(bounds, zoom,
						SharedSettings.getInstance(getApplicationContext()).getIgnoreList(),
						center.getLatitude(), center.getLongitude()).getPins()) {
					items.add(createItem(new GeoPoint(pin.getLat(), pin.getLon()),
							new BitmapDrawable(getResources(), getPinBitmap(pin))));
				}
				runOnUiThread(new Runnable() {
					public void run() {
						// A load that finishes after a newer one has started is dropped, so a slow
						// early reply cannot replace the pins of the current view.
						if (load == mPinLoads) {
							mPins.removeAllItems();
							mPins.addItems(items);
							mMapView.invalidate();
						}
					}
				});
			}
		});
	}

	/**
	 * The pin's icon from the server's PinIconPath, kept with CacheManager, else the pin drawable of
	 * its type; a cluster gets its count drawn on it.
	 */
	private Bitmap getPinBitmap(final MapPin pin) {
		// All clusters share one icon name, while other pins are named by content id, e.g. "pin3".
		// The cache key also includes the coordinates.
		final String name = pin.isCluster() ? "cluster" : "pin" + pin.getContentId();
		if (!CacheManager.hasPin(pin.getLat(), pin.getLon(), name)) {
			try {
				// The icon URL is the stored MapPinIconPath followed by the name and ".png". With
				// no stored path the URL has no protocol, so new URL throws MalformedURLException,
				// an IOException, and the bundled drawable is used.
				final InputStream stream = new URL(getSharedPreferences(
						AppConfig.getInstance(this).getAppId(), MODE_PRIVATE).getString(
						"MapPinIconPath", "") + name + ".png").openStream();
				CacheManager.addPin(pin.getLat(), pin.getLon(), name, stream);
				stream.close();
			} catch (IOException e) {
				// the drawable below is used
			}
		}
		Bitmap bitmap = CacheManager.getPin(pin.getLat(), pin.getLon(), name);
		if (bitmap == null) {
			// Clusters take index 0 and other pins take their content id, so a content id must lie
			// within the array's 0 to 5.
			bitmap = BitmapFactory.decodeResource(getResources(),
					PIN_DRAWABLES[pin.isCluster() ? 0 : Integer.parseInt(pin.getContentId())]);
		}
		if (!pin.isCluster()) {
			return bitmap;
		}
		final Bitmap cluster = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		// ClusterPinProcessor draws onto a new ARGB bitmap of the icon's size and is given the
		// icon and the count as text.
		ClusterPinProcessor.newInstance(this, bitmap, String.valueOf(pin.getCount())).draw(
				new Canvas(cluster), new Paint(Paint.ANTI_ALIAS_FLAG));
		return cluster;
	}

	private static OverlayItem createItem(final GeoPoint point, final Drawable marker) {
		// Title and snippet are empty; only the point and the marker are used.
		final OverlayItem item = new OverlayItem("", "", point);
		item.setMarker(marker);
		return item;
	}

	/**
	 * Centres the map on the first place that GeoSearch finds for the text.
	 */
	private void findPlace(final String text) {
		runInBackground(new Runnable() {
			public void run() {
				final GeoSearchResult result = new MapService(getApplicationContext()).GeoSearch(text);
				// Only the first hit is used. With no hits nothing changes and no message appears.
				if (result.getCount() > 0) {
					final GeoPoint place = new GeoPoint(result.getLatitude(0), result.getLongitude(0));
					runOnUiThread(new Runnable() {
						public void run() {
							mMapView.getController().setCenter(place);
							loadPins();
						}
					});
				}
			}
		});
	}

	/**
	 * Lets the user switch the five pin types on and off.
	 */
	private void showThemes() {
		final SharedSettings settings = SharedSettings.getInstance(this);
		final String[] names = new String[PIN_TYPES.length];
		final boolean[] checked = new boolean[PIN_TYPES.length];
		for (int i = 0; i < PIN_TYPES.length; i++) {
			names[i] = getString(PIN_TYPE_NAMES[i]);
			// A type is checked when its bit is set; e.g. enabled types 5 check Hotel and Gastro.
			checked[i] = (settings.getEnabledPinTypes() & PIN_TYPES[i]) != 0;
		}
		new AlertDialog.Builder(this).setTitle(R.string.catagory)
				.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
					public void onClick(final DialogInterface dialog, final int which,
							final boolean isChecked) {
						// Only the local array changes while the dialog is open, and nothing is
						// stored unless OK is pressed.
						checked[which] = isChecked;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						// The mask is rebuilt from scratch: Hotel and Tour checked give 1 | 8 = 9,
						// and unchecking everything stores 0.
						int pinTypes = 0;
						for (int i = 0; i < PIN_TYPES.length; i++) {
							if (checked[i]) {
								pinTypes |= PIN_TYPES[i];
							}
						}
						settings.setEnabledPinTypes(pinTypes);
						sendSettings();
					}
				}).show();
	}

	/**
	 * Sends the settings to the server, then reloads the pins.
	 */
	private void sendSettings() {
		runInBackground(new Runnable() {
			public void run() {
				// The pins reload only after the settings have been sent, so the reply reflects
				// the new filter.
				CommonUtils.sendSettingsToServer(getApplicationContext());
				runOnUiThread(mLoadPins);
			}
		});
	}

	/**
	 * Draws the route from the routing start to its end, by the first enabled routing type.
	 */
	private void calculateRoute() {
		runInBackground(new Runnable() {
			public void run() {
				final MapService service = new MapService(getApplicationContext());
				// the routing types come only with InitConfig (saveMapConfig keeps no routing
				// types): a new session, to which the settings are sent again as MapInitializer does
				final MapConfig config = service.InitConfig();
				CommonUtils.sendSettingsToServer(getApplicationContext());
				// pins loaded before the settings reached the new session may be of any type
				runOnUiThread(mLoadPins);
				// providerId stays null when no routing type is enabled, and CalculateRoute is
				// then called with null.
				String providerId = null;
				for (final RoutingType type : config.getRoutingTypes()) {
					if (type.isEnabled()) {
						providerId = type.getId();
						break;
					}
				}
				// start and destination are read from the static fields on this background thread.
				final List<GeoPoint> route = service.CalculateRoute(providerId, start.getLatitude(),
						start.getLongitude(), destination.getLatitude(), destination.getLongitude());
				runOnUiThread(new Runnable() {
					public void run() {
						final PathOverlay path = new PathOverlay(Color.BLUE, eContentMapsActivity.this);
						for (final GeoPoint point : route) {
							path.addPoint(point);
						}
						// Index 0 puts the route below the pins and the marks.
						mMapView.getOverlays().add(0, path);
						mMapView.invalidate();
					}
				});
			}
		});
	}

	/**
	 * Runs a server call off the UI thread; a failure is shown in an alert.
	 */
	private void runInBackground(final Runnable task) {
		// Only MapException is turned into an alert, and the alert is built on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (final MapException me) {
					runOnUiThread(new Runnable() {
						public void run() {
							CommonUtils.showAlertMessage(eContentMapsActivity.this, new EcException(me));
						}
					});
				}
			}
		}).start();
	}
}
