/*
 * Stand-in for the message push server of the push/VoIP SDK (the host behind
 * DefaultUrlConstant.PUSH_SERVER_URL, SEND_SERVER_URL and CALL_SERVER_URL). A socket.io server
 * (netty-socketio, which speaks the protocol of the app's socket.io-client 1.0.0) serves the
 * namespace /com.aldelin.message.user; an HTTP server serves the two relay endpoints the app posts
 * to. Everything is kept in memory.
 */
package com.aldelin.sgcp.server.push;

import com.aldelin.appcloud.msgpush.sdk.util.ClientNameSpaceUtil;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@link #start()} listens on 127.0.0.1, socket.io on port 3000 and HTTP on 4000 (the ports of
 * the app's given addresses); {@link #start(int, int)} takes other ports (0: any free one). Both
 * return the two ports; point the app at them with DefaultUrlConstant.redirect. {@link #stop()}
 * ends both.
 *
 * <ul>
 * <li>socket.io "login" with a client id: the socket is registered under that id and gets "login"
 * back with the id. "logout" with the id removes it; a disconnect removes its socket.</li>
 * <li>POST /msg/agent/api/sendMsg with a MessageInfo: event msgType with msgContent to every
 * logged-in target, each target id taken as ClientNameSpaceUtil.generateClientId(clientNamespace,
 * id) - the same id the app logs in with.</li>
 * <li>POST /msg/agent/api/callvideo with a CallVideoData: event "callvideo" with that JSON to
 * targetId, addressed the same way.</li>
 * </ul>
 * Both endpoints answer a Result: code 0 when every target got the event, 1 when some were not
 * logged in (data names them), -1 for a request without its required fields.
 */
public final class PushServer {
	public static final String HOST = "127.0.0.1";
	public static final String NAMESPACE = "com.aldelin.message.user";
	public static final int SOCKET_PORT = 3000;
	public static final int API_PORT = 4000;
	public static final String SEND_PATH = "/msg/agent/api/sendMsg";
	public static final String CALL_PATH = "/msg/agent/api/callvideo";

	private static final Charset UTF_8 = Charset.forName("utf-8");
	private static final Gson GSON = new Gson();

	/** One event passed on to a client, or found no client to go to. */
	public static final class Delivery {
		public final String event;
		public final String clientId;
		public final String content;
		public final boolean delivered;

		Delivery(String event, String clientId, String content, boolean delivered) {
			this.event = event;
			this.clientId = clientId;
			this.content = content;
			this.delivered = delivered;
		}

		@Override
		public String toString() {
			return event + " -> " + clientId + (delivered ? "" : " (offline)") + ": " + content;
		}
	}

	private static SocketIOServer socketServer;
	private static HttpServer apiServer;
	private static final Map<String, SocketIOClient> clients = new ConcurrentHashMap<String, SocketIOClient>();
	private static final List<Delivery> deliveries = new CopyOnWriteArrayList<Delivery>();

	private PushServer() {
	}

	public static synchronized int[] start() throws IOException {
		return start(SOCKET_PORT, API_PORT);
	}

	/**
	 * Starts afresh (no client logged in, no deliveries); returns {socket.io port, HTTP port}.
	 */
	public static synchronized int[] start(int socketPort, int apiPort) throws IOException {
		stop();
		int ioPort = socketPort == 0 ? freePort() : socketPort;
		Configuration config = new Configuration();
		config.setHostname(HOST);
		config.setPort(ioPort);
		config.getSocketConfig().setReuseAddress(true);
		SocketIOServer newSocketServer = new SocketIOServer(config);
		SocketIONamespace namespace = newSocketServer.addNamespace("/" + NAMESPACE);
		namespace.addEventListener("login", String.class, new DataListener<String>() {
			@Override
			public void onData(SocketIOClient client, String clientId, AckRequest ack) {
				clients.put(clientId, client);
				client.set("clientId", clientId);
				client.sendEvent("login", clientId);
			}
		});
		namespace.addEventListener("logout", String.class, new DataListener<String>() {
			@Override
			public void onData(SocketIOClient client, String clientId, AckRequest ack) {
				clients.remove(clientId, client);
			}
		});
		namespace.addDisconnectListener(new DisconnectListener() {
			@Override
			public void onDisconnect(SocketIOClient client) {
				Object clientId = client.get("clientId");
				if (clientId != null) {
					clients.remove(clientId, client);
				}
			}
		});
		newSocketServer.start();
		socketServer = newSocketServer;

		HttpServer newApiServer = HttpServer.create(new InetSocketAddress(HOST, apiPort), 0);
		newApiServer.createContext(SEND_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, sendMsg(readJson(exchange)));
			}
		});
		newApiServer.createContext(CALL_PATH, new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, callVideo(readJson(exchange)));
			}
		});
		newApiServer.start();
		apiServer = newApiServer;
		return new int[] {ioPort, apiServer.getAddress().getPort()};
	}

	public static synchronized void stop() {
		if (apiServer != null) {
			apiServer.stop(0);
			apiServer = null;
		}
		if (socketServer != null) {
			socketServer.stop();
			socketServer = null;
		}
		clients.clear();
		deliveries.clear();
	}

	/** Client ids logged in now. */
	public static List<String> online() {
		return new ArrayList<String>(clients.keySet());
	}

	/** Every event relayed since start, oldest first. */
	public static List<Delivery> deliveries() {
		return Collections.unmodifiableList(new ArrayList<Delivery>(deliveries));
	}

	// ------------------------------------------------------------------ relay

	private static JsonObject sendMsg(JsonObject message) {
		String msgType = text(message, "msgType");
		JsonElement targets = message == null ? null : message.get("targetClientId");
		if (msgType == null || targets == null || !targets.isJsonArray() || targets.getAsJsonArray().size() == 0) {
			return result(-1, "msgType或targetClientId缺失", null);
		}
		if (!namespaceServed(message)) {
			return result(-1, "未知的namespace", null);
		}
		String content = text(message, "msgContent");
		List<String> ids = new ArrayList<String>();
		for (JsonElement target : targets.getAsJsonArray()) {
			ids.add(target.getAsString());
		}
		return relay(msgType, text(message, "clientNamespace"), ids, content == null ? "" : content);
	}

	private static JsonObject callVideo(JsonObject call) {
		String targetId = text(call, "targetId");
		if (targetId == null || text(call, "convId") == null) {
			return result(-1, "targetId或convId缺失", null);
		}
		if (!namespaceServed(call)) {
			return result(-1, "未知的namespace", null);
		}
		return relay("callvideo", text(call, "clientNamespace"), Collections.singletonList(targetId), call.toString());
	}

	private static JsonObject relay(String event, String clientNamespace, List<String> targetIds, String content) {
		JsonArray offline = new JsonArray();
		for (String targetId : targetIds) {
			String clientId = ClientNameSpaceUtil.generateClientId(clientNamespace, targetId);
			SocketIOClient client = clients.get(clientId);
			boolean delivered = client != null && client.isChannelOpen();
			if (delivered) {
				client.sendEvent(event, content);
			} else {
				offline.add(targetId);
			}
			deliveries.add(new Delivery(event, clientId, content, delivered));
		}
		JsonObject data = new JsonObject();
		data.addProperty("delivered", targetIds.size() - offline.size());
		data.add("offline", offline);
		return offline.size() == 0 ? result(0, "ok", data) : result(1, "对方不在线", data);
	}

	private static boolean namespaceServed(JsonObject request) {
		String namespace = text(request, "namespace");
		return namespace == null || NAMESPACE.equals(namespace);
	}

	// ------------------------------------------------------------------ HTTP

	private static JsonObject readJson(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			return null;
		}
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			body.write(buffer, 0, n);
		}
		try {
			JsonElement json = JsonParser.parseString(new String(body.toByteArray(), UTF_8));
			return json.isJsonObject() ? json.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void answer(HttpExchange exchange, JsonObject result) throws IOException {
		int status = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
		byte[] bytes = GSON.toJson(result).getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JsonObject result(int code, String msg, JsonObject data) {
		JsonObject result = new JsonObject();
		result.addProperty("code", code);
		result.addProperty("msg", msg);
		if (data != null) {
			result.add("data", data);
		}
		return result;
	}

	private static String text(JsonObject object, String name) {
		if (object == null) {
			return null;
		}
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static int freePort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		try {
			return socket.getLocalPort();
		} finally {
			socket.close();
		}
	}

	/** Runs the server on its own until the process ends. */
	public static void main(String[] args) throws IOException {
		int[] ports = start();
		System.out.println("push server: socket.io " + HOST + ":" + ports[0] + ", HTTP " + HOST + ":" + ports[1]);
	}
}
