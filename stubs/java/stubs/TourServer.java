/*
 * Stands in for the servers the app talks to, which can't be had here: the map service of
 * tourmaps.example (SOAP requests, JSON answers, SOAP faults), its tiles, pin icons, photos and web
 * pages, the image-resize service img.tourmaps.example and the short-link service
 * s.tourmaps.example. Its data is stubs/resources/stubs/tourdata.json. Run alone (port 80 needs root):
 *   java -Djdk.net.hosts.file=stubs/hosts -cp <test class path> stubs.TourServer [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import de.selnora.android.map.MapLatLong;
import de.selnora.android.util.MapUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class TourServer {
	private static final Pattern PARAM = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
	private static final Pattern SESSION = Pattern.compile("ASP\\.NET_SessionId=(\\w+)");
	private static final Pattern TILE = Pattern.compile("/tiles/(\\w+)/(\\d+)/(\\d+)/(\\d+)\\.png");
	private static final Pattern PIN_ICON = Pattern.compile("/pins/(pin[1-5]|cluster)\\.png");
	private static final Pattern PHOTO = Pattern.compile("/photos/(\\w+)\\.png");
	private static final Pattern WEB = Pattern.compile("/web/(\\w+)\\.html");
	/** Pin icon colours, those of the app's pin drawables: cluster, then content ids 1 to 5 (hotel, event, gastro, tour, poi). */
	private static final int[] PIN_COLOURS = {0x555555, 0x1e63c8, 0xc81e1e, 0x28a028, 0x8c3cb4, 0xe6a014};
	private static final String INVALID = "InvalidArgument";

	private static TourServer running;

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final JSONObject data;
	private final List<JSONObject> pins = new ArrayList<JSONObject>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();

	/** What one session of the map service keeps: the pin filter, the ignored categories and the date range of the events. */
	private static class Session {
		int types = 31;
		String search = "";
		String hiddenSearch = "";
		Set<Integer> ignoredCategories = new HashSet<Integer>();
		LocalDate from;
		LocalDate until;
	}

	/** A SOAP fault: its ErrorType, Title and faultstring. */
	private static class Fault extends RuntimeException {
		final String type;
		final String title;

		Fault(String type, String title, String message) {
			super(message);
			this.type = type;
			this.title = title;
		}
	}

	public TourServer(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		try (InputStream in = TourServer.class.getResourceAsStream("tourdata.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		JSONArray list = data.getJSONArray("Pins");
		for (int i = 0; i < list.length(); i++) {
			pins.add(list.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("tourmaps.example"), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
	}

	public static synchronized void start() throws Exception {
		if (running == null) {
			running = new TourServer(80);
			running.server.start();
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running.pool.shutdownNow();
			running = null;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		new TourServer(port).server.start();
		System.out.println("TourServer listening on " + InetAddress.getByName("tourmaps.example").getHostAddress() + ":" + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = query(ex.getRequestURI().getRawQuery());
		Matcher m;
		try {
			if (path.equals("/MapMobileService.asmx")) {
				soap(ex);
			} else if (path.startsWith("/remote/")) {
				send(ex, 200, "image/png", png(resize(query)));
			} else if (path.equals("/api/url")) {
				shortLink(ex, query.get("shortUrl"));
			} else if ((m = TILE.matcher(path)).matches()) {
				int z = Integer.parseInt(m.group(2));
				long size = 1L << z;
				if (Long.parseLong(m.group(3)) >= size || Long.parseLong(m.group(4)) >= size) {
					send(ex, 404, "text/plain", "no such tile".getBytes());
				} else {
					send(ex, 200, "image/png", png(solid(256, 256, colourOf(m.group(1)))));
				}
			} else if ((m = PIN_ICON.matcher(path)).matches()) {
				int type = m.group(1).equals("cluster") ? 0 : m.group(1).charAt(3) - '0';
				send(ex, 200, "image/png", png(solid(24, 24, new Color(PIN_COLOURS[type]))));
			} else if ((m = PHOTO.matcher(path)).matches() && pin("LocalId", m.group(1)) != null
					&& pin("LocalId", m.group(1)).getBoolean("Photo")) {
				send(ex, 200, "image/png", png(solid(400, 300, colourOf(m.group(1)))));
			} else if ((m = WEB.matcher(path)).matches() && (m.group(1).equals("info") || pin("LocalId", m.group(1)) != null)) {
				JSONObject pin = pin("LocalId", m.group(1));
				String html = pin == null ? data.getString("Info") : "<html><body><h1>" + pin.getString("Title") + "</h1><p>"
						+ pin.getString("City") + "</p>" + pin.getString("Details") + "</body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes());
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- map service ----

	private void soap(HttpExchange ex) throws IOException {
		String action = String.valueOf(ex.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
		String command = action.substring(action.lastIndexOf('/') + 1);
		String body;
		try (InputStream in = ex.getRequestBody()) {
			body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Map<String, String> params = new HashMap<String, String>();
		Matcher m = PARAM.matcher(body);
		while (m.find()) {
			params.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&#39;", "'").replace("&amp;", "&"));
		}
		try {
			Session session = null;
			if (command.equals("InitConfig")) {
				if (!data.getString("Experience").equals(arg(params, "experience"))) {
					throw new Fault(INVALID, "Unbekannte Anwendung", "Unknown experience: " + params.get("experience"));
				}
				String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
				sessions.put(id, new Session());
				ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + id + "; path=/");
			} else {
				Matcher c = SESSION.matcher(String.valueOf(ex.getRequestHeaders().get("Cookie")));
				session = c.find() ? sessions.get(c.group(1)) : null;
				if (session == null) {
					throw new Fault("SessionTimeout", "Session Timeout", "The session has expired");
				}
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			JSONObject out = command(command, params, session, base);
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Fault f) {
			fault(ex, f);
		} catch (RuntimeException e) {
			fault(ex, new Fault(INVALID, "Ungültige Anfrage", String.valueOf(e)));
		} catch (Exception e) {
			fault(ex, new Fault("Server", "Serverfehler", String.valueOf(e)));
		}
	}

	private JSONObject command(String command, Map<String, String> p, Session s, String base) throws Exception {
		JSONObject out = new JSONObject();
		switch (command) {
		case "InitConfig":
			return out.put("PinIconPath", base + "/pins/").put("InfoUrl", base + "/web/info.html")
					.put("TileServiceUrl", base + "/tiles/").put("RoutingTypes", data.getJSONArray("RoutingTypes"));
		case "LoadAll":
		case "GetServerEvents":
			JSONArray events = new JSONArray();
			for (JSONObject pin : pins) {
				if (pin.has("Date") && inRange(s, pin)) {
					events.put(new JSONObject().put("Id", String.valueOf(events.length() + 1)).put("Title", pin.getString("Title"))
							.put("Date", pin.getString("Date")).put("PinId", pin.getString("LocalId")));
				}
			}
			return out.put("Events", events);
		case "GetPoiCategories":
			JSONArray names = data.getJSONArray("Categories");
			JSONArray categories = new JSONArray();
			for (int i = 0; i < names.length(); i++) {
				categories.put(new JSONObject().put("Index", i).put("Name", names.getString(i)));
			}
			return out.put("Categories", categories);
		case "LoadAllInDateRange":
			arg(p, "flags");
			// falls through: both set the date range that the session keeps
		case "LoadAllEventsInDateRange":
			s.from = LocalDate.parse(arg(p, "from"));
			s.until = LocalDate.parse(arg(p, "until"));
			return out;
		case "SetPinFilter":
			String[] filter = arg(p, "filter").split("\\|", -1);
			if (filter.length != 3) {
				throw new Fault(INVALID, "Ungültiger Filter", "Filter must be <types>|<search>|<hidden search>");
			}
			s.types = Integer.parseInt(filter[0]);
			s.search = filter[1];
			s.hiddenSearch = filter[2];
			return out;
		case "ResetPinFilter":
			s.types = 31;
			s.search = "";
			s.hiddenSearch = "";
			return out;
		case "SetIgnoreCategoryIndex":
			s.ignoredCategories.clear();
			for (String index : arg(p, "ignoreCategoryIndex").split(";")) {
				if (!index.isEmpty()) {
					s.ignoredCategories.add(Integer.valueOf(index.trim()));
				}
			}
			return out;
		case "GetPinData":
			return page(matching(s, p), p, null, base);
		case "GetPinDataNearCoordinate":
			final double[] from = {Double.parseDouble(arg(p, "latitude")), Double.parseDouble(arg(p, "longitude"))};
			List<JSONObject> near = matching(s, p);
			near.sort(Comparator.comparingDouble(pin -> km(from, pin)));
			return page(near, p, from, base);
		case "GetPins":
			return out.put("Pins", clusters(s, p));
		case "GetPinDataByHashLink":
			JSONObject linked = pin("HashLink", arg(p, "hashLink"));
			if (linked == null) {
				throw new Fault("NotFound", "Nicht gefunden", "No pin for the link " + p.get("hashLink"));
			}
			return pinJson(linked, null, base);
		case "GetTourString":
			JSONObject tour = pin("LocalId", arg(p, "tourId"));
			if (tour == null || !tour.has("Tour")) {
				throw new Fault("NotFound", "Nicht gefunden", "No tour " + p.get("tourId"));
			}
			List<MapLatLong> points = new ArrayList<MapLatLong>();
			JSONArray line = tour.getJSONArray("Tour");
			for (int i = 0; i < line.length(); i++) {
				points.add(new MapLatLong(line.getJSONArray(i).getDouble(0), line.getJSONArray(i).getDouble(1)));
			}
			return out.put("TourString", MapUtils.encodeBounds(points));
		case "GeoSearch":
			String search = arg(p, "search").trim().toLowerCase(Locale.GERMAN);
			JSONArray places = data.getJSONArray("Places");
			JSONArray results = new JSONArray();
			for (int i = 0; i < places.length() && !search.isEmpty(); i++) {
				if (places.getJSONObject(i).getString("Name").toLowerCase(Locale.GERMAN).contains(search)) {
					results.put(places.getJSONObject(i));
				}
			}
			return out.put("Results", results);
		case "CalculateRoute":
			return out.put("Route", route(p));
		default:
			throw new Fault(INVALID, "Unbekannter Befehl", "Unknown command " + command);
		}
	}

	/** The session's pins of the enabled types, searches and date range inside encodedBounds, minus ignorePinIDs. */
	private List<JSONObject> matching(Session s, Map<String, String> p) throws Exception {
		double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
		for (MapLatLong corner : MapUtils.decodeBounds(arg(p, "encodedBounds"))) {
			minLat = Math.min(minLat, corner.getLatitude());
			maxLat = Math.max(maxLat, corner.getLatitude());
			minLon = Math.min(minLon, corner.getLongitude());
			maxLon = Math.max(maxLon, corner.getLongitude());
		}
		Set<String> ignored = new HashSet<String>(Arrays.asList(arg(p, "ignorePinIDs").split(";")));
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject pin : pins) {
			int type = 1 << (Integer.parseInt(pin.getString("ContentId")) - 1);
			double lat = pin.getDouble("Lat");
			double lon = pin.getDouble("Lon");
			if ((s.types & type) != 0 && contains(pin, s.search) && contains(pin, s.hiddenSearch)
					&& !ignored.contains(pin.getString("LocalId")) && !s.ignoredCategories.contains(pin.getInt("CategoryIndex"))
					&& inRange(s, pin) && lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon) {
				list.add(pin);
			}
		}
		return list;
	}

	/** A pin without a Date, or a session without a range, passes; an event pin only within the range. */
	private static boolean inRange(Session s, JSONObject pin) {
		LocalDate date = pin.has("Date") && s.from != null ? LocalDate.parse(pin.optString("Date")) : null;
		return date == null || !(date.isBefore(s.from) || date.isAfter(s.until));
	}

	private static boolean contains(JSONObject pin, String search) throws Exception {
		String text = (pin.getString("Title") + "\n" + pin.getString("Category") + "\n" + pin.getString("City")).toLowerCase(Locale.GERMAN);
		return text.contains(search.toLowerCase(Locale.GERMAN));
	}

	private JSONObject page(List<JSONObject> list, Map<String, String> p, double[] from, String base) throws Exception {
		int index = Integer.parseInt(arg(p, "index"));
		int size = Integer.parseInt(arg(p, "pageSize"));
		if (index < 0 || size < 1) {
			throw new Fault(INVALID, "Ungültige Anfrage", "Bad index or page size");
		}
		JSONArray rows = new JSONArray();
		for (int i = index; i < Math.min(list.size(), index + size); i++) {
			rows.put(pinJson(list.get(i), from, base));
		}
		return new JSONObject().put("Count", list.size()).put("PageCount", (list.size() + size - 1) / size).put("PinData", rows);
	}

	/** The pins in view at zoomLevel, nearest to the centre first; those within 64 px of a cluster's first pin join it. */
	private JSONArray clusters(Session s, Map<String, String> p) throws Exception {
		int zoom = Integer.parseInt(arg(p, "zoomLevel"));
		final double[] centre = {Double.parseDouble(arg(p, "centerLatitude")), Double.parseDouble(arg(p, "centerLongitude"))};
		List<JSONObject> list = matching(s, p);
		list.sort(Comparator.comparingDouble(pin -> km(centre, pin)));
		List<List<JSONObject>> groups = new ArrayList<List<JSONObject>>();
		List<double[]> seeds = new ArrayList<double[]>();
		for (JSONObject pin : list) {
			double[] xy = pixels(pin.getDouble("Lat"), pin.getDouble("Lon"), zoom);
			int g = 0;
			while (g < seeds.size() && Math.hypot(seeds.get(g)[0] - xy[0], seeds.get(g)[1] - xy[1]) >= 64) {
				g++;
			}
			if (g == seeds.size()) {
				seeds.add(xy);
				groups.add(new ArrayList<JSONObject>());
			}
			groups.get(g).add(pin);
		}
		JSONArray out = new JSONArray();
		int clusterNo = 0;
		for (List<JSONObject> group : groups) {
			JSONObject first = group.get(0);
			if (group.size() == 1) {
				out.put(new JSONObject().put("Id", first.getString("LocalId")).put("Lat", first.getDouble("Lat"))
						.put("Lon", first.getDouble("Lon")).put("ContentId", first.getString("ContentId")).put("Count", 1));
			} else {
				double lat = 0, lon = 0;
				for (JSONObject pin : group) {
					lat += pin.getDouble("Lat") / group.size();
					lon += pin.getDouble("Lon") / group.size();
				}
				out.put(new JSONObject().put("Id", "c" + (++clusterNo)).put("Lat", lat).put("Lon", lon)
						.put("ContentId", "0").put("Count", group.size()));
			}
		}
		return out;
	}

	/** A straight route in ten legs, for an enabled routing type only. */
	private String route(Map<String, String> p) throws Exception {
		JSONArray types = data.getJSONArray("RoutingTypes");
		boolean enabled = false;
		for (int i = 0; i < types.length(); i++) {
			enabled |= types.getJSONObject(i).getString("Id").equals(arg(p, "providerId")) && types.getJSONObject(i).getBoolean("Enabled");
		}
		if (!enabled) {
			throw new Fault(INVALID, "Routing nicht verfügbar", "No routing of type " + p.get("providerId"));
		}
		double lat = Double.parseDouble(arg(p, "startLatitude"));
		double lon = Double.parseDouble(arg(p, "startLongitude"));
		double dLat = Double.parseDouble(arg(p, "destLatitude")) - lat;
		double dLon = Double.parseDouble(arg(p, "destLongitude")) - lon;
		List<MapLatLong> points = new ArrayList<MapLatLong>();
		for (int i = 0; i <= 10; i++) {
			points.add(new MapLatLong(lat + dLat * i / 10, lon + dLon * i / 10));
		}
		return MapUtils.encodeBounds(points);
	}

	private JSONObject pinJson(JSONObject pin, double[] from, String base) throws Exception {
		return new JSONObject().put("LocalId", pin.getString("LocalId")).put("Title", pin.getString("Title"))
				.put("Category", pin.getString("Category"))
				.put("Distance", from == null ? "" : String.format(Locale.US, "%.2f", km(from, pin)))
				.put("Details", pin.getString("Details"))
				.put("ImageUrl", pin.getBoolean("Photo") ? base + "/photos/" + pin.getString("LocalId") + ".png" : "")
				.put("City", pin.getString("City")).put("ContentId", pin.getString("ContentId"))
				.put("Lat", String.valueOf(pin.getDouble("Lat"))).put("Lon", String.valueOf(pin.getDouble("Lon")))
				.put("HashLink", pin.getString("HashLink")).put("Options", pin.getString("Options"));
	}

	private JSONObject pin(String key, String value) {
		for (JSONObject pin : pins) {
			if (pin.optString(key).equals(value)) {
				return pin;
			}
		}
		return null;
	}

	private static String arg(Map<String, String> p, String key) {
		String value = p.get(key);
		if (value == null) {
			throw new Fault(INVALID, "Ungültige Anfrage", "Missing parameter " + key);
		}
		return value;
	}

	/** Great-circle distance in km from {lat, lon} to the pin. */
	private static double km(double[] from, JSONObject pin) {
		double lat1 = Math.toRadians(from[0]);
		double lat2 = Math.toRadians(pin.optDouble("Lat"));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(pin.optDouble("Lon") - from[1]) / 2), 2);
		return 2 * 6371.0 * Math.asin(Math.sqrt(a));
	}

	/** Web Mercator pixel position at a zoom level, 256 px tiles. */
	private static double[] pixels(double lat, double lon, int zoom) {
		double world = 256 * Math.pow(2, zoom);
		double sin = Math.sin(Math.toRadians(lat));
		return new double[] {(lon + 180) / 360 * world, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world};
	}

	private static void fault(HttpExchange ex, Fault f) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(f.getMessage())
				+ "</faultstring><detail><ErrorType>" + f.type + "</ErrorType><Title>" + escape(f.title)
				+ "</Title></detail></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- short links and images ----

	/** Expands http://s.tourmaps.example/<code> into the go link of the pin with that code. */
	private void shortLink(HttpExchange ex, String shortUrl) throws Exception {
		JSONObject pin = shortUrl == null ? null : pin("ShortLink", shortUrl.substring(shortUrl.lastIndexOf('/') + 1));
		JSONObject out = new JSONObject();
		if (pin == null) {
			send(ex, 404, "application/json", out.put("error", "unknown").toString().getBytes());
		} else {
			out.put("longUrl", "http://go.tourmaps.example/?e=" + data.getString("Experience") + "&h=" + pin.getString("HashLink")
					+ "&t=" + pin.getString("ContentId"));
			send(ex, 200, "application/json", out.toString().getBytes());
		}
	}

	/** The image at url= scaled to width x height; mode=crop fills the box and cuts off the overhang. */
	private static BufferedImage resize(Map<String, String> q) throws IOException {
		int width = Integer.parseInt(q.get("width"));
		int height = Integer.parseInt(q.get("height"));
		BufferedImage source = ImageIO.read(new URL(q.get("url")));
		double sx = (double) width / source.getWidth();
		double sy = (double) height / source.getHeight();
		if ("crop".equals(q.get("mode"))) {
			sx = sy = Math.max(sx, sy);
		}
		int w = (int) Math.round(source.getWidth() * sx);
		int h = (int) Math.round(source.getHeight() * sy);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, (width - w) / 2, (height - h) / 2, w, h, null);
		g.dispose();
		return image;
	}

	private static BufferedImage solid(int width, int height, Color colour) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, width, height);
		g.dispose();
		return image;
	}

	/** A light colour of its own for each name (tile style, photo id). */
	private static Color colourOf(String name) {
		return Color.getHSBColor(Math.floorMod(name.hashCode() * 37, 360) / 360f, 0.35f, 0.9f);
	}

	private static byte[] png(BufferedImage image) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
