/*
 * Tests the login screen. A successful login as wangge01 fills the CommonVariable session and
 * stores the account name, an encoded password and the permissions; a plain password left by an
 * earlier login is removed. The second test walks through the tips for an empty user name, an
 * empty password, a wrong password and an unreachable port, then logs in.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.aldelin.sgcp.AppTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonVariable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void loginStoresTheSessionStateAndOpensTheMainScreen() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
		// a plain copy of the password an earlier login left
		prefs.edit().putString("forOtherPassword", "123456").commit();
		loginAs("wangge01", "123456");
		assertEquals("李华", CommonVariable.currentUser.getName());
		assertEquals("和平社区第一网格", CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgName());
		// The screen density is stored during login, so after it the value is above zero.
		assertTrue(CommonVariable.DENSITY > 0);
		assertEquals("wangge01", prefs.getString("accountsAlways", ""));
		// the password is kept only encrypted
		assertFalse(prefs.contains("forOtherPassword"));
		// The encoded password must be present and must not contain the plain text.
		assertFalse(prefs.getString("pwd_encoded", "").isEmpty());
		assertFalse(prefs.getString("pwd_encoded", "").contains("123456"));
		// Permissions are saved in sgcp_sp_name under permission_INFO followed by the user name.
		assertTrue(app.getSharedPreferences("sgcp_sp_name", Context.MODE_PRIVATE).getString("permission_INFOwangge01", "")
				.contains("ByGrid"));
	}

	@Test
	public void emptyFieldsWrongPasswordAndUnreachableServerShowTips() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText user = (EditText) login.findViewById(R.id.login_username);
		EditText password = (EditText) login.findViewById(R.id.login_password);
		EditText port = (EditText) login.findViewById(R.id.login_port);
		// Both fields are empty, so the user name is checked first and its tip shows.
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		user.setText("wangge01");
		login.findViewById(R.id.login_submit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		password.setText("bad");
		// With both fields filled, the server itself answers, and the wrong-password tip arrives
		// asynchronously.
		login.findViewById(R.id.login_submit).performClick();
		waitToast("用户名或密码错误");
		// Port 1 makes the request fail, and the timeout string is shown.
		port.setText("1");
		password.setText("123456");
		login.findViewById(R.id.login_submit).performClick();
		waitToast(app.getString(R.string.http_conn_timeout));
		// this.port is the test server's port, so the same credentials now log in.
		port.setText(String.valueOf(this.port));
		login.findViewById(R.id.login_submit).performClick();
		waitStarted(GuidanceByTabActivity.class);
	}
}
