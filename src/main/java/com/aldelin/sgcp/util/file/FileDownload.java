/*
 * Opens HTTP GET streams for remote files, creating a new DefaultHttpClient on each call. The
 * two-argument form first asks the server's /attach/getAttachUrl.json endpoint to resolve the
 * given url, and it can insert a suffix before the file extension. The one-argument form fetches
 * the url directly. Both store the response's content length in a static field that
 * getContentLength reads back, and both return null when the request fails with an exception. The
 * caller reads and closes the returned stream.
 */
package com.aldelin.sgcp.util.file;

import android.util.Log;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class FileDownload {

    /**
     * Length of the most recent response body, shared by all calls; -1 until a response arrives,
     * and negative when the server doesn't give a length.
     */
    private static double mContentLength = -1;

    public static InputStream getInputStreamFromUrl(String url, String flag) {
        HttpClient client = new DefaultHttpClient();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("url", url);
        String result = new HttpSender(GlobalApplication.getInstance(),
                HttpFactory.getInstance().getHttpClient(),
                "/attach/getAttachUrl.json",
                HttpUtils.constructParameter(parameters),
                null,
                false,
                true,
                null,
                null).access();
        Log.i("csc", "realUrl=" + result);
        String url_ = result;
        try {
            // Backslash separators in the resolved address become forward slashes before the
            // request is built.
            url_ = url_.replace("\\", "/");
            HttpGet request;

            if (flag == null || "".equals(flag)) {
                request = new HttpGet(url_);
            } else {
                // The flag goes before the last dot: for .../photo.jpg with flag _small, the
                // request is for .../photo_small.jpg. An address with no dot makes substring
                // throw, and the catch turns that into null.
                request = new HttpGet(url_.substring(0, url_.lastIndexOf(".")) + flag + url_.substring(url_.lastIndexOf(".")));
            }

            Debug.Log(request.getURI() + "");
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            mContentLength = entity.getContentLength();
            if (entity != null) {
                return entity.getContent();
            }
        } catch (MalformedURLException e) {
            Debug.Log(e);
        } catch (IOException e) {
            Debug.Log(e);
        } catch (Exception e) {
            Log.e("csc", "getInputStreamFromUrl failed", e);
        }
        return null;
    }

    public static InputStream getInputStreamFromUrl(String url) {
        HttpClient client = new DefaultHttpClient();

        try {
            // A null url throws here; the exception is caught and the method returns null.
            url = url.replace("\\", "/");
            HttpGet request = new HttpGet(url);
            HttpResponse response = client.execute(request);
            HttpEntity entity = response.getEntity();
            mContentLength = entity.getContentLength();
            if (entity != null) {
                return entity.getContent();
            }
        } catch (MalformedURLException e) {
            Debug.Log(e);
        } catch (IOException e) {
            Debug.Log(e);
        } catch (Exception e) {
            Log.e("csc", "getInputStreamFromUrl failed", e);
        }
        return null;
    }

    public static double getContentLength() {
        return mContentLength;
    }
}
