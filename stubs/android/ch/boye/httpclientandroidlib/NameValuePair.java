// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib;

/**
 * A name and value pair, as used for request parameters.
 */
public interface NameValuePair extends org.apache.http.NameValuePair {
}
