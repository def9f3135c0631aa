// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;

import java.io.IOException;

/**
 * Sends requests and returns their responses.
 */
public interface HttpClient {

	HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException;
}
