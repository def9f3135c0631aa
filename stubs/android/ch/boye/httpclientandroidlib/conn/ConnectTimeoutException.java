// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.conn;

import java.io.InterruptedIOException;

/**
 * Connecting to the server took longer than the connect timeout.
 */
public class ConnectTimeoutException extends InterruptedIOException {

	private static final long serialVersionUID = 1L;

	public ConnectTimeoutException(String message) {
		super(message);
	}
}
