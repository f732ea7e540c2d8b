/*
 * A stand-in for the app's park server (the one res/raw/serverurl points at). It keeps
 * its data in memory, starts empty and
 * computes every answer from what it was sent. Plain Java 17 and com.sun.net.httpserver,
 * with a tiny JSON reader and writer for the flat shapes the app uses.
 *
 * Run: java parkserver.ParkServer [port=17001] [softVersion=2] [updateFile path]
 */
package parkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's HTTP requests on the loopback address and routes each one by its path and
 * method. A GET of Main.jspx returns the update file, and POSTs to Main.jspx, checkUpdate.jspx,
 * login.jspx and feedback.jspx go to their own handlers. Park requests read the first object of a
 * JSON array and choose an action by its request_type. Parks, scores, comments, feedback and the
 * session counter live in memory and are guarded by one lock. A park request that cannot be read
 * gets FAIL, and any RuntimeException in a handler becomes a 500 with that same body.
 */
public class ParkServer {

	private static final String BASE = "/Park/phone/";
	private static final String JSON_TYPE = "application/json;charset=UTF-8";
	private static final String FAIL = "{\"reason\":\"FAIL\",\"result\":\"1\"}";
	private static final double EARTH_RADIUS = 6371000.0;

	/** One parking place, with its scores and comments. */
	private static class Park {
		int id;
		String position, carNumer, parkingRate, declaration, longitude, latitude, memo, userName, nickName, qq;
		double lon, lat;
		int scoreSum, scoreCount;
		List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final int softVersion;
	private final byte[] updateFile;
	private final Object lock = new Object();
	private final List<Park> parks = new ArrayList<Park>();
	private final List<String> feedback = new ArrayList<String>();
	private int nextParkId = 1;
	private int nextSession = 1;

