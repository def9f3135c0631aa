/*
 * Stand-in for the VoIP servers of the VoIP SDK: the token server (DefaultUrlConstant
 * TOKEN_SERVER_URL_EXTERNAL), the signalling and sniffer server (SNIFFER_SERVER_URL_EXTERNAL, see
 * SignalServer) with the UDP probe endpoint its probe list names, the host of the H5 call page that
 * WebCallActivity loads (H5_SERVER_URL_EXTERNAL) and the host of the whiteboard page. All listen on
 * 127.0.0.1 and keep what they get in memory.
 */
package com.aldelin.sgcp.server.voip;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link #start(int, int)} returns {HTTP port, signalling port}; point the app at them (the H5 page
 * is served over HTTP on the HTTP port). HTTP:
 * <ul>
 * <li>POST /token with form uid=&amp;appid=: a new token for that user, as plain text (what the
 * signalling server's join takes); 400 without both.</li>
 * <li>GET /tq-voip-h5-demo-inner/video.html?convId=&amp;userId=&amp;...: the H5 call page of that
 * room, with the hangupButton that the app clicks by script and that calls
 * TqvoipNativeJs.close().</li>
 * <li>GET /whiteboard/index.html?room=: the whiteboard page of a room (the URL the signalling
 * server gives).</li>
 * </ul>
 * The UDP probe answers {"type":1,...} with {"code":0}.
 */
public final class VoipServer {
	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 8800;
	public static final int SIGNAL_PORT = 8071;
	public static final String H5_PATH = "/tq-voip-h5-demo-inner/video.html";

	private static final Charset UTF_8 = Charset.forName("utf-8");
	private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private static HttpServer http;
	private static SignalServer signal;
	private static DatagramSocket probe;

	private VoipServer() {
	}

	public static synchronized int[] start() throws IOException {
		return start(HTTP_PORT, SIGNAL_PORT);
	}

	/** Starts afresh (0: any free port); returns {HTTP port, signalling port}. */
	public static synchronized int[] start(int httpPort, int signalPort) throws IOException {
		stop();
		final DatagramSocket newProbe = new DatagramSocket(0, InetAddress.getByName(HOST));
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				answerProbes(newProbe);
			}
		}, "VoipProbe");
		thread.setDaemon(true);
		thread.start();
		probe = newProbe;
		http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
		http.createContext("/token", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = query(read(exchange));
				String uid = form.get("uid");
				if (!"POST".equals(exchange.getRequestMethod()) || empty(uid) || empty(form.get("appid"))) {
					answer(exchange, 400, "text/plain", "uid and appid required");
					return;
				}
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(token, uid);
				answer(exchange, 200, "text/plain", token);
			}
		});
		http.createContext(H5_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
				answer(exchange, 200, "text/html", page("视频通话", "房间 " + escape(q.get("convId")) + " · 用户 "
						+ escape(q.get("userId")) + " · " + escape(q.get("videoType"))
						+ "<button id=\"hangupButton\" onclick=\"TqvoipNativeJs.close()\">挂断</button>"));
			}
		});
		http.createContext("/whiteboard/index.html", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
				answer(exchange, 200, "text/html", page("白板", "白板 " + escape(q.get("room"))
						+ "<canvas id=\"board\" width=\"320\" height=\"240\"></canvas>"));
			}
		});
		http.start();
		int port = http.getAddress().getPort();
		signal = new SignalServer(signalPort, tokens, "http://" + HOST + ":" + port + "/whiteboard/index.html",
				probe.getLocalPort());
		return new int[] {port, signal.port()};
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			signal.stop();
			probe.close();
			http = null;
			signal = null;
			probe = null;
		}
		tokens.clear();
	}

	/** The running signalling server. */
	public static synchronized SignalServer signal() {
		return signal;
	}

	private static void answerProbes(DatagramSocket socket) {
		byte[] buffer = new byte[1024];
		try {
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				socket.receive(packet);
				int code = 1;
				try {
					JsonObject probe = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), UTF_8))
							.getAsJsonObject();
					code = probe.has("type") && probe.get("type").getAsInt() == 1 ? 0 : 1;
				} catch (RuntimeException e) {
					// not JSON: code 1
				}
				byte[] reply = ("{\"code\":" + code + "}").getBytes(UTF_8);
				socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
			}
		} catch (IOException e) {
			// closed
		}
	}

	private static String read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		return new String(body.toByteArray(), UTF_8);
	}

	private static Map<String, String> query(String text) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), "utf-8"), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		return values;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>" + body
				+ "</p></body></html>";
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Runs the servers on their own (on the ports of the app's given addresses) until the process ends. */
	public static void main(String[] args) throws IOException {
		int[] ports = start();
		System.out.println("VoIP servers: HTTP (token, H5, whiteboard) " + HOST + ":" + ports[0] + ", signalling "
				+ HOST + ":" + ports[1]);
	}
}
