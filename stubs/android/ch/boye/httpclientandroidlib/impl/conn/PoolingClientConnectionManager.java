// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.impl.conn;

import ch.boye.httpclientandroidlib.HttpHost;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.conn.ConnectTimeoutException;
import ch.boye.httpclientandroidlib.conn.HttpHostConnectException;
import ch.boye.httpclientandroidlib.conn.routing.HttpRoute;

import org.apache.http.config.SocketConfig;
import org.apache.http.conn.HttpClientConnectionOperator;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.UnsupportedSchemeException;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.DefaultSchemePortResolver;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.conn.SystemDefaultDnsResolver;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

/**
 * A pool of plain http connections, limited in total and per route.
 * <p>
 * Connections are opened by {@link PlainConnectionOperator} rather than Apache's default operator,
 * so no org.apache.http.conn.ssl class is loaded and a failed connect throws this package's
 * ConnectTimeoutException / HttpHostConnectException (android-all carries its own, older copies
 * of org.apache.http.conn.ConnectTimeoutException and org.apache.http.conn.ssl.*).
 */
public class PoolingClientConnectionManager extends PoolingHttpClientConnectionManager
		implements ClientConnectionManager {

	public PoolingClientConnectionManager() {
		super(new PlainConnectionOperator(), null, -1, TimeUnit.MILLISECONDS);
	}

	public void setMaxPerRoute(HttpRoute route, int max) {
		HttpHost target = route.getTargetHost();
		setMaxPerRoute(new org.apache.http.conn.routing.HttpRoute(new org.apache.http.HttpHost(
				target.getHostName(), target.getPort(), target.getSchemeName())), max);
	}

	/**
	 * Opens plain sockets to http hosts, trying each address of the host in turn.
	 */
	private static class PlainConnectionOperator implements HttpClientConnectionOperator {

		@Override
		public void connect(ManagedHttpClientConnection conn, org.apache.http.HttpHost host,
				InetSocketAddress localAddress, int connectTimeout, SocketConfig socketConfig,
				HttpContext context) throws IOException {
			// Only http is accepted, unlike the library's default pool, whose scheme registry also
			// has https, so an https request fails here with UnsupportedSchemeException.
			if (!"http".equalsIgnoreCase(host.getSchemeName())) {
				throw new UnsupportedSchemeException(host.getSchemeName() + " protocol is not supported");
			}
			int port = DefaultSchemePortResolver.INSTANCE.resolve(host);
			InetAddress[] addresses = host.getAddress() != null ? new InetAddress[] { host.getAddress() }
					: SystemDefaultDnsResolver.INSTANCE.resolve(host.getHostName());
			PlainConnectionSocketFactory factory = PlainConnectionSocketFactory.getSocketFactory();
			for (int i = 0; i < addresses.length; i++) {
				boolean last = i == addresses.length - 1;
				Socket sock = factory.createSocket(context);
				sock.setSoTimeout(socketConfig.getSoTimeout());
				sock.setReuseAddress(socketConfig.isSoReuseAddress());
				sock.setTcpNoDelay(socketConfig.isTcpNoDelay());
				sock.setKeepAlive(socketConfig.isSoKeepAlive());
				if (socketConfig.getSoLinger() >= 0) {
					sock.setSoLinger(true, socketConfig.getSoLinger());
				}
				conn.bind(sock);
				InetSocketAddress remoteAddress = new InetSocketAddress(addresses[i], port);
				try {
					sock = factory.connectSocket(connectTimeout, sock, host, remoteAddress, localAddress,
							context);
					conn.bind(sock);
					return;
				} catch (SocketTimeoutException e) {
					if (last) {
						ConnectTimeoutException ex = new ConnectTimeoutException("Connect to "
								+ remoteAddress + " timed out");
						ex.initCause(e);
						throw ex;
					}
				} catch (ConnectException e) {
					if (last) {
						HttpHostConnectException ex = new HttpHostConnectException("Connect to "
								+ remoteAddress + " refused: " + e.getMessage());
						ex.initCause(e);
						throw ex;
					}
				}
			}
		}

		/**
		 * Any upgrade throws in this stub, because it has no layered scheme such as https.
		 */
		@Override
		public void upgrade(ManagedHttpClientConnection conn, org.apache.http.HttpHost host,
				HttpContext context) throws IOException {
			throw new UnsupportedSchemeException(host.getSchemeName()
					+ " protocol does not support connection upgrade");
		}
	}
}
