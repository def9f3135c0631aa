// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.cookie;

/**
 * A cookie received from a server.
 */
public interface Cookie {

	String getName();

	String getValue();

	String getDomain();
}
