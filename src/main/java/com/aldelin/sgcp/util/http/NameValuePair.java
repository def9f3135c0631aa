/*
 * Subclass of BasicNameValuePair that only forwards name and value to the parent constructor.
 */
package com.aldelin.sgcp.util.http;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

public class NameValuePair extends BasicNameValuePair {

	private static final long serialVersionUID = 1L;

	public NameValuePair(String name, String value) {
		super(name, value);
	}

}
