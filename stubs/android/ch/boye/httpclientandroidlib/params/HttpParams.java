// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.params;

/**
 * Named settings for a client.
 */
public interface HttpParams {

	Object getParameter(String name);

	HttpParams setParameter(String name, Object value);
}
