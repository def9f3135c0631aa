// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib;

/**
 * The body of a request or response; an Apache HttpEntity, so Apache helpers such as
 * org.apache.http.util.EntityUtils accept it.
 */
public interface HttpEntity extends org.apache.http.HttpEntity {
}
