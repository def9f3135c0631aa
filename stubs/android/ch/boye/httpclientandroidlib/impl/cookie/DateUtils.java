// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.impl.cookie;

import java.util.Date;

/**
 * Date formatting in GMT.
 */
public final class DateUtils {

	private DateUtils() {
	}

	public static String formatDate(Date date, String pattern) {
		return org.apache.http.client.utils.DateUtils.formatDate(date, pattern);
	}
}
