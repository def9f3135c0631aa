// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.params;

/**
 * Names of protocol settings.
 */
public interface CoreProtocolPNames {

	String PROTOCOL_VERSION = "http.protocol.version";

	String HTTP_CONTENT_CHARSET = "http.protocol.content-charset";
}
