// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.client.methods;

/**
 * A request with its target URI; an Apache HttpUriRequest.
 */
public interface HttpUriRequest extends org.apache.http.client.methods.HttpUriRequest {
}
