/*
 * Performs one HTTP request with a caller-supplied client and hands the result to a callback.
 * run() calls access() for a multipart POST or accessByGet() for a GET and stores the returned
 * text in mResult. It then posts runCallBack to UnSerialVariable.HANDLER, which calls onFail or
 * onReceive depending on mIsErrorCaught. Both request methods first wait while lock() is in effect
 * unless the lock is ignored, and post UI runnables for status 417 and 408. They also copy cookies
 * into the WebView store after a successful login action, and turn exceptions into message strings
 * through processException.
 */
package com.aldelin.sgcp.util.http;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.NoHttpResponseException;
import ch.boye.httpclientandroidlib.client.ClientProtocolException;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.conn.ConnectTimeoutException;
import ch.boye.httpclientandroidlib.conn.HttpHostConnectException;
import ch.boye.httpclientandroidlib.cookie.Cookie;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpSender implements Runnable, Cancelable {
	/**
	 * Public and static, so shared by all senders; the request methods set it to an empty string
	 * after a successful login response.
	 */
	public static String COOKIE;

	/**
	 * 空闲时间为 {@value}
	 */
	private static final long IDLE_TIME = 5;

	private DefaultHttpClient mClient = null;
	private String mAction = null;
	private String mResult = null;
	private List<BasicNameValuePair> mParams = null;
	private List<File> mFiles = null;
	/**
	 * Reset for each request: true for a non-200 status or a caught exception, except
	 * NoHttpResponseException, which clears it. runCallBack reads it to choose onFail or
	 * onReceive.
	 */
	private boolean mIsErrorCaught = false;
	private boolean mIgnoreLock = false;
	private boolean mPostRequest = true;
	/**
	 * When true, files come from mFileEntities with each part named by its map key; otherwise they
	 * come from mFiles as parts named file.
	 */
	private boolean mIsMultiFiles = false;
	private Map<String, List<File>> mFileEntities = null;
	/**
	 * Holds 1 while lock() is in effect and 0 otherwise; the request methods poll it once a second
	 * before sending.
	 */
	private AtomicInteger mLock = new AtomicInteger(0);

	private Context mContext;
	private HttpCallback mHttpCallback;
	/**
	 * Not interpreted here; passed back unchanged to the callback.
	 */
	private int[] mTags;

	public HttpSender(Context context, DefaultHttpClient client, String action,
			List<BasicNameValuePair> params, List<File> files, boolean ignoreLock,
			boolean postRequest, HttpCallback callback, int... tags) {
		mContext = context;
		mClient = client;
		mAction = action;
		mParams = params;
		mFiles = files;
		mIgnoreLock = ignoreLock;
		mTags = tags;
		mHttpCallback = callback;
		mPostRequest = postRequest;
	}

	/**
	 * Multi-file variant: mFiles stays null and is later replaced by an empty list in access(), so
	 * only mFileEntities supplies files when isMultiFiles is true.
	 */
	public HttpSender(Context context, DefaultHttpClient client, String action,
			List<BasicNameValuePair> params, boolean isMultiFiles,
			Map<String, List<File>> fileEntities, boolean ignoreLock, boolean postRequest,
			HttpCallback callback, int... tags) {
		mContext = context;
		mClient = client;
		mAction = action;
		mParams = params;
		mIsMultiFiles = isMultiFiles;
		mFileEntities = fileEntities;
		mIgnoreLock = ignoreLock;
		mTags = tags;
		mHttpCallback = callback;
		mPostRequest = postRequest;
	}

	/**
	 * Reuses this sender for another request: a null action, params or callback keeps the previous
	 * value, while ignoreLock, postRequest and tags are always replaced; file settings are left as
	 * they were.
	 */
	public void updateParams(String action, List<BasicNameValuePair> params, boolean ignoreLock,
			boolean postRequest, HttpCallback callback, int... tags) {
		if (action != null) {
			mAction = action;
		}
		if (params != null) {
			mParams = params;
		}
		mIgnoreLock = ignoreLock;
		mTags = tags;
		if (callback != null) {
			mHttpCallback = callback;
		}
		mPostRequest = postRequest;
	}

	public static class HttpCharset {
		public static final String UTF_8 = "utf-8";
	}

	/**
	 * Makes later access() or accessByGet() calls on this sender wait until unlock(); a call
	 * already past its wait loop is not affected.
	 */
	public void lock() {
		mLock.set(1);
	}

	public void unlock() {
		mLock.set(0);
	}

	/**
	 * Blocking multipart POST that returns the response body or an error message. It returns null
	 * only if interrupted while waiting for the lock.
	 */
	public String access() {
		if (!mIgnoreLock) {
			int waitTime = 0;
			while (mLock.get() != 0) {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					return null;
				}
				// Stops waiting after 300 one-second sleeps, about five minutes, and sends the
				// request anyway.
				if (++waitTime == 300) {
					break;
				}
			}
		}
		// Null lists become empty so that getPostEntity can iterate them without checks.
		if (mParams == null) {
			mParams = new ArrayList<BasicNameValuePair>(0);
		}
		if (mFiles == null) {
			mFiles = new ArrayList<File>(0);
		}
		HttpPost post = null;
		try {
			mIsErrorCaught = false;
			post = new HttpPost(URLManager.getRealUrl(mAction));
			// Params are shown as a query string for the log only; the request itself carries them
			// in the multipart body.
			Debug.Log(post.getURI().toString() + URLManager.formatParamsForGetMethod(mParams));
			Debug.Log(mParams);
			post.setEntity(getPostEntity());
			HttpResponse response = mClient.execute(post); 
			// A 417 posts runToLogin to the handler. The body is still read and returned below as
			// a failure.
			if (response.getStatusLine().getStatusCode() == StatusCode.PARAMS_ERROR) {
				UnSerialVariable.HANDLER.post(runToLogin);
			}
			if (response.getStatusLine().getStatusCode() == StatusCode.TIME_OUT) {
				UnSerialVariable.HANDLER.post(timeOut);
			}
			if (response.getStatusLine().getStatusCode() == StatusCode.OK) {
				mIsErrorCaught = false;
				// Only the login action copies the client's cookies into the WebView cookie store.
				if (mAction.equals(URLManager.getAction(R.string.action_login))) {
					COOKIE = "";
					Debug.Log("setCookie");
					syncCookie();
				}

				String result = processResponse(response);
				return result;
			}
			// Any other status, including 417 and 408, is reported as a failure, but the body is
			// still returned as the result.
			mIsErrorCaught = true;
			String result = processResponse(response);
			return result;
		} catch (HttpHostConnectException e) {
			GlobalApplication.getInstance().writeErrorLogs(
					GlobalApplication.getInstance().fomatCrashInfo(e));
			mIsErrorCaught = true;
			UnSerialVariable.HANDLER.post(timeOut);
			String result = processException(e);
			return result;
		} catch (Exception e) {
			GlobalApplication.getInstance().writeErrorLogs(
					GlobalApplication.getInstance().fomatCrashInfo(e));
			mIsErrorCaught = true;
			Debug.Log(e);
			String result = processException(e);
			return result;
		} finally {
			if (post != null) {
				post.releaseConnection();
			}
			closeUselessConnection();
		}
	}

	private void showErrorMsg(int resId) {
		Utils.showTip(resId, true);
	}

	/**
	 * Runs on the handler's thread and does nothing without a context. FLAG_ACTIVITY_NEW_TASK lets
	 * startActivity work from a non-activity context, and CLEAR_TOP removes activities above an
	 * existing LoginActivity.
	 */
	Runnable runToLogin = new Runnable() {
		@Override
		public void run() {
			if (mContext != null) {
				showErrorMsg(R.string.error_duplicate_user);
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	};

	/**
	 * Builds the body: a mobileClient=true text part first, then one UTF-8 text part per param,
	 * then the file parts. A param whose encoding fails is logged and skipped.
	 */
	private MultipartEntity getPostEntity() {
		MultipartEntity entity = new MultipartEntity();
		try {
			entity.addPart("mobileClient", new StringBody("true", Charset.forName("utf-8")));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		for (BasicNameValuePair param : mParams) {
			try {
				entity.addPart(param.getName(),
						new StringBody(param.getValue(), Charset.forName(HttpCharset.UTF_8)));
			} catch (UnsupportedEncodingException e) {
				GlobalApplication.getInstance().writeErrorLogs(
						GlobalApplication.getInstance().fomatCrashInfo(e));
				e.printStackTrace();
			}
		}
		// Example: {"img": [a, b]} yields two file parts both named img; without multi-files,
		// every file in mFiles becomes a part named file.
		if (mIsMultiFiles) {
			Set<String> key = mFileEntities.keySet();
			for (String k : key) {
				List<File> value = mFileEntities.get(k);
				for (File file : value) {
					entity.addPart(k, new FileBody(file));
				}
			}
		} else {
			for (File file : mFiles) {
				entity.addPart("file", new FileBody(file));
			}
		}
		return entity;
	}

	/**
	 * Copies each cookie from the client's store into the WebView CookieManager as name=value;
	 * domain=..., syncing after each one; an empty store leaves WebView untouched.
	 */
	private void syncCookie() {
		List<Cookie> cookies = mClient.getCookieStore().getCookies();
		if (!cookies.isEmpty()) {
			CookieSyncManager.createInstance(GlobalApplication.getInstance());
			CookieManager cookieManager = CookieManager.getInstance();
			for (Cookie cookie : cookies) {
				String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain="
						+ cookie.getDomain();
				cookieManager.setCookie(URLManager.getRealUrl(""), cookieString);
				CookieSyncManager.getInstance().sync();
			}
		}
	}

	/**
	 * Same flow and result rules as access(), but as a GET: mParams and files are not sent, only
	 * the action string, which may already carry a query.
	 */
	public String accessByGet() {
		if (!mIgnoreLock) {
			int waitTime = 0;
			while (mLock.get() != 0) {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					return null;
				}
				if (++waitTime == 300) {
					break;
				}
			}
		}
		HttpGet get = null;
		try {
			mIsErrorCaught = false;
			String action = mAction;
			// Adds mobileClient=true with & when a query already exists, so list?page=2 becomes
			// list?page=2&mobileClient=true; otherwise it starts the query with ?.
			if (action.indexOf("?") != -1) {
				action = action + "&mobileClient=true";
			} else {
				action = action + "?mobileClient=true";
			}
			get = new HttpGet(URLManager.getRealUrl(action));
			Debug.Log(get.getURI().toString());
			HttpResponse response = mClient.execute(get);
			if (response.getStatusLine().getStatusCode() == StatusCode.PARAMS_ERROR) {
				UnSerialVariable.HANDLER.post(runToLogin);
			}
			if (response.getStatusLine().getStatusCode() == StatusCode.TIME_OUT) {
				UnSerialVariable.HANDLER.post(timeOut);
			}
			if (response.getStatusLine().getStatusCode() == StatusCode.OK) {
				if (mAction.equals(URLManager.getAction(R.string.action_login))) {
					COOKIE = "";
					Debug.Log("setCookie");
					syncCookie();
				}

				String result = processResponse(response);
				return result;
			}
			mIsErrorCaught = true;
			String result = processResponse(response);
			return result;
		} catch (HttpHostConnectException e) {
			GlobalApplication.getInstance().writeErrorLogs(
					GlobalApplication.getInstance().fomatCrashInfo(e));
			mIsErrorCaught = true;
			UnSerialVariable.HANDLER.post(timeOut);
			String result = processException(e);
			return result;
		} catch (Exception e) {
			GlobalApplication.getInstance().writeErrorLogs(
					GlobalApplication.getInstance().fomatCrashInfo(e));
			mIsErrorCaught = true;
			Debug.Log(e);
			String result = processException(e);
			return result;
		} finally {
			if (get != null) {
				get.releaseConnection();
			}
			closeUselessConnection();
		}
	}

	/**
	 * Posted for status 408 and for HttpHostConnectException; shows the network-closed tip.
	 */
	Runnable timeOut = new Runnable() {
		@Override
		public void run() {
			showErrorMsg(R.string.error_net_closed);
		}
	};

	/**
	 * Maps an exception to the text handed to the callback. Specific types are tested before
	 * IOException, which several of them extend. NoHttpResponseException alone clears the error
	 * flag and yields "true", so the callback treats it as onReceive.
	 */
	private String processException(Exception e) {
		if (e instanceof SocketTimeoutException) {
			return Utils.getString(R.string.http_conn_timeout);
		} else if (e instanceof UnsupportedEncodingException) {
			return Utils.getString(R.string.http_encode_unsupport) + ":" + e.getLocalizedMessage();
		} else if (e instanceof ClientProtocolException) {
			return Utils.getString(R.string.http_protocal_ept) + ":" + e.getLocalizedMessage();
		} else if (e instanceof NoHttpResponseException) {
			mIsErrorCaught = false;
			return "true";
		} else if (e instanceof ConnectTimeoutException) {
			return Utils.getString(R.string.http_conn_timeout);
		} else if (e instanceof SocketException) {
			return Utils.getString(R.string.http_conn_timeout);
		} else if (e instanceof IOException) {
			return e.getLocalizedMessage();
		}
		return e.getMessage();
	}

	/**
	 * Called after every request; shutdown() is the only call here that closes the whole pool.
	 */
	public void closeUselessConnection() {
		mClient.getConnectionManager().closeExpiredConnections();
		mClient.getConnectionManager().closeIdleConnections(IDLE_TIME, TimeUnit.SECONDS);
	}

	public boolean isErrorCaught() {
		return mIsErrorCaught;
	}

	public String processResponse(HttpResponse response) {
		String result = HttpUtils.getResponseBodyAsString(response);
		Debug.Log(result);
		return result;
	}

	/**
	 * Posted by run() after the request finishes; reads the mResult and mIsErrorCaught written on
	 * the request's thread and passes mTags through.
	 */
	Runnable runCallBack = new Runnable() {
		@Override
		public void run() {
			if (mHttpCallback == null) {
				return;
			}
			if (mIsErrorCaught) {
				mHttpCallback.onFail(mResult, mTags);
			} else {
				mHttpCallback.onReceive(mResult, mTags);
			}
		}
	};

	/**
	 * Shuts down the connection manager of the client given to the constructor, which affects
	 * every user of that client.
	 */
	public void shutdown() {
		mClient.getConnectionManager().shutdown();
	}

	/**
	 * Of these codes, only OK, PARAMS_ERROR and TIME_OUT are checked in this class.
	 */
	public static class StatusCode {
		public static final int OK = 200;
		public static final int BAD_REQUEST = 400;
		public static final int NOT_FOUND = 404;
		public static final int MOVE_TEMPORARILY = 302;
		public static final int NOT_IMPLEMENTED = 502;
		public static final int PARAMS_ERROR = 417;
		public static final int UNAVAILIABLE = 505;
		public static final int TIME_OUT = 408;
	}

	/**
	 * Blocks on whatever thread runs it; only the callback is moved to the handler.
	 */
	@Override
	public void run() {
		mResult = mPostRequest ? access() : accessByGet();
		UnSerialVariable.HANDLER.post(runCallBack);
	}

	@Override
	public void cancel() {

	}

}
