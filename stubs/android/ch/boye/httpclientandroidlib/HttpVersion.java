// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib;

import org.apache.http.ProtocolVersion;

/**
 * An HTTP protocol version.
 */
public final class HttpVersion extends ProtocolVersion {

	private static final long serialVersionUID = 1L;

	public static final HttpVersion HTTP_1_1 = new HttpVersion(1, 1);

	public HttpVersion(int major, int minor) {
		super("HTTP", major, minor);
	}
}
