// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib;

/**
 * A response; an Apache HttpResponse whose entity is this package's HttpEntity.
 */
public interface HttpResponse extends org.apache.http.HttpResponse {

	@Override
	HttpEntity getEntity();
}
