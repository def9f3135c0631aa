/*
 * Builds absolute server URLs from relative action paths using HttpConfing.HOST and PORT, and
 * renders parameter lists as a query string.
 */
package com.aldelin.sgcp.util.http;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.aldelin.sgcp.util.Utils;

import java.util.List;
import java.util.Properties;

/**
 * 网络地址管理类
 */
public final class URLManager {
	/**
	 * URL格式
	 */
	private static final String URL_FORMAT = "http://%s:%s%s";
	private static final String URL_FORMAT_NOPORT = "http://%s%s";

	private static Properties properties = new Properties();

	/**
	 * Action paths are stored as string resources; this looks one up by id.
	 */
	public static final String getAction(int resId) {
		return Utils.getString(resId);
	}

	/**
	 * 得到真实的访问地址
	 */
	public static String getRealUrl(String url) {
		// Null gives null and anything starting with http is returned as is; otherwise a leading
		// slash is ensured.
		if (url == null) {
			return null;
		} else if (url.startsWith("http")) {
			return url;
		} else if (!url.startsWith("/")) {
			url = "/" + url;
		}
		if (HttpConfing.PORT != null && !"80".equals(HttpConfing.PORT)
				|| HttpConfing.PORT != null && "8080".equals(HttpConfing.PORT)
				|| HttpConfing.PORT != null && "8090".equals(HttpConfing.PORT)) {
			return String
					.format(URL_FORMAT, HttpConfing.HOST, HttpConfing.PORT, url);
		} else {
			return String.format(URL_FORMAT_NOPORT, HttpConfing.HOST, url);
		}
	}

	/**
	 * Example: [a=1, b=2] gives ?a=1&b=2, and an empty list gives an empty string; values are
	 * appended without encoding.
	 */
	public static String formatParamsForGetMethod(List<BasicNameValuePair> paramList) {
		StringBuilder sb = null;
		for (BasicNameValuePair pair : paramList) {
			if (sb == null) {
				sb = new StringBuilder();
				sb.append("?");
			} else {
				sb.append("&");
			}
			sb.append(pair.getName());
			sb.append("=");
			sb.append(pair.getValue());
		}
		return sb == null ? "" : sb.toString();
	}

}
