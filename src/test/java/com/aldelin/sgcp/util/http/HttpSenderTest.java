/*
 * Runs HttpSender requests against the app's server from a Robolectric test: a login followed by a
 * user info request on the same factory, and a user info request without any login. Helpers from
 * AppTestCase wait for the started activity and for the toast.
 */
package com.aldelin.sgcp.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.aldelin.sgcp.AppTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.bean.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class HttpSenderTest extends AppTestCase {

	/**
	 * Each sender gets a freshly set up LoginActivity and the HTTP client of the factory passed
	 * in; the action is a string resource resolved to its text.
	 */
	private HttpSender sender(HttpFactory factory, int action, List<BasicNameValuePair> params) {
		return new HttpSender(Robolectric.buildActivity(LoginActivity.class).setup().get(), factory.getHttpClient(), app.getString(action), params, null, true, true, null);
	}

	@Test
	public void loginOpensASessionThatLaterRequestsUse() throws Exception {
		HttpFactory factory = HttpFactory.getNewInstance();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userName", "wangge01"));
		params.add(new BasicNameValuePair("password", "123456"));
		HttpSender login = sender(factory, R.string.action_login, params);
		login.access();
		assertFalse(login.isErrorCaught());

		// This sender is built on the same factory as the login, so it uses the same client; it
		// has no parameters and is sent with accessByGet.
		HttpSender info = sender(factory, R.string.action_get_user_info, null);
		String json = info.accessByGet();
		assertFalse(info.isErrorCaught());
		assertEquals("李华", new Gson().fromJson(json, User.class).getName());
	}

	@Test
	public void withoutASessionTheAppGoesBackToLogin() throws Exception {
		// A fresh factory that never logged in: the request must fail, send the user back to
		// LoginActivity and show the duplicate-user message.
		HttpSender info = sender(HttpFactory.getNewInstance(), R.string.action_get_user_info, null);
		info.access();
		assertTrue(info.isErrorCaught());
		Intent login = waitStarted(LoginActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		waitToast(app.getString(R.string.error_duplicate_user));
	}
}
