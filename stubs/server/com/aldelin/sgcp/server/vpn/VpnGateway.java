/*
 * Stand-in for the SSL-VPN gateway the Garsadex SDK logs in to (https://203.0.113.10:8888 in
 * LoginVpnManager, which system property sgcp.vpn.url points elsewhere). It listens on 127.0.0.1
 * and speaks the line protocol of the SDK stand-in (stubs/android/com/garsadex/ssl/GatewayLink):
 * one UTF-8 line per request and per answer, fields separated by tabs, plain TCP.
 *
 *   HELLO                          -> OK <vpn domain>
 *   LOGIN <authType> <name> <pwd>  -> OK <twfid> | ERR <code> <message>   (password login, type 1, only)
 *   TUNNEL <twfid>                 -> UP (this connection is now the tunnel) | DOWN | ERR <code> <message>
 *   DETECT <twfid>                 -> ONLINE | OFFLINE
 *   PASSWORD <twfid> <old> <new>   -> OK | ERR <code> <message>
 *   LOGOUT <twfid>                 -> (ends the session and closes the connection)
 *
 * ERR codes are the SDK stand-in's ErrorCode values. No packets are tunnelled: a tunnel is the
 * open connection on which TUNNEL was answered UP. {@link #tunnelOffline()} drops every tunnel
 * and refuses new ones until {@link #tunnelOnline()}.
 */
package com.aldelin.sgcp.server.vpn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start()}, which returns the port (the gateway address for the SDK is then
 * https://127.0.0.1:port), and stop with {@link #stop()}. Accounts: wangge01, wangge02 and
 * wangge03, password 123456 (the app's seed accounts).
 */
public final class VpnGateway {
	public static final String HOST = "127.0.0.1";
	/** ErrorCode values of the SDK stand-in. */
	static final int ERROR_AUTH_TYPE = 5;
	static final int ERROR_PASSWORD = 6;
	static final int ERROR_TUNNEL = 12;
	static final int ERROR_OTHER = 14;

	private static final Charset UTF_8 = Charset.forName("utf-8");

	private final Map<String, String> mPasswords = new HashMap<String, String>();
	/** twfid -> user name of each logged-in session. */
	private final Map<String, String> mSessions = new HashMap<String, String>();
	/** twfid -> the connection that is its tunnel. */
	private final Map<String, Socket> mTunnels = new HashMap<String, Socket>();
	private final List<Socket> mConnections = new ArrayList<Socket>();
	private boolean mTunnelOnline = true;
	private ServerSocket mServer;
	private ExecutorService mPool;

	public VpnGateway() {
		mPasswords.put("wangge01", "123456");
		mPasswords.put("wangge02", "123456");
		mPasswords.put("wangge03", "123456");
	}

	public int start() throws IOException {
		mServer = new ServerSocket(0, 50, InetAddress.getByName(HOST));
		mPool = Executors.newCachedThreadPool();
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				accept();
			}
		});
		return mServer.getLocalPort();
	}

	public void stop() {
		try {
			mServer.close();
		} catch (IOException e) {
			// Already closed.
		}
		synchronized (this) {
			for (Socket socket : mConnections) {
				close(socket);
			}
			mConnections.clear();
			mTunnels.clear();
			mSessions.clear();
		}
		mPool.shutdownNow();
	}

	/** Drops every tunnel and refuses new ones, as a gateway whose tunnel service went down. */
	public synchronized void tunnelOffline() {
		mTunnelOnline = false;
		for (Socket tunnel : mTunnels.values()) {
			close(tunnel);
		}
		mTunnels.clear();
	}

	/** Accepts tunnels again. */
	public synchronized void tunnelOnline() {
		mTunnelOnline = true;
	}

	private void accept() {
		while (!mServer.isClosed()) {
			final Socket socket;
			try {
				socket = mServer.accept();
			} catch (IOException e) {
				return;
			}
			synchronized (this) {
				mConnections.add(socket);
			}
			mPool.execute(new Runnable() {
				@Override
				public void run() {
					serve(socket);
				}
			});
		}
	}

	private void serve(Socket socket) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
			String line;
			while ((line = in.readLine()) != null) {
				String answer = answer(line.split("\t", -1), socket);
				if (answer == null) {
					break;
				}
				out.write(answer + "\n");
				out.flush();
			}
		} catch (SocketException e) {
			// Closed by tunnelOffline, stop or the client.
		} catch (IOException e) {
			// A broken connection ends like a closed one.
		} finally {
			synchronized (this) {
				mConnections.remove(socket);
				mTunnels.values().remove(socket);
			}
			close(socket);
		}
	}

	/** The answer line to one request, or null to close the connection. */
	private synchronized String answer(String[] request, Socket socket) {
		String command = request[0];
		if ("HELLO".equals(command)) {
			return "OK\t" + HOST;
		}
		if ("LOGIN".equals(command) && request.length >= 4) {
			if (!"1".equals(request[1])) {
				return "ERR\t" + ERROR_AUTH_TYPE + "\t不支持的认证方式";
			}
			String password = mPasswords.get(request[2]);
			if (password == null || !password.equals(request[3])) {
				return "ERR\t" + ERROR_PASSWORD + "\t用户名或密码错误";
			}
			String twfid = UUID.randomUUID().toString().replace("-", "");
			mSessions.put(twfid, request[2]);
			return "OK\t" + twfid;
		}
		String twfid = request.length >= 2 ? request[1] : "";
		if ("TUNNEL".equals(command)) {
			if (!mSessions.containsKey(twfid)) {
				return "ERR\t" + ERROR_TUNNEL + "\t会话已失效";
			}
			if (!mTunnelOnline) {
				return "DOWN";
			}
			mTunnels.put(twfid, socket);
			return "UP";
		}
		if ("DETECT".equals(command)) {
			return mTunnels.containsKey(twfid) ? "ONLINE" : "OFFLINE";
		}
		if ("PASSWORD".equals(command) && request.length >= 4) {
			String name = mSessions.get(twfid);
			if (name == null) {
				return "ERR\t" + ERROR_OTHER + "\t会话已失效";
			}
			if (!mPasswords.get(name).equals(request[2])) {
				return "ERR\t" + ERROR_PASSWORD + "\t旧密码错误";
			}
			mPasswords.put(name, request[3]);
			return "OK";
		}
		if ("LOGOUT".equals(command)) {
			mSessions.remove(twfid);
			return null;
		}
		return "ERR\t" + ERROR_OTHER + "\t未知请求";
	}

	private static void close(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// Already closed.
		}
	}
}
