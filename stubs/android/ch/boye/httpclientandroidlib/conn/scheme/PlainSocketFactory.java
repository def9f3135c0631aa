// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.conn.scheme;

/**
 * The factory of plain (not encrypted) sockets, named by a Scheme.
 */
public final class PlainSocketFactory {

	private static final PlainSocketFactory INSTANCE = new PlainSocketFactory();

	private PlainSocketFactory() {
	}

	public static PlainSocketFactory getSocketFactory() {
		return INSTANCE;
	}
}
