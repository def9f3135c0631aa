/*
 * Stand-in for the app's own HTTP server (the grid management back end). It serves the action
 * paths of res/values/actions.xml on 127.0.0.1, keeps what the app sends in memory, and starts
 * each time from the seed in seed.json.
 */
package com.aldelin.sgcp.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Start with {@link #start()} (port from R.string.port, which the app uses too) and stop with
 * {@link #stop()}; {@link #store()} shows what the app has sent. {@link #main(String[])} runs it
 * on its own.
 *
 * Every request but login needs the session cookie login sets; without one the reply is 417,
 * which HttpSender treats as a lost session and answers by opening the login screen.
 */
public final class AppServer {
	public static final String HOST = "127.0.0.1";
	public static final String SESSION_COOKIE = "JSESSIONID";
	/** Path of the unread-message and need-do counts (Utils.requestMsgInfo); no resource names it. */
	public static final String MESSAGE_NUM_PATH = "/platformMessageMobileManage/getMessageNum.json";

	private static final Charset UTF_8 = Charset.forName("utf-8");
	private static final String ACTIONS_XML = "src/main/res/values/actions.xml";
	private static final String SEED_RESOURCE = "/com/aldelin/sgcp/server/seed.json";
	private static final String SEED_FILE = "stubs/server/com/aldelin/sgcp/server/seed.json";
	/** Pictures the seed names (/images/...), served without a session from this folder. */
	private static final String IMAGES_DIR = "stubs/server/com/aldelin/sgcp/server";

	private static HttpServer server;
	private static ExecutorService executor;
	private static Store store;
	private static Routes routes;

	private AppServer() {
	}

	/**
	 * Registers every handler. An area's handlers live in their own class with a static
	 * register(Routes) method, listed here.
	 */
	private static void register(Routes routes) {
		CoreHandlers.register(routes);
		IssueHandlers.register(routes);
		MoodLogHandlers.register(routes);
		MainScreenHandlers.register(routes);
		FireHandlers.register(routes);
		WebHandlers.register(routes);
		HomeHandlers.register(routes);
		StatisticsHandlers.register(routes);
		MessageHandlers.register(routes);
		TaskHandlers.register(routes);
	}

	/** Starts on the port of R.string.port (or system property sgcp.server.port), with a fresh store; returns the port. */
	public static synchronized int start() throws IOException {
		Map<String, String> strings = readStrings(projectFile(ACTIONS_XML));
		return start(Integer.getInteger("sgcp.server.port", Integer.parseInt(strings.get("port").trim())));
	}

	/** Starts on the given port (0 for any free one) with a fresh store; returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		Map<String, String> strings = readStrings(projectFile(ACTIONS_XML));
		Routes newRoutes = new Routes(strings);
		register(newRoutes);
		routes = newRoutes;
		store = new Store(readSeed());
		HttpServer newServer = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		newServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				dispatch(exchange);
			}
		});
		executor = Executors.newFixedThreadPool(8);
		newServer.setExecutor(executor);
		newServer.start();
		server = newServer;
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	public static synchronized boolean isRunning() {
		return server != null;
	}

	/** The store of the running server (lock it while reading it from a test thread). */
	public static synchronized Store store() {
		return store;
	}

	/** The path an action resource names, as the running server serves it. */
	public static synchronized String path(String actionName) {
		return routes.path(actionName);
	}

	/** Runs the server until the process ends. Optional argument: the port. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
		System.out.println("AppServer listening on http://" + HOST + ":" + port);
	}

	private static void dispatch(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			Store current;
			Routes currentRoutes;
			synchronized (AppServer.class) {
				current = store;
				currentRoutes = routes;
			}
			synchronized (current) {
				Request request = new Request(exchange.getRequestMethod(), path,
						exchange.getRequestURI().getRawQuery(),
						exchange.getRequestHeaders().getFirst("Content-Type"), body, current);
				request.setSession(current.session(sessionId(exchange.getRequestHeaders().get("Cookie"))));
				Handler handler = currentRoutes.handler(path);
				if (handler == null && path.startsWith("/images/") && !path.contains("..")) {
					reply = Reply.bytes("image/png", readAll(new FileInputStream(projectFile(IMAGES_DIR + path))));
				} else if (handler == null) {
					reply = Reply.error(404, "没有这个请求地址: " + path);
				} else if (request.session() == null && !currentRoutes.isOpen(path)) {
					// LocationService reads "errorCode" and "500" in the body as "log in again".
					reply = Reply.error(417, "{\"errorCode\":\"500\",\"message\":\"未登录或登录已失效\"}");
				} else {
					reply = handler.handle(request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.error(500, "服务器错误: " + e);
		}
		byte[] bytes = reply.data != null ? reply.data : reply.body.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply.contentType);
		if (reply.setCookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", reply.setCookie);
		}
		exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static String sessionId(List<String> cookieHeaders) {
		if (cookieHeaders == null) {
			return null;
		}
		for (String header : cookieHeaders) {
			for (String cookie : header.split(";")) {
				int eq = cookie.indexOf('=');
				if (eq > 0 && cookie.substring(0, eq).trim().equals(SESSION_COOKIE)) {
					return cookie.substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	static String sessionCookie(Session session) {
		return SESSION_COOKIE + "=" + session.id + "; Path=/";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static JsonObject readSeed() throws IOException {
		InputStream in = AppServer.class.getResourceAsStream(SEED_RESOURCE);
		if (in == null) {
			in = new FileInputStream(projectFile(SEED_FILE));
		}
		try {
			return JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
	}

	/** The string resources of an Android values file, by name. */
	private static Map<String, String> readStrings(File xml) throws IOException {
		Map<String, String> strings = new HashMap<String, String>();
		try {
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
					.getElementsByTagName("string");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element element = (Element) nodes.item(i);
				strings.put(element.getAttribute("name"), element.getTextContent().trim());
			}
		} catch (Exception e) {
			throw new IOException("cannot read " + xml, e);
		}
		return strings;
	}

	/**
	 * A file of the project: from the directory in system property sgcp.project.dir, else from
	 * the working directory or the nearest parent that has it.
	 */
	private static File projectFile(String relative) throws IOException {
		String root = System.getProperty("sgcp.project.dir");
		if (root != null) {
			return new File(root, relative);
		}
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null;
				dir = dir.getParentFile()) {
			File file = new File(dir, relative);
			if (file.isFile()) {
				return file;
			}
		}
		throw new IOException(relative + " not found from " + System.getProperty("user.dir"));
	}
}
