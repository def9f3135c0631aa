// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client.params;

import ch.boye.httpclientandroidlib.params.HttpParams;

/**
 * Client settings kept in HttpParams.
 */
public final class HttpClientParams {

	private static final String COOKIE_POLICY = "http.protocol.cookie-policy";

	private HttpClientParams() {
	}

	public static void setCookiePolicy(HttpParams params, String cookiePolicy) {
		params.setParameter(COOKIE_POLICY, cookiePolicy);
	}

	public static String getCookiePolicy(HttpParams params) {
		return (String) params.getParameter(COOKIE_POLICY);
	}
}
