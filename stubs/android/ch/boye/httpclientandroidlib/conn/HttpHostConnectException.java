// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.conn;

import java.net.ConnectException;

/**
 * The server refused the connection.
 */
public class HttpHostConnectException extends ConnectException {

	private static final long serialVersionUID = 1L;

	public HttpHostConnectException(String message) {
		super(message);
	}
}
