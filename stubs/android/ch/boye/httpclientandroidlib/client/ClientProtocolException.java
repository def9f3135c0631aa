// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client;

import java.io.IOException;

/**
 * The request or the response broke the HTTP protocol.
 */
public class ClientProtocolException extends IOException {

	private static final long serialVersionUID = 1L;

	public ClientProtocolException(String message, Throwable cause) {
		super(message, cause);
	}
}
