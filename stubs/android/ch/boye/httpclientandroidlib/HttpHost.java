// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib;

/**
 * A target host: name, port and scheme.
 */
public final class HttpHost {

	private final String mHostName;
	private final int mPort;
	private final String mSchemeName;

	public HttpHost(String hostname, int port) {
		mHostName = hostname;
		mPort = port;
		mSchemeName = "http";
	}

	public String getHostName() {
		return mHostName;
	}

	public int getPort() {
		return mPort;
	}

	public String getSchemeName() {
		return mSchemeName;
	}
}
