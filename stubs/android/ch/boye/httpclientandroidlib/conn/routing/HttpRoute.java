// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.conn.routing;

import ch.boye.httpclientandroidlib.HttpHost;

/**
 * A direct route to a target host.
 */
public final class HttpRoute {

	private final HttpHost mTargetHost;

	public HttpRoute(HttpHost target) {
		mTargetHost = target;
	}

	public HttpHost getTargetHost() {
		return mTargetHost;
	}
}
