package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the patrol server's AppHandler.ashx, which can't be had here. It answers the app's
 * form posts (FUN names the request) under any host name, reached as an HTTP proxy, and computes
 * every answer from its data file (stubs/server/data.txt) and the request's pairs. It serves the
 * pictures that its data names at its own address, each a small solid-colour JPEG made on the fly.
 * An SMS gateway is a device: SMS only prints the text and keeps it in the outbox.
 *
 * Runs by itself: java appserver.AppHandlerServer PORT DATA_FILE
 */
public class AppHandlerServer {
	static final String NORMAL = "正常";
	static final String QUALIFIED = "合格";
	static final String LATE = "误点";
	static final String MISSED = "漏检";
	private static final long LATE_MILLIS = 30 * 60 * 1000L;

	private final HttpServer server;
	private final Date startDay;
	private final Map<String, String[]> users = new LinkedHashMap<>();
	private final Map<String, String[]> persons = new LinkedHashMap<>();
	private final List<String> groups = new ArrayList<>();
	private final Map<String, PatrolPath> paths = new LinkedHashMap<>();
	private final List<String[]> checks = new ArrayList<>();
	private final List<String> photos = new ArrayList<>();
	private final Map<String, String[]> texts = new HashMap<>();
	private final Set<String> pictures = new HashSet<>();
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<>());
	private final List<String> outbox = Collections.synchronizedList(new ArrayList<>());

	/** A patrol line: its person on duty, zooms, plan windows, places and optional map picture. */
	static class PatrolPath {
		String name, onDuty, maxZoom, defaultZoom, mapPicture;
		List<String> windows = new ArrayList<>();
		List<String[]> places = new ArrayList<>();
	}

	public static void main(String[] args) throws IOException {
		AppHandlerServer server = new AppHandlerServer(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("AppHandler.ashx stand-in at http://127.0.0.1:" + server.getPort() + "/");
	}

	/** Loads the data file and starts serving on 127.0.0.1:port (0 takes a free port). */
	public AppHandlerServer(int port, Path dataFile) throws IOException {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		startDay = today.getTime();
		load(Files.readAllLines(dataFile, StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The texts that SMS would have sent, as "mobile: text". */
	public List<String> outbox() {
		return outbox;
	}

	private void load(List<String> lines) {
		for (String line : lines) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "user":
				users.put(f[1], new String[] { f[2], f[3], f[4] });
				break;
			case "person":
				persons.put(f[1], new String[] { f[2], f[3] });
				break;
			case "group":
				groups.add(f[1]);
				break;
			case "path":
				PatrolPath path = new PatrolPath();
				path.name = f[1];
				path.onDuty = f[2];
				path.maxZoom = f[3];
				path.defaultZoom = f[4];
				path.mapPicture = f[5];
				if (!f[6].isEmpty()) {
					Collections.addAll(path.windows, f[6].split(","));
				}
				paths.put(path.name, path);
				addPicture(f[5]);
				break;
			case "place":
				paths.get(f[1]).places.add(new String[] { f[2], f[3], f[4] });
				break;
			case "check":
				checks.add(new String[] { format(at(Integer.parseInt(f[1]), f[2])), f[3], f[4], f[5], f[6] });
				break;
			case "photo":
				photos.add(f[1] + ".jpg");
				addPicture(f[1] + ".jpg");
				break;
			default: // a language's text: LANG|FUN|values...
				String[] values = new String[f.length - 2];
				System.arraycopy(f, 2, values, 0, values.length);
				texts.put(f[0] + "|" + f[1], values);
				if (f[1].equals("HOMEPIC") || f[1].equals("PRODUCT") || f[1].equals("CONTACTPIC")) {
					for (String picture : values[0].split(",")) {
						addPicture(picture);
					}
				}
				break;
			}
		}
		checks.sort((a, b) -> a[0].compareTo(b[0]));
	}

	private void addPicture(String name) {
		if (!name.isEmpty()) {
			pictures.add(name);
		}
	}

	private String pictureUrl(String name) {
		return "http://127.0.0.1:" + getPort() + "/pictures/" + name;
	}

	/** The given time of day on the day that is dayOffset days from the start day. */
	private Date at(int dayOffset, String time) {
		Calendar day = Calendar.getInstance();
		day.setTime(startDay);
		day.add(Calendar.DAY_OF_MONTH, dayOffset);
		return at(day, time);
	}

	private static Date at(Calendar day, String time) {
		Calendar c = (Calendar) day.clone();
		String[] hms = time.split(":");
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
		c.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
		c.set(Calendar.SECOND, Integer.parseInt(hms[2]));
		return c.getTime();
	}

	private static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat("yyyy-M-d H:m:s").parse(time);
		} catch (ParseException e) {
			throw new IllegalArgumentException(time);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String uriPath = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "text/plain; charset=UTF-8";
		int status = 200;
		if ("POST".equals(exchange.getRequestMethod()) && uriPath.endsWith("/AppHandler.ashx")) {
			Map<String, String> pairs = formPairs(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8));
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			String fun = pairs.getOrDefault("FUN", "");
			String answer;
			if ("LOGIN".equals(fun)) {
				answer = login(pairs, exchange);
			} else if ("SMS".equals(fun) || (cookie != null && sessions.contains(cookie))) {
				answer = answer(fun, pairs);
			} else {
				answer = "";
			}
			body = answer.getBytes(StandardCharsets.UTF_8);
		} else if (uriPath.startsWith("/pictures/") && pictures.contains(uriPath.substring(10))) {
			body = jpeg(uriPath.substring(10));
			type = "image/jpeg";
		} else {
			body = new byte[0];
			status = 404;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> formPairs(String form) {
		Map<String, String> pairs = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				pairs.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return pairs;
	}

	private String login(Map<String, String> pairs, HttpExchange exchange) {
		String[] user = users.get(pairs.getOrDefault("USERNAME", ""));
		if (user == null || !user[0].equals(pairs.get("PWD"))) {
			return "N";
		}
		String session = "SESSION=" + UUID.randomUUID();
		sessions.add(session);
		exchange.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
		return "Y";
	}

	private String answer(String fun, Map<String, String> p) {
		String lang = p.getOrDefault("LANG", "EN");
		switch (fun) {
		case "SMS":
			String sms = p.get("MOBILE") + ": " + p.get("TEXT");
			System.out.println("SMS to " + sms);
			outbox.add(sms);
			return "Y";
		case "REGMOBILE":
			String[] user = users.get(p.getOrDefault("USERNAME", ""));
			if (user == null) {
				return "N";
			}
			user[2] = p.get("MOBILE");
			return "Y";
		case "HOMEPIC":
		case "PRODUCT":
		case "CONTACTPIC":
			List<String> urls = new ArrayList<>();
			for (String picture : text(lang, fun)[0].split(",")) {
				urls.add(pictureUrl(picture));
			}
			return String.join("\n", urls);
		case "PRODUCTINFO":
			return String.join("\n", text(lang, fun)[0].split(","));
		case "ABOUT":
			return text(lang, fun)[0];
		case "CONTACT":
			return String.join("$", text(lang, fun));
		case "ALLGROUP":
			return String.join("\n", groups);
		case "ALLPATH":
			return String.join("\n", paths.keySet());
		case "ALLPLACE":
			Set<String> places = new LinkedHashSet<>();
			for (PatrolPath path : paths.values()) {
				for (String[] place : path.places) {
					places.add(place[0]);
				}
			}
			return String.join("\n", places);
		case "ALLPERSON":
			return String.join("\n", persons.keySet());
		case "PATHADDR":
			return String.join("\n", column(path(p).places, 0));
		case "PERSONDATA":
			String[] person = persons.get(p.getOrDefault("PERSONNAME", ""));
			return person == null ? "" : person[0] + "$" + person[1];
		case "ORIGINDATA":
		case "ORIGINDATAERROR":
		case "DATAERRORCOUNT":
			List<String> records = records(p, !"ORIGINDATA".equals(fun));
			return "DATAERRORCOUNT".equals(fun) ? String.valueOf(records.size()) : page(records, p);
		case "ANALYSISDATA":
		case "ANALYSISRESULT":
			return page(rowsAsText(analysis(p)), p);
		case "ANALYSISRESULTCOUNT":
			return String.valueOf(analysis(p).size());
		case "TOTALDATA":
			return totals(analysis(p));
		case "PLANTIME":
			return String.join("\n", path(p).windows);
		case "MAPSEARCH":
			return mapSearch(p);
		case "PHOTOCOUNT":
			return String.valueOf(photos.size());
		case "PHOTO":
			List<String> photoUrls = new ArrayList<>();
			for (String photo : photos) {
				photoUrls.add(pictureUrl(photo));
			}
			return page(photoUrls, p);
		default:
			return "";
		}
	}

	private String[] text(String lang, String key) {
		String[] values = texts.get(lang + "|" + key);
		return values != null ? values : texts.get("EN|" + key);
	}

	private PatrolPath path(Map<String, String> p) {
		PatrolPath path = paths.get(p.getOrDefault("PATHNAME", ""));
		return path != null ? path : new PatrolPath();
	}

	private static List<String> column(List<String[]> rows, int index) {
		List<String> values = new ArrayList<>();
		for (String[] row : rows) {
			values.add(row[index]);
		}
		return values;
	}

	/** The BNUM..ENUM lines (1-based, inclusive), joined by "\n"; "" when there are none. */
	private static String page(List<String> lines, Map<String, String> p) {
		int from = Math.max(Integer.parseInt(p.getOrDefault("BNUM", "1")), 1) - 1;
		int to = Math.min(Integer.parseInt(p.getOrDefault("ENUM", String.valueOf(lines.size()))), lines.size());
		return from >= to ? "" : String.join("\n", lines.subList(from, to));
	}

	private static boolean matches(Map<String, String> p, String key, String value) {
		String wanted = p.getOrDefault(key, "");
		return wanted.isEmpty() || wanted.equals(value);
	}

	/** Check records in BTIME..ETIME, oldest first, as "line$place$time$person$case". */
	private List<String> records(Map<String, String> p, boolean errorsOnly) {
		String from = format(parse(p.get("BTIME")));
		String to = format(parse(p.get("ETIME")));
		List<String> records = new ArrayList<>();
		for (String[] c : checks) {
			if (c[0].compareTo(from) >= 0 && c[0].compareTo(to) <= 0 && matches(p, "PATHNAME", c[1])
					&& matches(p, "PLACENAME", c[2]) && matches(p, "PERSONNAME", c[3])
					&& !(errorsOnly && NORMAL.equals(c[4]))) {
				records.add(c[1] + "$" + c[2] + "$" + c[0] + "$" + c[3] + "$" + c[4]);
			}
		}
		return records;
	}

	/**
	 * The plan against the checks: for each day of BTIME..ETIME, each plan window that ends in that
	 * range and each place of the line, a check inside the window is 合格, one within 30 minutes
	 * outside it is 误点, and none is 漏检 with the line's person on duty. Rows are
	 * {line, window start, window end, check time, place, person, case, state}.
	 */
	private List<String[]> analysis(Map<String, String> p) {
		Date from = parse(p.get("BTIME"));
		Date to = parse(p.get("ETIME"));
		List<String[]> rows = new ArrayList<>();
		for (PatrolPath path : paths.values()) {
			if (!matches(p, "PATHNAME", path.name)) {
				continue;
			}
			Calendar day = Calendar.getInstance();
			day.setTime(from);
			for (; !at(day, "0:0:0").after(to); day.add(Calendar.DAY_OF_MONTH, 1)) {
				for (String window : path.windows) {
					if (!matches(p, "PLANTIME", window)) {
						continue;
					}
					String[] bounds = window.split("-");
					Date start = at(day, bounds[0]);
					Date end = at(day, bounds[1]);
					if (end.after(to) || end.before(from)) {
						continue;
					}
					for (String[] place : path.places) {
						String[] row = planRow(path, place[0], start, end);
						String[] person = persons.get(row[5]);
						if (matches(p, "PERSONNAME", row[5]) && matches(p, "PATROLSTATE", row[7])
								&& matches(p, "GROUPNAME", person == null ? "" : person[1])) {
							rows.add(row);
						}
					}
				}
			}
		}
		return rows;
	}

	private String[] planRow(PatrolPath path, String place, Date start, Date end) {
		String[] late = null;
		for (String[] c : checks) {
			if (!c[1].equals(path.name) || !c[2].equals(place)) {
				continue;
			}
			Date time = parse(c[0]);
			if (!time.before(start) && !time.after(end)) {
				return new String[] { path.name, format(start), format(end), c[0], place, c[3], c[4], QUALIFIED };
			}
			if (late == null && time.getTime() >= start.getTime() - LATE_MILLIS
					&& time.getTime() <= end.getTime() + LATE_MILLIS) {
				late = new String[] { path.name, format(start), format(end), c[0], place, c[3], c[4], LATE };
			}
		}
		return late != null ? late
				: new String[] { path.name, format(start), format(end), "", place, path.onDuty, "", MISSED };
	}

	private static List<String> rowsAsText(List<String[]> rows) {
		List<String> lines = new ArrayList<>();
		for (String[] row : rows) {
			lines.add(String.join("$", row));
		}
		return lines;
	}

	/** One line a line and person: "line$person$group$planned$合格$误点$漏检$percent on time". */
	private String totals(List<String[]> rows) {
		Map<String, int[]> counts = new LinkedHashMap<>();
		for (String[] row : rows) {
			int[] count = counts.computeIfAbsent(row[0] + "$" + row[5], k -> new int[4]);
			count[0]++;
			count[QUALIFIED.equals(row[7]) ? 1 : LATE.equals(row[7]) ? 2 : 3]++;
		}
		List<String> lines = new ArrayList<>();
		for (Map.Entry<String, int[]> e : counts.entrySet()) {
			String[] person = persons.get(e.getKey().split("\\$")[1]);
			int[] c = e.getValue();
			lines.add(e.getKey() + "$" + (person == null ? "" : person[1]) + "$" + c[0] + "$" + c[1] + "$"
					+ c[2] + "$" + c[3] + "$" + (c[1] * 100 / c[0]) + "%");
		}
		return String.join("\n", lines);
	}

	/**
	 * The seven lines of a map search: map picture URL or "", maximum zoom, default zoom, the
	 * places' longitudes and latitudes, the rows' states, and the rows as
	 * "place,window start,window end,check time,person,case,state"; "" without a planned check.
	 */
	private String mapSearch(Map<String, String> p) {
		PatrolPath path = path(p);
		List<String[]> rows = analysis(p);
		if (rows.isEmpty()) {
			return "";
		}
		List<String> states = new ArrayList<>();
		List<String> data = new ArrayList<>();
		for (String[] row : rows) {
			states.add(row[7]);
			data.add(String.join(",", row[4], row[1], row[2], row[3], row[5], row[6], row[7]));
		}
		return String.join("\n", path.mapPicture.isEmpty() ? "" : pictureUrl(path.mapPicture), path.maxZoom,
				path.defaultZoom, String.join("$", column(path.places, 2)), String.join("$", column(path.places, 1)),
				String.join("$", states), String.join("$", data));
	}

	private static byte[] jpeg(String name) throws IOException {
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
		g.fillRect(0, 0, 120, 80);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
