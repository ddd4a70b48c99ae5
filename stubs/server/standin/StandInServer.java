/*
 * Stand-in for the app's server (which cannot be had here): a small HTTP server on the JDK's
 * com.sun.net.httpserver, for the tests and the start command. It answers the endpoints the app
 * calls in the server's conventions (<root>/<api>/<path>/ui:json, form posts, {"exec":true,...},
 * a session cookie), keeps what the app sends in memory and builds each reply from it.
 * Each area's endpoints are in a Routes class of this package, registered in the constructor.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class StandInServer {
	public static final int PORT = 8765;
	private static final String SHARED = "standin.server";
	private static StandInServer running;

	/** One request: its path (no api root, no ui: suffix), path and query values, form fields, session. */
	public static final class Request {
		public String method, path, ui;
		public final Map<String, String> args = new LinkedHashMap<>();
		public final Map<String, String> form = new LinkedHashMap<>();
		/** The file parts of a multipart post, by field name. */
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		/** The file names of those parts, by field name. */
		public final Map<String, String> fileNames = new LinkedHashMap<>();
		public byte[] body;
		public Session session;

		public String arg(String k) {
			String v = args.get(k);
			return v != null ? v : form.get(k);
		}
	}

	/** A session cookie; user is the code of the signed-in user, or null. */
	public static final class Session {
		public final String id;
		public String user;

		Session(String id) {
			this.id = id;
		}
	}

	/** Answers one path; returns a JSONObject, a String (text/html) or byte[] (a download). */
	public interface Route {
		Object handle(Request r) throws Exception;
	}

	private final HttpServer server;
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private int nextSession = 1;
	/** Users by code; each a JSON object with at least code, phone and name. */
	public final Map<String, JSONObject> users = new ConcurrentHashMap<>();

	private StandInServer(int port) throws IOException {
		// One HttpServer per JVM, kept where every Robolectric sandbox sees it: each sandbox loads its
		// own copy of this class, and the copy whose test last called start() answers.
		HttpServer shared = (HttpServer) System.getProperties().get(SHARED);
		if (shared == null) {
			shared = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			shared.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			shared.start();
			System.getProperties().put(SHARED, shared);
		}
		server = shared;
		CoreRoutes.register(this);
		GamesRoutes.register(this);
		LmsRoutes.register(this);
		MessengerRoutes.register(this);
		ShopRoutes.register(this);
		ExamsRoutes.register(this);
		AccountsRoutes.register(this);
	}

	/** Starts the stand-in once per JVM and returns it. */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer(PORT);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		try {
			running.server.removeContext("/");
		} catch (IllegalArgumentException none) {
		}
		running.server.createContext("/", running::serve);
		return running;
	}

	public static void main(String[] a) {
		start();
		System.out.println("Server stand-in on http://127.0.0.1:" + PORT);
	}

	/** One section of the sync reply (e.g. com_messenger) for the asking session; null leaves it out. */
	public interface SyncPart {
		JSONObject section(Request r, long since) throws Exception;
	}

	/** Sections of the sync poll's reply by name; each area adds its own with syncPart. */
	final Map<String, SyncPart> syncParts = new ConcurrentHashMap<>();

	/** Adds a section to the reply of the sync poll user/update/last_update:<n>. */
	public void syncPart(String name, SyncPart part) {
		syncParts.put(name, part);
	}

	/** Registers a route for a path prefix such as "user/update"; the longest prefix wins. */
	public void route(String prefix, Route r) {
		routes.put(prefix, r);
	}

	public Session session(String user) {
		synchronized (sessions) {
			Session s = new Session("S" + (nextSession++));
			s.user = user;
			sessions.put(s.id, s);
			return s;
		}
	}

	public static JSONObject ok() {
		return json("exec", true);
	}

	public static JSONObject fail(String message) {
		return json("exec", false, "message", message, "code", "0");
	}

	/** A JSON object from key, value pairs (org.json's checked exception kept out of the routes). */
	public static JSONObject json(Object... kv) {
		try {
			JSONObject o = new JSONObject();
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
			return o;
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Object reply;
		Request r = new Request();
		try {
			parse(ex, r);
			Route route = null;
			String best = null;
			for (String p : routes.keySet()) {
				if ((r.path.equals(p) || r.path.startsWith(p + "/")) && (best == null || p.length() > best.length())) {
					best = p;
				}
			}
			route = best == null ? null : routes.get(best);
			reply = route == null ? fail("Not found: " + r.path) : route.handle(r);
		} catch (Exception e) {
			reply = fail(String.valueOf(e));
		}
		byte[] out;
		String type;
		if (reply instanceof byte[]) {
			out = (byte[]) reply;
			type = "application/octet-stream";
		} else if (reply instanceof String) {
			out = ((String) reply).getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			out = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		ex.getResponseHeaders().add("Content-Type", type);
		ex.getResponseHeaders().add("Set-Cookie", "SID=" + r.session.id + "; path=/");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(out);
		}
	}

	private void parse(HttpExchange ex, Request r) throws IOException {
		r.method = ex.getRequestMethod();
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("SID")) {
					r.session = sessions.get(kv[1]);
				}
			}
		}
		if (r.session == null) {
			r.session = session(null);
		}
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		StringBuilder p = new StringBuilder();
		for (String seg : path.split("/")) {
			if (seg.isEmpty() || seg.endsWith(".php")) {
				continue;
			}
			seg = URLDecoder.decode(seg, StandardCharsets.UTF_8);
			int c = seg.indexOf(':');
			if (c > 0) {
				if (seg.startsWith("ui:")) {
					r.ui = seg.substring(3);
				} else {
					r.args.put(seg.substring(0, c), seg.substring(c + 1));
				}
				continue;
			}
			if (p.length() > 0) {
				p.append('/');
			}
			p.append(seg);
		}
		r.path = p.toString();
		if (query != null) {
			fields(query, r.args);
		}
		try (InputStream in = ex.getRequestBody()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			r.body = b.toByteArray();
		}
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (r.body.length > 0 && (ct == null || !ct.startsWith("multipart"))) {
			fields(new String(r.body, StandardCharsets.UTF_8), r.form);
		} else if (r.body.length > 0) {
			multipart(ct, r);
		}
	}

	/** Text parts of a multipart body go to form, file parts (with a filename) to files. */
	private static void multipart(String contentType, Request r) {
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String text = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote("--" + contentType.substring(b + 9).trim()))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) {
				continue;
			}
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
			if (file.find()) {
				r.files.put(name.group(1), bytes);
				r.fileNames.put(name.group(1), file.group(1));
			} else {
				r.form.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static void fields(String text, Map<String, String> into) {
		for (String kv : text.split("&")) {
			if (kv.isEmpty()) {
				continue;
			}
			String[] p = kv.split("=", 2);
			into.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}
}
