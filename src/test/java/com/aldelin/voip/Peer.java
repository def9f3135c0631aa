/*
 * Plays the other user of a call over two connections. A socket.io push client logs in under its
 * own client id and records the push events it receives. A raw TCP socket to the signalling server
 * exchanges binary messages built with the SDK's BinMessage types. Calls and push replies go out
 * as JSON over HTTP through HttpUtil.sendMsg. On the signalling side join must run first: it opens
 * the socket, sets the channel and starts the reader that leave, the offer and every reply depend
 * on.
 */
package com.aldelin.voip;

import static org.junit.Assert.assertTrue;

import com.aldelin.appcloud.msgpush.sdk.util.ClientNameSpaceUtil;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinHeader;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageParser;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageType;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.aldelin.appcloud.voip.sdk.engine.binstack.http.VoipHttpClient;
import com.aldelin.message.HttpUtil;
import com.aldelin.sgcp.voip.DefaultUrlConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.socket.client.IO;
import io.socket.emitter.Emitter;

/**
 * The other app user of a call, played by the test: its push client (socket.io, as MsgPushManager) and its
 * signalling client (token, join and offers, as the VoIP SDK). What it receives is logged as text lines:
 * "callvideo {json}", "callResp {json}", "kickResp {json}", "joined [members]", "notify event user talktype",
 * "answer sdp".
 */
public class Peer {
	public final String userId;
	/**
	 * Written from the socket.io threads and the reader thread while tests read it, which a
	 * copy-on-write list allows.
	 */
	public final List<String> heard = new CopyOnWriteArrayList<String>();
	private final io.socket.client.Socket push;
	private Socket signal;
	private String channel;
	private long cseq = 1;

	public Peer(String userId) throws Exception {
		this.userId = userId;
		// websocket from the start: a polling transport's upgrade can hold back the first replies
		IO.Options options = new IO.Options();
		options.transports = new String[] {io.socket.engineio.client.transports.WebSocket.NAME};
		push = IO.socket(DefaultUrlConstant.PUSH_SERVER_URL, options);
		final CountDownLatch login = new CountDownLatch(1);
		// Each event is logged as its name, a space and its first argument; the latch opens on the
		// first of these events to arrive, not on login alone.
		for (final String event : new String[] {"login", "callvideo", "callResp", "kickResp"}) {
			push.on(event, new Emitter.Listener() {
				@Override
				public void call(Object... args) {
					heard.add(event + " " + args[0]);
					login.countDown();
				}
			});
		}
		push.connect();
		// Logs in under namespace 115 combined with the user id, the same form the push server
		// lists the app's user under.
		push.emit("login", ClientNameSpaceUtil.generateClientId(DefaultUrlConstant.clientNameSpace_115, userId));
		assertTrue("peer push login", login.await(20, TimeUnit.SECONDS));
	}

	/** Calls a user, as VoipManager.inviteConnectVideo does; returns the room id. */
	public String call(String target) {
		// A random UUID without its dashes, 32 hex characters, serves as the room id.
		String convId = UUID.randomUUID().toString().replace("-", "");
		JsonObject call = message();
		call.addProperty("appId", DefaultUrlConstant.voipAppKey);
		call.addProperty("convId", convId);
		call.addProperty("status", 4);
		call.addProperty("sourceId", userId);
		call.addProperty("targetId", target);
		HttpUtil.sendMsg(DefaultUrlConstant.CALL_SERVER_URL, call.toString());
		return convId;
	}

	/** A callResp or kickResp to a user about a room (status 0 OK, 1 reject, 2 kick). */
	public void send(String msgType, String target, String convId, int status) {
		JsonObject content = new JsonObject();
		content.addProperty("convId", convId);
		content.addProperty("sourceId", userId);
		content.addProperty("targetId", target);
		content.addProperty("status", status);
		JsonObject info = message();
		info.addProperty("msgType", msgType);
		JsonArray targets = new JsonArray();
		// targetClientId lists the user id exactly as given, not a namespaced client id.
		targets.add(target);
		info.add("targetClientId", targets);
		info.addProperty("mgsId", UUID.randomUUID().toString());
		// The content object goes in as a JSON string, so it is nested as text rather than as an
		// object.
		info.addProperty("msgContent", content.toString());
		HttpUtil.sendMsg(DefaultUrlConstant.SEND_SERVER_URL, info.toString());
	}

