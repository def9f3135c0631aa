// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.cookie.Cookie;

import java.util.List;

/**
 * The cookies a client keeps between requests.
 */
public interface CookieStore {

	List<Cookie> getCookies();
}
