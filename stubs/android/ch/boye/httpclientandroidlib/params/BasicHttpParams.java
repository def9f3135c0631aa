// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.params;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpParams kept in a map.
 */
public class BasicHttpParams implements HttpParams {

	private final Map<String, Object> mParameters = new HashMap<String, Object>();

	@Override
	public Object getParameter(String name) {
		return mParameters.get(name);
	}

	@Override
	public HttpParams setParameter(String name, Object value) {
		mParameters.put(name, value);
		return this;
	}
}
