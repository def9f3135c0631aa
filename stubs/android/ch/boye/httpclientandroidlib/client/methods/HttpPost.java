// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client.methods;

/**
 * A POST request; its body is set with setEntity.
 */
public class HttpPost extends org.apache.http.client.methods.HttpPost implements HttpUriRequest {

	public HttpPost(String uri) {
		super(uri);
	}
}
