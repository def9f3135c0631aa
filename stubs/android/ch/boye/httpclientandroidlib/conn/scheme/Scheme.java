// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.conn.scheme;

/**
 * A protocol scheme: its name, default port and socket factory.
 */
public final class Scheme {

	private final String mName;
	private final int mDefaultPort;
	private final PlainSocketFactory mSocketFactory;

	public Scheme(String name, int port, PlainSocketFactory factory) {
		mName = name.toLowerCase();
		mDefaultPort = port;
		mSocketFactory = factory;
	}

	public String getName() {
		return mName;
	}
}
