package com.aldelin.sgcp.android.helper;

/**
 * 界面逻辑的公共小工具
 */
public class CommonUtils {

	/**
	 * The builder's text without its trailing comma, e.g. "3,7," gives "3,7". The builder itself
	 * is left unchanged.
	 */
	public static String removeLastComma(StringBuilder builder) {
		if (builder == null) {
			return "";
		}
		String text = builder.toString();
		return text.endsWith(",") ? text.substring(0, text.length() - 1) : text;
	}
}
