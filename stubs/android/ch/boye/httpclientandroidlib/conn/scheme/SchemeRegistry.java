// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.conn.scheme;

import java.util.HashMap;
import java.util.Map;

/**
 * The known schemes, by name.
 */
public final class SchemeRegistry {

	private final Map<String, Scheme> mSchemes = new HashMap<String, Scheme>();

	/**
	 * Registers a scheme and returns the one it replaces, or null.
	 */
	public synchronized Scheme register(Scheme scheme) {
		return mSchemes.put(scheme.getName(), scheme);
	}
}
