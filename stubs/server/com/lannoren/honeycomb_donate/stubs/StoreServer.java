/*
 * STAND-IN for the vendor's live wallpaper store, rating and account server (www.lwpstore.example,
 * www.lwp-rating.example), which cannot be had. A plain JDK HTTP server on port 80 of the address
 * www.lwpstore.example resolves to (give the JVM -Djdk.net.hosts.file=stubs/hosts). It holds the
 * packages of stubs/catalog/<key>/ (metadata in stubs/catalog/<key>.properties), zips them on the fly,
 * and keeps accounts, ratings, comments and download counts in memory (and in a data directory when
 * one is given). The URLs and answers are described in stubs/server/API.md.
 * Start: java -Djdk.net.hosts.file=stubs/hosts stubs/server/com/lannoren/honeycomb_donate/stubs/StoreServer.java [catalogDir [dataDir]]
 */
package com.lannoren.honeycomb_donate.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StoreServer {
	private static final String STORE = "http://www.lwpstore.example/";
	private static final int PAGE = 10;
	private static final String[] TYPES = {"Newest", "Top rated", "Most used"};

	private final File catalog;
	private final File dataFile;
	private final Map<String, Properties> packages = new TreeMap<String, Properties>();
	/** Accounts (pw.nick, mail.nick), ratings (rate.key.nick), downloads (used.key), comments (cmt.key.i.u/t/d, cmt.key.n). */
	private final Properties state = new Properties();
	private HttpServer http;

	private StoreServer(File catalog, File dataDir) throws IOException {
		this.catalog = catalog;
		this.dataFile = dataDir == null ? null : new File(dataDir, "state.properties");
		File[] files = catalog.listFiles();
		for (File f : files == null ? new File[0] : files) {
			String key = f.getName().replaceFirst("\\.properties$", "");
			if (f.getName().endsWith(".properties") && new File(catalog, key + "/oslw.xml").isFile()) packages.put(key, load(f));
		}
		state.putAll(load(new File(catalog, "accounts.properties")));
		if (dataFile != null) state.putAll(load(dataFile));
	}

	/** Starts the server on port 80 of www.lwpstore.example's address. dataDir may be null (memory only). */
	public static StoreServer start(String catalogDir, String dataDir) throws IOException {
		StoreServer s = new StoreServer(new File(catalogDir), dataDir == null ? null : new File(dataDir));
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.lwpstore.example"), 80), 20);
		s.http.createContext("/", s::handle);
		s.http.setExecutor(Executors.newCachedThreadPool());
		s.http.start();
		return s;
	}

	public static StoreServer start() throws IOException {
		return start("stubs/catalog", null);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StoreServer s = start(args.length > 0 ? args[0] : "stubs/catalog", args.length > 1 ? args[1] : null);
		System.out.println("Store server on " + s.http.getAddress() + " with " + s.packages.size() + " packages");
	}

	private static Properties load(File f) throws IOException {
		Properties p = new Properties();
		if (f.isFile()) try (InputStream in = new FileInputStream(f)) { p.load(in); }
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), q);
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), q);
			String path = ex.getRequestURI().getPath();
			Object answer;
			synchronized (this) {
				answer = answer(path.substring(path.lastIndexOf('/') + 1), q);
			}
			if (answer == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else if (answer instanceof Properties) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				((Properties) answer).store(out, null);
				send(ex, 200, "text/plain; charset=ISO-8859-1", out.toByteArray());
			} else if (answer instanceof String) {
				send(ex, 200, "text/html; charset=UTF-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
			} else {
				File f = answer instanceof File ? (File) answer : null;
				byte[] b = f != null ? Files.readAllBytes(f.toPath()) : (byte[]) answer;
				send(ex, 200, f == null ? "application/zip" : f.getName().endsWith(".png") ? "image/png" : "image/jpeg", b);
			}
		} catch (Exception e) {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static void parse(String s, Map<String, String> q) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}

	/** The answer of one request: Properties, an HTML String, a File (image), bytes (package) or null (404). */
	private Object answer(String what, Map<String, String> q) throws Exception {
		String key = q.containsKey("k") ? q.get("k") : q.get("key");
		Properties pkg = key == null ? null : packages.get(key);
		Properties r = new Properties();
		switch (what) {
		case "lwp_phone_login.jsp":
			r.setProperty("loginrsp", loggedIn(q) ? "0" : "1");
			return r;
		case "lwp_phone_signup.jsp":
			return signup(q.get("nick"), q.get("password"), q.get("email"));
		case "lwp_phone_types.jsp":
			r.setProperty("types", "" + TYPES.length);
			for (int i = 0; i < TYPES.length; i++) r.setProperty("type." + i, TYPES[i]);
			List<String> cats = packages.values().stream().map(p -> p.getProperty("category", "")).distinct().sorted().collect(Collectors.toList());
			r.setProperty("categories", "" + cats.size());
			for (int i = 0; i < cats.size(); i++) r.setProperty("category." + i, cats.get(i));
			return r;
		case "lwp_phone_list.jsp":
			return list(q);
		case "lwp_phone_detail.jsp":
			if (pkg == null) return null;
			describe(r, "", key, pkg);
			for (String f : new String[] {"category", "width", "height"}) r.setProperty(f, pkg.getProperty(f, ""));
			r.setProperty("lwpkey", key);
			r.setProperty("username", pkg.getProperty("owner", ""));
			r.setProperty("size", "" + zip(key).length);
			r.setProperty("comments", state.getProperty("cmt." + key + ".n", "0"));
			r.setProperty("avatar", STORE + "lwp_phone_avatar.jsp?u=" + pkg.getProperty("owner", ""));
			r.setProperty("userrate", loggedIn(q) ? state.getProperty("rate." + key + "." + q.get("username"), "0") : "0");
			return r;
		case "lwp_phone_preview.jsp":
			return pkg == null ? null : existing(new File(catalog, key + "/" + pkg.getProperty("preview", "")));
		case "lwp_phone_avatar.jsp":
			String u = q.get("u");
			return u == null || !u.matches("[A-Za-z0-9]+") ? null : existing(new File(catalog, "avatars/" + u + ".png"));
		case "lwp_phone_download.jsp":
			if (pkg == null) return null;
			state.setProperty("used." + key, "" + (used(key) + 1));
			save();
			return zip(key);
		case "lwp_phone_check.jsp":
			if (pkg == null) return null;
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(zip(key))) md5.append(String.format("%02x", b));
			return md5.append('\n').toString();
		case "lwp_phone_rate.jsp":
			if (pkg == null) return null;
			r.setProperty("ratersp", rate(key, q) ? "0" : "1");
			return r;
		case "lwp_phone_comments.jsp":
			return pkg == null ? null : comments(key, q.containsKey("p") ? Integer.parseInt(q.get("p")) : 1);
		case "lwp_phone_watch.jsp":
		case "watch":
			return pkg == null ? null : "<html><head><title>" + html(pkg.getProperty("name", key)) + "</title></head><body><h1>"
				+ html(pkg.getProperty("name", key)) + "</h1><p>" + html(pkg.getProperty("title", "")) + "</p><p>by "
				+ html(pkg.getProperty("owner", "")) + "</p><img src=\"/lwp_phone_preview.jsp?k=" + key + "\"></body></html>\n";
		default:
			return null;
		}
	}

	private static File existing(File f) {
		return f.isFile() ? f : null;
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private boolean loggedIn(Map<String, String> q) {
		String pw = q.get("username") == null ? null : state.getProperty("pw." + q.get("username"));
		return pw != null && pw.equals(q.get("password"));
	}

	private Properties signup(String nick, String pw, String email) {
		Properties r = new Properties();
		String code = "0";
		if (nick == null || pw == null || email == null) code = "9999";
		else if (!nick.matches("[A-Za-z0-9]{3,16}")) code = "9007";
		else if (state.containsKey("pw." + nick)) {
			code = "9009";
			int n = 1;
			while (state.containsKey("pw." + nick + n)) n++;
			r.setProperty("nicksugg", nick + n);
		} else if (pw.length() < 4 || pw.length() > 16) code = "9008";
		else if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || emailUsed(email)) code = "9001";
		else {
			state.setProperty("pw." + nick, pw);
			state.setProperty("mail." + nick, email);
			if (!save()) {
				state.remove("pw." + nick);
				state.remove("mail." + nick);
				code = "9999";
			}
		}
		r.setProperty("signuprsp", code);
		return r;
	}

	private boolean emailUsed(String email) {
		for (String k : state.stringPropertyNames()) if (k.startsWith("mail.") && state.getProperty(k).equalsIgnoreCase(email)) return true;
		return false;
	}

	/** Writes the state to the data directory, if any. */
	private boolean save() {
		if (dataFile == null) return true;
		try (OutputStream out = new FileOutputStream(dataFile)) {
			state.store(out, "store server stand-in state");
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private int used(String key) {
		return Integer.parseInt(state.getProperty("used." + key, "0"));
	}

	/** [sum of whole stars, count] of a package's ratings. */
	private int[] rating(String key) {
		int[] t = new int[2];
		String prefix = "rate." + key + ".";
		for (String k : state.stringPropertyNames()) {
			if (k.startsWith(prefix)) {
				t[0] += Integer.parseInt(state.getProperty(k));
				t[1]++;
			}
		}
		return t;
	}

	private void describe(Properties r, String prefix, String key, Properties pkg) {
		int[] rt = rating(key);
		r.setProperty(prefix + "key", key);
		for (String f : new String[] {"name", "title", "owner"}) r.setProperty(prefix + f, pkg.getProperty(f, ""));
		r.setProperty(prefix + "preview", STORE + "lwp_phone_preview.jsp?k=" + key);
		r.setProperty(prefix + "ratingtotal", "" + rt[0]);
		r.setProperty(prefix + "ratingcount", "" + rt[1]);
		r.setProperty(prefix + "date", "" + date(pkg));
		r.setProperty(prefix + "used", "" + used(key));
		for (String f : new String[] {"sound", "touch", "animation"}) r.setProperty(prefix + f, pkg.getProperty(f, "0"));
	}

	private static long date(Properties pkg) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(pkg.getProperty("date", "")).getTime();
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	private Properties list(Map<String, String> q) throws Exception {
		int type = q.containsKey("t") ? Integer.parseInt(q.get("t")) : 0;
		int page = q.containsKey("p") ? Integer.parseInt(q.get("p")) : 1;
		String cat = q.get("c"), find = q.getOrDefault("q", "").trim().toLowerCase();
		List<String> keys = new ArrayList<String>();
		for (Map.Entry<String, Properties> e : packages.entrySet()) {
			Properties p = e.getValue();
			boolean hit = find.startsWith("o:") ? p.getProperty("owner", "").equalsIgnoreCase(find.substring(2).trim())
				: (p.getProperty("name", "") + "\n" + p.getProperty("title", "")).toLowerCase().contains(find);
			if (hit && (cat == null || cat.isEmpty() || cat.equals(p.getProperty("category")))) keys.add(e.getKey());
		}
		Comparator<String> byName = Comparator.comparing(k -> packages.get(k).getProperty("name", k).toLowerCase());
		Comparator<String> order = type == 1 ? Comparator.comparingDouble(k -> { int[] rt = rating(k); return rt[1] == 0 ? 0 : -(double) rt[0] / rt[1]; })
			: type == 2 ? Comparator.comparingInt(k -> -used(k)) : Comparator.comparingLong(k -> -date(packages.get(k)));
		keys.sort(order.thenComparing(byName));
		Properties r = new Properties();
		List<String> shown = keys.subList(Math.min(keys.size(), (page - 1) * PAGE), Math.min(keys.size(), page * PAGE));
		r.setProperty("total", "" + keys.size());
		r.setProperty("count", "" + shown.size());
		r.setProperty("page", "" + page);
		for (int i = 0; i < shown.size(); i++) describe(r, i + ".", shown.get(i), packages.get(shown.get(i)));
		return r;
	}

	private boolean rate(String key, Map<String, String> q) {
		if (!loggedIn(q)) return false;
		String nick = q.get("username"), comment = q.getOrDefault("comment", "").trim();
		int rate = q.containsKey("rate") ? Math.round(Float.parseFloat(q.get("rate"))) : 0;
		if (rate >= 1) state.setProperty("rate." + key + "." + nick, "" + Math.min(rate, 5));
		if (!comment.isEmpty()) {
			int n = Integer.parseInt(state.getProperty("cmt." + key + ".n", "0"));
			state.setProperty("cmt." + key + "." + n + ".u", nick);
			state.setProperty("cmt." + key + "." + n + ".t", comment);
			state.setProperty("cmt." + key + "." + n + ".d", "" + System.currentTimeMillis());
			state.setProperty("cmt." + key + ".n", "" + (n + 1));
		}
		return save();
	}

	private Properties comments(String key, int page) {
		int n = Integer.parseInt(state.getProperty("cmt." + key + ".n", "0"));
		int from = n - 1 - (page - 1) * PAGE, to = Math.max(-1, from - PAGE);
		Properties r = new Properties();
		int count = 0;
		for (int c = from; c > to && c >= 0; c--, count++) {
			String p = "cmt." + key + "." + c, t = state.getProperty(p + ".t");
			Matcher m = Pattern.compile("https?://\\S+").matcher(t);
			r.setProperty(count + ".username", state.getProperty(p + ".u"));
			r.setProperty(count + ".rate", state.getProperty("rate." + key + "." + state.getProperty(p + ".u"), "0"));
			r.setProperty(count + ".comment", t);
			r.setProperty(count + ".date", state.getProperty(p + ".d"));
			r.setProperty(count + ".link", m.find() ? m.group() : "");
		}
		r.setProperty("total", "" + n);
		r.setProperty("count", "" + count);
		r.setProperty("page", "" + page);
		r.setProperty("remaining", "" + Math.max(0, to + 1));
		return r;
	}

	/** The package file: a zip of the package folder's files, oslw.xml at its root; same bytes while the files stay. */
	private byte[] zip(String key) throws IOException {
		Path dir = new File(catalog, key).toPath();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(dir)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
				ZipEntry e = new ZipEntry(dir.relativize(f).toString().replace(File.separatorChar, '/'));
				e.setTime(f.toFile().lastModified());
				zip.putNextEntry(e);
				Files.copy(f, zip);
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
