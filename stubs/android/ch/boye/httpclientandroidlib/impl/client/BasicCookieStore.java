// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.cookie.Cookie;

import java.util.ArrayList;
import java.util.List;

/**
 * The cookies of one client, kept in an Apache BasicCookieStore that the client fills from
 * Set-Cookie and sends back with every request.
 */
public class BasicCookieStore implements CookieStore {

	private final org.apache.http.impl.client.BasicCookieStore mStore = new org.apache.http.impl.client.BasicCookieStore();

	org.apache.http.client.CookieStore getStore() {
		return mStore;
	}

	/**
	 * The unexpired cookies, as a snapshot.
	 */
	@Override
	public List<Cookie> getCookies() {
		List<org.apache.http.cookie.Cookie> cookies = mStore.getCookies();
		List<Cookie> result = new ArrayList<Cookie>(cookies.size());
		for (org.apache.http.cookie.Cookie cookie : cookies) {
			result.add(new CookieAdapter(cookie));
		}
		return result;
	}

	private static class CookieAdapter implements Cookie {

		private final org.apache.http.cookie.Cookie mCookie;

		CookieAdapter(org.apache.http.cookie.Cookie cookie) {
			mCookie = cookie;
		}

		@Override
		public String getName() {
			return mCookie.getName();
		}

		@Override
		public String getValue() {
			return mCookie.getValue();
		}

		@Override
		public String getDomain() {
			return mCookie.getDomain();
		}
	}
}
