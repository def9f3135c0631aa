/*
 * Stand-in for the signalling and sniffer server of the VoIP SDK (VoipConfig proxyServer, which the
 * SDK uses as its cmp and its sniffer address: DefaultUrlConstant.SNIFFER_SERVER_URL_EXTERNAL), and
 * for the media relay behind it. It speaks the SDK's binary protocol over plain TCP, in the framing
 * of the SDK's own message classes. No media flows: a relay answer only describes the streams.
 */
package com.aldelin.sgcp.server.voip;

import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinBody;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinHeader;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessage;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageParser;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinMessageType;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinRequest;
import com.aldelin.appcloud.voip.sdk.engine.binstack.bintransaction.binmessage.BinResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Every request gets a response carrying its headers 1-4, status 0x80 (OK) or 0x81 (refused).
 * Requests by method (m) and event (header 13):
 * <ul>
 * <li>m3 ev4 join: body a token of the token server, header 18 the channel (connection mode "1",
 * relay, + room id), 10 role, 22 talk type. OK with the room's members [{userId,type,talktype}];
 * the other members get a channel notify (m4) ev1 "joined" (0xFB user id, 10, 22), and the joiner
 * an ev3 "offer request" naming the relay ({@link #RELAY_ID}). An unknown token is refused.</li>
 * <li>m3 ev3 ping: OK while the connection is in channel 18. ev2 leave, or the connection closing:
 * the others get ev2 "left". ev5 talk type (22): the others get ev4.</li>
 * <li>m2 exchange: an offer (10 = 1) is answered by the relay (m2, 10 = 2, From = relay) with a
 * stream for each other member, labelled with that member's user id and holding the tracks of its
 * last offer, then one relay candidate (10 = 3). When an offer changes what its member sends, the
 * other members who offered before get an offer request, so that their answers carry it.</li>
 * <li>m16 ev1: body the channel's whiteboard URL. m6 ev3: body the probe list (the UDP probe of
 * VoipServer); m6 ev1: a probe report, kept.</li>
 * </ul>
 * While {@link #stall(boolean) stalled} it reads requests and answers none (a hung server).
 */
public final class SignalServer {
	/** The far end of every member's one connection in relay mode. */
	public static final String RELAY_ID = "relay";
	private static final String RELAY_MODE = "1";
	private static final byte OK = (byte) 0x80;
	private static final byte REFUSED = (byte) 0x81;
	private static final String UFRAG = "rly1";
	private static final String PWD = "relaypasswordstandin0001";

	private final ServerSocket server;
	private final Map<String, String> tokens;
	private final String whiteboardUrl;
	private final int probePort;
	private final List<Member> connections = new CopyOnWriteArrayList<Member>();
	private final List<String> snifferReports = new CopyOnWriteArrayList<String>();
	private final AtomicLong cseq = new AtomicLong(1);
	private volatile boolean stalled;
	private int sdpVersion;

	/** One client connection; a member of a room once it has joined. */
	private final class Member implements Runnable {
		final Socket socket;
		String userId;
		String channel;
		long type;
		long talkType;
		boolean offered;
		/** Media kind -> ids of the tracks this member sends, from its last offer. */
		Map<String, List<String>> tracks = new LinkedHashMap<String, List<String>>();

		Member(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				BinMessageParser parser = new BinMessageParser();
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					List<BinMessage> messages = parser.parse(buffer, n);
					for (int i = 0; messages != null && i < messages.size(); i++) {
						if (!stalled && messages.get(i).isMessageType(BinMessageType.CinRequest)) {
							handle(this, messages.get(i).toRequest());
						}
					}
				}
			} catch (Exception e) {
				// closed or malformed: the connection ends
			}
			close(this);
		}

		synchronized void send(BinMessage message) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(message.toBytes());
				out.flush();
			} catch (IOException e) {
				// the reader ends the connection
			}
		}
	}

	SignalServer(int port, Map<String, String> tokens, String whiteboardUrl, int probePort) throws IOException {
		this.tokens = tokens;
		this.whiteboardUrl = whiteboardUrl;
		this.probePort = probePort;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new java.net.InetSocketAddress(InetAddress.getByName(VoipServer.HOST), port));
		daemon(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						Member member = new Member(server.accept());
						connections.add(member);
						daemon(member);
					}
				} catch (IOException e) {
					// stopped
				}
			}
		});
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Stalled: requests are read and answered no more, as by a hung server. */
	public void stall(boolean stall) {
		stalled = stall;
	}

	/** User ids of the members of a room (connection mode + room id), in join order. */
	public synchronized List<String> members(String channel) {
		List<String> ids = new ArrayList<String>();
		for (Member member : room(channel)) {
			ids.add(member.userId);
		}
		return ids;
	}

	/** Probe reports received (JSON text), oldest first. */
	public List<String> snifferReports() {
		return new ArrayList<String>(snifferReports);
	}

	void stop() {
		try {
			server.close();
		} catch (IOException e) {
			// already closed
		}
		for (Member member : connections) {
			close(member);
		}
	}

	private synchronized void handle(Member member, BinRequest request) {
		long event = request.Event == null ? 0 : request.Event.getInt64();
		String channel = request.containsHeader((byte) 18) ? request.getHeader((byte) 18).getString() : null;
		boolean joined = member.channel != null;
		if (request.isMethod((byte) 3) && event == 4) {
			join(member, request, channel);
		} else if (request.isMethod((byte) 3) && event == 3) {
			reply(member, request, joined && member.channel.equals(channel), null);
		} else if (request.isMethod((byte) 3) && event == 2) {
			leave(member);
			reply(member, request, joined, null);
		} else if (request.isMethod((byte) 3) && event == 5 && joined) {
			member.talkType = number(request, (byte) 22, 1);
			notifyOthers(member, 4);
			reply(member, request, true, null);
		} else if (request.isMethod((byte) 2)) {
			exchange(member, request);
		} else if (request.isMethod((byte) 16) && joined) {
			reply(member, request, true, whiteboardUrl + "?room=" + member.channel);
		} else if (request.isMethod((byte) 6) && event == 3) {
			reply(member, request, true, "[{\"IP\":\"" + VoipServer.HOST + "\",\"Port\":\"" + probePort
					+ "\",\"Count\":\"1\",\"Interval\":\"1\",\"Protocal\":\"udp\",\"PayloadSize\":\"56\"}]");
		} else if (request.isMethod((byte) 6) && event == 1 && request.getBody() != null) {
			snifferReports.add(request.getBody().getString());
			reply(member, request, true, null);
		} else {
			reply(member, request, false, null);
		}
	}

	private void join(Member member, BinRequest request, String channel) {
		String userId = request.getBody() == null ? null : tokens.get(request.getBody().getString());
		if (userId == null || channel == null || channel.isEmpty()) {
			reply(member, request, false, "invalid token or channel");
			return;
		}
		leave(member);
		member.userId = userId;
		member.channel = channel;
		member.type = number(request, (byte) 10, 1);
		member.talkType = number(request, (byte) 22, 1);
		JsonArray list = new JsonArray();
		for (Member in : room(channel)) {
			JsonObject item = new JsonObject();
			item.addProperty("userId", in.userId);
			item.addProperty("type", in.type);
			item.addProperty("talktype", in.talkType);
			list.add(item);
		}
		reply(member, request, true, list.toString());
		notifyOthers(member, 1);
		if (channel.startsWith(RELAY_MODE)) {
			member.send(notice(3, RELAY_ID, 0, 0));
		}
	}

	private void leave(Member member) {
		if (member.channel != null) {
			notifyOthers(member, 2);
			member.channel = null;
			member.offered = false;
			member.tracks = new LinkedHashMap<String, List<String>>();
		}
	}

	private synchronized void close(Member member) {
		leave(member);
		connections.remove(member);
		try {
			member.socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void exchange(Member member, BinRequest request) {
		boolean relay = member.channel != null && member.channel.startsWith(RELAY_MODE);
		reply(member, request, relay, null);
		if (!relay || request.Type == null || request.Type.getInt64() != 1 || request.getBody() == null) {
			return;
		}
		String offer = JsonParser.parseString(request.getBody().getString()).getAsJsonObject().get("sdp").getAsString();
		Map<String, List<String>> tracks = sentTracks(offer);
		boolean changed = !tracks.equals(member.tracks);
		member.tracks = tracks;
		member.offered = true;
		JsonObject answer = new JsonObject();
		answer.addProperty("type", "answer");
		answer.addProperty("sdp", answer(member, offer));
		member.send(exchangeTo(member, 2, answer));
		JsonObject candidate = new JsonObject();
		candidate.addProperty("id", offer.replaceAll("(?s).*?a=mid:(\\S+).*", "$1"));
		candidate.addProperty("label", 0);
		candidate.addProperty("candidate", "candidate:1 1 udp 2122260223 " + VoipServer.HOST + " " + probePort
				+ " typ host generation 0 ufrag " + UFRAG);
		member.send(exchangeTo(member, 3, candidate));
		for (Member other : room(member.channel)) {
			if (changed && other != member && other.offered) {
				other.send(notice(3, RELAY_ID, 0, 0));
			}
		}
	}

	/** The relay's answer: each offered section with the tracks the other members send of its kind. */
	private String answer(Member member, String offer) {
		StringBuilder sdp = new StringBuilder("v=0\r\no=- 4711 " + (++sdpVersion) + " IN IP4 " + VoipServer.HOST
				+ "\r\ns=-\r\nt=0 0\r\n");
		String kind = null;
		String direction = "sendrecv";
		for (String line : (offer + "\r\nm=").split("\r?\n")) {
			if (line.startsWith("m=")) {
				if (kind != null) {
					media(sdp, member, kind, direction);
				}
				String[] parts = line.substring(2).split(" ", 3);
				if (parts.length < 3) {
					break;
				}
				kind = parts[0];
				direction = "sendrecv";
				sdp.append("m=").append(kind).append(" 9 ").append(parts[2]).append("\r\nc=IN IP4 ")
						.append(VoipServer.HOST).append("\r\na=ice-ufrag:").append(UFRAG).append("\r\na=ice-pwd:")
						.append(PWD).append("\r\n");
			} else if (kind != null && (line.startsWith("a=mid:") || line.startsWith("a=rtpmap:") || line.equals("a=rtcp-mux"))) {
				sdp.append(line).append("\r\n");
			} else if (line.matches("a=(sendrecv|sendonly|recvonly|inactive)")) {
				direction = line.substring(2);
			}
		}
		return sdp.toString();
	}

	private void media(StringBuilder sdp, Member member, String kind, String offered) {
		StringBuilder ssrcs = new StringBuilder();
		for (Member other : room(member.channel)) {
			List<String> sent = other.tracks.get(kind);
			for (int i = 0; other != member && sent != null && i < sent.size(); i++) {
				String track = other.userId + "-" + sent.get(i);
				ssrcs.append("a=ssrc:").append((track.hashCode() & 0x7fffffffL) + 1).append(" msid:").append(other.userId)
						.append(' ').append(track).append("\r\n");
			}
		}
		boolean send = ssrcs.length() > 0 && (offered.equals("sendrecv") || offered.equals("recvonly"));
		boolean receive = offered.equals("sendrecv") || offered.equals("sendonly");
		sdp.append("a=").append(send ? (receive ? "sendrecv" : "sendonly") : (receive ? "recvonly" : "inactive")).append("\r\n");
		if (send) {
			sdp.append(ssrcs);
		}
	}

	/** Media kind -> track ids of the "a=ssrc:... msid:label track" lines of an offer. */
	private static Map<String, List<String>> sentTracks(String offer) {
		Map<String, List<String>> tracks = new LinkedHashMap<String, List<String>>();
		String kind = null;
		for (String line : offer.split("\r?\n")) {
			if (line.startsWith("m=")) {
				kind = line.substring(2).split(" ")[0];
			} else if (kind != null && line.startsWith("a=ssrc:") && line.contains(" msid:")) {
				String[] msid = line.substring(line.indexOf(" msid:") + 6).trim().split(" ");
				if (!tracks.containsKey(kind)) {
					tracks.put(kind, new ArrayList<String>());
				}
				tracks.get(kind).add(msid[msid.length - 1]);
			}
		}
		return tracks;
	}

	private List<Member> room(String channel) {
		List<Member> room = new ArrayList<Member>();
		for (Member member : connections) {
			if (channel != null && channel.equals(member.channel)) {
				room.add(member);
			}
		}
		return room;
	}

	private void notifyOthers(Member member, long event) {
		for (Member other : room(member.channel)) {
			if (other != member) {
				other.send(notice(event, member.userId, member.type, member.talkType));
			}
		}
	}

	/** A channel notify (m4) about a user. */
	private BinRequest notice(long event, String userId, long type, long talkType) {
		BinRequest notice = new BinRequest((byte) 4);
		notice.addHeader(new BinHeader((byte) 4, cseq.getAndIncrement()));
		notice.addHeader(new BinHeader((byte) 13, event));
		notice.addHeader(new BinHeader((byte) -5, userId));
		notice.addHeader(new BinHeader((byte) 10, type));
		notice.addHeader(new BinHeader((byte) 22, talkType));
		return notice;
	}

	/** An exchange (m2) from the relay to a member. */
	private BinRequest exchangeTo(Member member, long type, JsonObject body) {
		BinRequest exchange = new BinRequest((byte) 2);
		exchange.addHeader(new BinHeader((byte) 1, RELAY_ID));
		exchange.addHeader(new BinHeader((byte) 2, member.userId));
		exchange.addHeader(new BinHeader((byte) 4, cseq.getAndIncrement()));
		exchange.addHeader(new BinHeader((byte) 10, type));
		exchange.addHeader(new BinHeader((byte) 18, member.channel));
		exchange.addBody(new BinBody(body.toString()));
		return exchange;
	}

	private static void reply(Member member, BinRequest request, boolean ok, String body) {
		BinResponse response = new BinResponse(request, ok ? OK : REFUSED);
		if (body != null) {
			response.addBody(new BinBody(body));
		}
		member.send(response);
	}

	private static long number(BinRequest request, byte type, long absent) {
		return request.containsHeader(type) ? request.getHeader(type).getInt64() : absent;
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "SignalServer");
		thread.setDaemon(true);
		thread.start();
	}
}
