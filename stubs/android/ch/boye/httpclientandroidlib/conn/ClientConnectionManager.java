// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.conn;

import org.apache.http.conn.HttpClientConnectionManager;

/**
 * Manages the connections of a client (closeExpiredConnections, closeIdleConnections,
 * shutdown); an Apache HttpClientConnectionManager.
 */
public interface ClientConnectionManager extends HttpClientConnectionManager {
}
