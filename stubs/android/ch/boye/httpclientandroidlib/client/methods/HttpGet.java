// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client.methods;

/**
 * A GET request.
 */
public class HttpGet extends org.apache.http.client.methods.HttpGet implements HttpUriRequest {

	public HttpGet(String uri) {
		super(uri);
	}
}
