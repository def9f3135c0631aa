// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client.params;

/**
 * Names of cookie policies; each is also the name of an Apache cookie spec.
 */
public final class CookiePolicy {

	public static final String BROWSER_COMPATIBILITY = org.apache.http.client.config.CookieSpecs.BROWSER_COMPATIBILITY;

	private CookiePolicy() {
	}
}