	/** Gets a token and joins the room on the signalling server in relay mode, sending video. */
	public void join(String convId) throws Exception {
		// The token comes from the external token server for this user and the app key.
		String token = VoipHttpClient.getInstance().doPost(DefaultUrlConstant.TOKEN_SERVER_URL_EXTERNAL,
				"uid=" + userId + "&appid=" + DefaultUrlConstant.voipAppKey);
		// The address must be host:port and nothing more: for "sig:7000" the socket opens to host
		// sig on port 7000.
		String[] address = DefaultUrlConstant.SNIFFER_SERVER_URL_EXTERNAL.split(":");
		signal = new Socket(address[0], Integer.parseInt(address[1]));
		// The channel is "1" followed by the room id, so room ab12 becomes channel 1ab12; every
		// later request carries it.
		channel = "1" + convId;
		// The reader starts before the join goes out and keeps reading until the socket closes.
		new Thread(new Runnable() {
			@Override
			public void run() {
				read();
			}
		}).start();
		// A join is method 3 with event 4, plus two numeric headers and the token as its body.
		BinRequest join = request(3, 4);
		join.addHeader(new BinHeader((byte) 10, 1L));
		join.addHeader(new BinHeader((byte) 22, 1L));
		join.addBody(new BinBody(token));
		send(join);
	}

	public void leave() throws Exception {
		// Needs join first, because it uses the socket and the channel that join sets.
		send(request(3, 2));
	}

	public void close() throws Exception {
		push.disconnect();
		// signal stays null when join never ran, and then only the push client is closed.
		if (signal != null) {
			signal.close();
		}
	}

	private void read() {
		try {
			BinMessageParser parser = new BinMessageParser();
			InputStream in = signal.getInputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				List<BinMessage> messages = parser.parse(buffer, n);
				for (int i = 0; messages != null && i < messages.size(); i++) {
					received(messages.get(i));
				}
			}
		} catch (Exception e) {
			// closed
		}
	}

	private void received(BinMessage message) throws Exception {
		if (message.isMessageType(BinMessageType.CinResponse)) {
			// Other responses are ignored; one whose body is a JSON array is logged as joined with
			// that array.
			if (message.getBody() != null && message.getBody().getString().startsWith("[")) {
				heard.add("joined " + message.getBody().getString());
			}
			return;
		}
		BinRequest request = message.toRequest();
		// Every incoming request is answered first, before it is acted on.
		send(new BinResponse(request));
		// Method 4 with event 3 makes the peer send its offer. Other method 4 requests are logged
		// as notify with the event and headers -5 and 22. Method 2 with type 2 is logged as answer
		// with its body.
		if (request.isMethod((byte) 4) && request.Event.getInt64() == 3) {
			offer();
		} else if (request.isMethod((byte) 4)) {
			heard.add("notify " + request.Event.getInt64() + " " + request.getHeader((byte) -5).getString() + " "
					+ request.getHeader((byte) 22).getInt64());
		} else if (request.isMethod((byte) 2) && request.Type.getInt64() == 2) {
			heard.add("answer " + request.getBody().getString());
		}
	}

	private void offer() throws Exception {
		// A minimal SDP with one audio line and one video line, each tagged with an msid equal to
		// the user id.
		String sdp = "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
				+ "m=audio 9 RTP/AVPF 111\r\na=ice-ufrag:peer\r\na=mid:audio\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n"
				+ "a=ssrc:11 msid:" + userId + " ARDAMSa0\r\n"
				+ "m=video 9 RTP/AVPF 100\r\na=mid:video\r\na=sendrecv\r\na=rtpmap:100 H264/90000\r\n"
				+ "a=ssrc:12 msid:" + userId + " ARDAMSv0\r\n";
		JsonObject body = new JsonObject();
		body.addProperty("type", "offer");
		body.addProperty("sdp", sdp);
		// Method 2 with no event header; the user id goes in header 1 and "relay" in header 2.
		BinRequest offer = request(2, 0);
		offer.addHeader(new BinHeader((byte) 10, 1L));
		offer.addHeader(new BinHeader((byte) 1, userId));
		offer.addHeader(new BinHeader((byte) 2, "relay"));
		offer.addBody(new BinBody(body.toString()));
		send(offer);
	}

	private BinRequest request(int method, long event) {
		BinRequest request = new BinRequest((byte) method);
		// An event of 0 leaves out header 13, and the channel must already have been set by join.
		if (event != 0) {
			request.addHeader(new BinHeader((byte) 13, event));
		}
		request.addHeader(new BinHeader((byte) 18, channel));
		request.addHeader(new BinHeader((byte) 4, cseq++));
		return request;
	}

	/**
	 * Synchronized so that replies and offers from the reader thread never interleave their bytes
	 * with a join or leave from the test thread.
	 */
	private synchronized void send(BinMessage message) throws Exception {
		signal.getOutputStream().write(message.toBytes());
		signal.getOutputStream().flush();
	}

	private static JsonObject message() {
		JsonObject message = new JsonObject();
		message.addProperty("namespace", "com.aldelin.message.user");
		message.addProperty("clientNamespace", DefaultUrlConstant.clientNameSpace);
		return message;
	}
}
