// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.message;

import ch.boye.httpclientandroidlib.NameValuePair;

/**
 * A request parameter: name and value.
 */
public class BasicNameValuePair extends org.apache.http.message.BasicNameValuePair implements NameValuePair {

	private static final long serialVersionUID = 1L;

	public BasicNameValuePair(String name, String value) {
		super(name, value);
	}
}
