// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib;

import java.io.IOException;

/**
 * The server closed the connection without sending a response.
 */
public class NoHttpResponseException extends IOException {

	private static final long serialVersionUID = 1L;

	public NoHttpResponseException(String message) {
		super(message);
	}
}
