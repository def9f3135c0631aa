package com.aldelin.sgcp.util.http;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.aldelin.sgcp.util.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求参数与响应内容的转换
 */
public class HttpUtils {

	/**
	 * One form parameter per map entry, the value as text. Entries with a null value are left
	 * out.
	 */
	public static List<BasicNameValuePair> constructParameter(Map<String, ?> params) {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		if (params == null) {
			return list;
		}
		for (Map.Entry<String, ?> entry : params.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			list.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		return list;
	}

	/**
	 * The whole response body as UTF-8 text, "" when there is none. A failed read throws an
	 * unchecked exception carrying the IOException, which the sender reports as an error.
	 */
	public static String getResponseBodyAsString(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		InputStream in = null;
		try {
			in = entity.getContent();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return new String(out.toByteArray(), HttpSender.HttpCharset.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Debug.Log(e);
				}
			}
		}
	}
}
