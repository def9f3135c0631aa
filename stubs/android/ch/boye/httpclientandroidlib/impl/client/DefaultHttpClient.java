// Stand-in for httpclientandroidlib 1.x (ch.boye.httpclientandroidlib), written from this app's calls; the work is done by Apache HttpClient 4.5.
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NoHttpResponseException;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpUriRequest;
import ch.boye.httpclientandroidlib.client.params.HttpClientParams;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.BasicHttpParams;
import ch.boye.httpclientandroidlib.params.CoreConnectionPNames;
import ch.boye.httpclientandroidlib.params.CoreProtocolPNames;
import ch.boye.httpclientandroidlib.params.HttpParams;

import org.apache.http.ProtocolVersion;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;

/**
 * An HTTP client over a connection manager, with its own cookie store; timeouts, cookie policy
 * and protocol version come from its HttpParams.
 */
public class DefaultHttpClient implements HttpClient {

	private final ClientConnectionManager mConnManager;
	private final HttpParams mParams;
	private final BasicCookieStore mCookieStore = new BasicCookieStore();
	private final CloseableHttpClient mClient;

	public DefaultHttpClient() {
		this(new PoolingClientConnectionManager(), new BasicHttpParams());
	}

	/**
	 * Timeouts and cookie policy are read from params only once, here, so values set on params
	 * after construction never reach requests in this stub; the library's client reads its params
	 * on each request.
	 */
	public DefaultHttpClient(ClientConnectionManager conman, HttpParams params) {
		mConnManager = conman;
		mParams = params;
		RequestConfig.Builder config = RequestConfig.custom();
		Object connectTimeout = params.getParameter(CoreConnectionPNames.CONNECTION_TIMEOUT);
		if (connectTimeout instanceof Integer) {
			config.setConnectTimeout((Integer) connectTimeout);
		}
		Object soTimeout = params.getParameter(CoreConnectionPNames.SO_TIMEOUT);
		if (soTimeout instanceof Integer) {
			config.setSocketTimeout((Integer) soTimeout);
		}
		String cookiePolicy = HttpClientParams.getCookiePolicy(params);
		if (cookiePolicy != null) {
			config.setCookieSpec(cookiePolicy);
		}
		mClient = HttpClientBuilder.create()
				.setConnectionManager(conman)
				.setDefaultCookieStore(mCookieStore.getStore())
				.setDefaultRequestConfig(config.build())
				.disableContentCompression()
				.build();
	}

	public CookieStore getCookieStore() {
		return mCookieStore;
	}

	public ClientConnectionManager getConnectionManager() {
		return mConnManager;
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException, ClientProtocolException {
		Object version = mParams.getParameter(CoreProtocolPNames.PROTOCOL_VERSION);
		if (version instanceof ProtocolVersion && request instanceof HttpRequestBase) {
			((HttpRequestBase) request).setProtocolVersion((ProtocolVersion) version);
		}
		// Only Apache's ClientProtocolException and NoHttpResponseException are turned into this
		// package's types; any other IOException from the Apache client reaches the caller
		// unchanged.
		try {
			return new Response(mClient.execute(request));
		} catch (org.apache.http.client.ClientProtocolException e) {
			throw new ClientProtocolException(e.getMessage(), e.getCause() != null ? e.getCause() : e);
		} catch (org.apache.http.NoHttpResponseException e) {
			throw new NoHttpResponseException(e.getMessage());
		}
	}

	/**
	 * The response as this package's HttpResponse: status line, headers and entity of the Apache
	 * response. The entity still streams from the connection, which goes back to the pool once
	 * the content is read to the end (or the request is released).
	 */
	private static class Response extends BasicHttpResponse implements HttpResponse {

		Response(org.apache.http.HttpResponse response) {
			super(response.getStatusLine());
			setHeaders(response.getAllHeaders());
			setEntity(response.getEntity());
		}

		@Override
		public void setEntity(org.apache.http.HttpEntity entity) {
			super.setEntity(entity == null || entity instanceof HttpEntity ? entity : new Entity(entity));
		}

		@Override
		public HttpEntity getEntity() {
			return (HttpEntity) super.getEntity();
		}
	}

	private static class Entity extends HttpEntityWrapper implements HttpEntity {

		Entity(org.apache.http.HttpEntity entity) {
			super(entity);
		}
	}
}
