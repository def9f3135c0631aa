/*
 * Base HTTP callback that reports a failure by showing the connection string as a tip; subclasses
 * supply the rest.
 */
package com.aldelin.sgcp.android.helper.http;

import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;

public abstract class SimpleHttpCallback implements HttpCallback {

	@Override
	public void onFail(String connection, int... codes) {
		Utils.showTip(connection, false);
	}

}
