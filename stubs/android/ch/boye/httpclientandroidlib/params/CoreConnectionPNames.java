// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.params;

/**
 * Names of connection settings; values are Integers in milliseconds.
 */
public interface CoreConnectionPNames {

	String CONNECTION_TIMEOUT = "http.connection.timeout";

	String SO_TIMEOUT = "http.socket.timeout";
}