	private ParkServer(int port, int softVersion, byte[] updateFile) throws IOException {
		this.softVersion = softVersion;
		this.updateFile = updateFile;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	public static ParkServer start(int port, int softVersion, byte[] updateFile) throws IOException {
		ParkServer ps = new ParkServer(port, softVersion, updateFile);
		ps.server.start();
		return ps;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The feedback bodies received ("mobile,content"), in order. */
	public List<String> feedback() {
		synchronized (lock) {
			return new ArrayList<String>(feedback);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 17001;
		int version = args.length > 1 ? Integer.parseInt(args[1]) : 2;
		byte[] file = args.length > 2 ? Files.readAllBytes(Paths.get(args[2])) : null;
		ParkServer ps = start(port, version, file);
		System.out.println("ParkServer on http://127.0.0.1:" + ps.port() + BASE + " (soft version " + version
				+ (file == null ? ", no update file)" : ", update file " + file.length + " bytes)"));
	}

	/* ---------------------------------------------------------------- http */

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			byte[] in = ex.getRequestBody().readAllBytes();
			String body = new String(in, StandardCharsets.UTF_8);
			if (body.startsWith("\uFEFF"))
				body = body.substring(1);
			if (path.equals(BASE + "Main.jspx") && method.equals("GET")) {
				if (updateFile == null)
					reply(ex, 404, "text/plain", "no update file");
				else
					reply(ex, 200, "application/vnd.android.package-archive", updateFile);
			} else if (!method.equals("POST")) {
				reply(ex, 404, "text/plain", "not found");
			} else if (path.equals(BASE + "Main.jspx")) {
				reply(ex, 200, JSON_TYPE, park(body));
			} else if (path.equals(BASE + "checkUpdate.jspx")) {
				reply(ex, 200, "text/xml;charset=UTF-8", checkUpdate(ex.getRequestHeaders().getFirst("Host")));
			} else if (path.equals(BASE + "login.jspx")) {
				reply(ex, 200, JSON_TYPE, login(body, ex));
			} else if (path.equals(BASE + "feedback.jspx")) {
				reply(ex, 200, JSON_TYPE, feedback(body));
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			reply(ex, 500, JSON_TYPE, FAIL);
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		reply(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/* ---------------------------------------------------------------- park requests */

	private String park(String body) {
		Map<String, Object> req = firstObject(body);
		if (req == null)
			return FAIL;
		String type = str(req, "request_type");
		synchronized (lock) {
			switch (type) {
			case "t_park_insert": return insertPark(req);
			case "t_park": return nearParks(req);
			case "t_score_insert": return insertScore(req);
			case "t_err_correct_insert": return correct(req);
			case "t_comment": return comments(req);
			case "t_comment_insert": return insertComment(req);
			default: return FAIL;
			}
		}
	}

	private String insertPark(Map<String, Object> req) {
		Park p = new Park();
		p.longitude = str(req, "LONGITUDE").trim();
		p.latitude = str(req, "LATITUDE").trim();
		Double lon = number(p.longitude), lat = number(p.latitude);
		if (lon == null || lat == null || Math.abs(lon) > 180 || Math.abs(lat) > 90)
			return reason("FAIL");
		p.lon = lon;
		p.lat = lat;
		p.position = str(req, "POSITION");
		p.carNumer = str(req, "CAR_NUMER");
		p.parkingRate = str(req, "PARKING_RATE");
		p.declaration = str(req, "DECLARATION");
		p.memo = str(req, "MEMO");
		p.userName = str(req, "User_Name");
		p.nickName = str(req, "Nick_Name");
		p.qq = str(req, "qq");
		p.id = nextParkId++;
		parks.add(p);
		return reason("SCUESS");
	}

	private String nearParks(Map<String, Object> req) {
		Double lon = number(str(req, "longitude")), lat = number(str(req, "latitude"));
		Double radius = number(str(req, "radius"));
		if (lon == null || lat == null || radius == null)
			return FAIL;
		List<Object[]> found = new ArrayList<Object[]>(); // {distance, park}
		for (Park p : parks) {
			double d = distance(lat, lon, p.lat, p.lon);
			if (d <= radius)
				found.add(new Object[] { d, p });
		}
		Collections.sort(found, (a, b) -> Double.compare((Double) a[0], (Double) b[0]));
		List<Map<String, String>> objects = new ArrayList<Map<String, String>>();
		for (Object[] f : found) {
			Park p = (Park) f[1];
			String score = p.scoreCount == 0 ? "" : String.valueOf(Math.round((double) p.scoreSum / p.scoreCount));
			objects.add(row("position", p.position, "park_photo", "", "declaration", p.declaration,
					"car_numer", p.carNumer, "score", score, "parking_rate", p.parkingRate,
					"distance", String.format(Locale.ROOT, "%.1f", (Double) f[0]),
					"user_account", p.nickName.isEmpty() ? p.userName : p.nickName, "park_id", String.valueOf(p.id),
					"longitude", p.longitude, "latitude", p.latitude, "qq", p.qq, "memo", p.memo, "user_name", p.userName));
		}
		return objects(objects);
	}

	private String insertScore(Map<String, Object> req) {
		Park p = find(req);
		String s = str(req, "score").trim();
		if (p == null || !s.matches("[1-5]"))
			return reason("FAIL");
		p.scoreSum += Integer.parseInt(s);
		p.scoreCount++;
		return reason("SCUESS");
	}

	private String correct(Map<String, Object> req) {
		Park p = find(req);
		String field = str(req, "field_name").trim();
		String value = str(req, "position").trim();
		if (p == null || value.isEmpty())
			return reason("FAIL");
		if (field.equalsIgnoreCase("POSITION"))
			p.position = value;
		else if (field.equalsIgnoreCase("CAR_NUMER"))
			p.carNumer = value;
		else if (field.equalsIgnoreCase("PARKING_RATE"))
			p.parkingRate = value;
		else
			return reason("FAIL");
		return reason("SCUESS");
	}

	private String comments(Map<String, Object> req) {
		Park p = find(req);
		return objects(p == null ? new ArrayList<Map<String, String>>() : p.comments);
	}

	private String insertComment(Map<String, Object> req) {
		Park p = find(req);
		String content = str(req, "content");
		if (p == null || content.trim().isEmpty())
			return "{\"result\":\"1\"}";
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		p.comments.add(row("nickname", str(req, "nickname"), "ctime", now, "content", content));
		return "{\"result\":\"0\"}";
	}

	private Park find(Map<String, Object> req) {
		String id = str(req, "park_id").trim();
		for (Park p : parks)
			if (String.valueOf(p.id).equals(id))
				return p;
		return null;
	}

	/** Great-circle distance in metres (haversine). */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/* ---------------------------------------------------------------- update, login, feedback */

	/** Answers the XML UpdateManager.UpdateHandle parses; the client's <version> changes nothing. */
	private String checkUpdate(String host) {
		if (host == null || host.isEmpty())
			host = "127.0.0.1:" + port();
		String n = String.valueOf(softVersion);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ecmc><newversion>" + n + "</newversion>"
				+ "<ilist><isckey>soft</isckey><iscvalue>" + n + "</iscvalue><iscusable>1</iscusable></ilist>"
				+ "<ilist><isckey>softUpdateSeason</isckey><iscvalue>http://" + xml(host) + BASE + "Main.jspx"
				+ "</iscvalue><iscusable>1</iscusable></ilist></ecmc>";
	}

	private String login(String body, HttpExchange ex) {
		String text = body.trim();
		if (text.startsWith("requestBody="))
			text = text.substring("requestBody=".length());
		Map<String, Object> req = firstObject(text);
		if (req == null && text.contains("%")) { // in case the body comes form-encoded
			try {
				req = firstObject(URLDecoder.decode(text, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// not form-encoded either
			}
		}
		if (req == null)
			return "{\"result\":\"1\"}";
		String id = str(req, "id"), phone = str(req, "phoneNum");
		if (id.equals("login_out"))
			return "{\"result\":\"0\"}";
		if (phone.isEmpty())
			return "{\"result\":\"1\"}";
		int session;
		synchronized (lock) {
			session = nextSession++;
		}
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		return writeObject(row("result", "0", "id", id, "phoneNum", phone));
	}

	private String feedback(String body) {
		if (body.trim().isEmpty())
			return "{\"result\":\"1\"}";
		synchronized (lock) {
			feedback.add(body);
		}
		return "{\"result\":\"0\"}";
	}

	/* ---------------------------------------------------------------- small helpers */

	private static String reason(String r) {
		return "{\"reason\":\"" + r + "\"}";
	}

	/** A flat object from key, value, key, value, ... */
	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return m;
	}

	private static String objects(List<Map<String, String>> list) {
		StringBuilder sb = new StringBuilder("{\"objects\":[");
		for (int i = 0; i < list.size(); i++)
			sb.append(i == 0 ? "" : ",").append(writeObject(list.get(i)));
		return sb.append("]}").toString();
	}

	/** A value as text: missing or null gives "". */
	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v instanceof String ? (String) v : "";
	}

	private static Double number(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The first object of a JSON array, or null if the text is not such an array. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> firstObject(String text) {
		try {
			Object v = new JsonReader(text).readAll();
			if (v instanceof List && !((List<Object>) v).isEmpty() && ((List<Object>) v).get(0) instanceof Map)
				return (Map<String, Object>) ((List<Object>) v).get(0);
		} catch (IllegalArgumentException e) {
			// not JSON
		}
		return null;
	}

	/** Writes a flat object whose values are strings. */
	private static String writeObject(Map<String, String> m) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, String> e : m.entrySet()) {
			if (sb.length() > 1)
				sb.append(',');
			quote(sb, e.getKey()).append(':');
			quote(sb, e.getValue());
		}
		return sb.append('}').toString();
	}

	private static StringBuilder quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int k = "\"\\\b\f\n\r\t".indexOf(c);
			if (k >= 0)
				sb.append('\\').append("\"\\bfnrt".charAt(k));
			else if (c < 0x20 || c == '\u2028' || c == '\u2029')
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"');
	}

	/**
	 * Reads JSON into Map (objects), List (arrays) and String (strings); numbers and
	 * true/false become their text, null stays null. Throws IllegalArgumentException.
	 */
	private static class JsonReader {
		private static final Pattern SCALAR = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?|true|false|null");
		private final String s;
		private int i;

		JsonReader(String s) {
			this.s = s;
		}

		Object readAll() {
			Object v = value();
			skip();
			if (i != s.length())
				throw new IllegalArgumentException("trailing text at " + i);
			return v;
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private char peek() {
			skip();
			if (i >= s.length())
				throw new IllegalArgumentException("unexpected end");
			return s.charAt(i);
		}

		private void expect(char c) {
			if (peek() != c)
				throw new IllegalArgumentException("expected " + c + " at " + i);
			i++;
		}

		private boolean comma() {
			if (peek() != ',')
				return false;
			i++;
			return true;
		}

		private Object value() {
			char c = peek();
			if (c == '{') {
				i++;
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				if (peek() != '}') {
					do {
						expect('"');
						String key = string();
						expect(':');
						m.put(key, value());
					} while (comma());
				}
				expect('}');
				return m;
			}
			if (c == '[') {
				i++;
				List<Object> l = new ArrayList<Object>();
				if (peek() != ']') {
					do
						l.add(value());
					while (comma());
				}
				expect(']');
				return l;
			}
			if (c == '"') {
				i++;
				return string();
			}
			Matcher m = SCALAR.matcher(s).region(i, s.length());
			if (!m.lookingAt())
				throw new IllegalArgumentException("bad value at " + i);
			i = m.end();
			return m.group().equals("null") ? null : m.group();
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			while (true) {
				if (i >= s.length())
					throw new IllegalArgumentException("unterminated string");
				char c = s.charAt(i++);
				if (c == '"')
					return sb.toString();
				if (c != '\\' || i >= s.length()) {
					sb.append(c);
					continue;
				}
				char e = s.charAt(i++);
				int k = "bfnrt\"\\/".indexOf(e);
				if (k >= 0) {
					sb.append("\b\f\n\r\t\"\\/".charAt(k));
				} else if (e == 'u' && i + 4 <= s.length() && s.substring(i, i + 4).matches("[0-9a-fA-F]{4}")) {
					sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
					i += 4;
				} else {
					throw new IllegalArgumentException("bad escape \\" + e);
				}
			}
		}
	}
}
