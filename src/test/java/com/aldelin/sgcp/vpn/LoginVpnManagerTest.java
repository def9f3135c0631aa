/*
 * Runs the VPN login of LoginVpnManager against a local VpnGateway, started fresh for each test
 * and stopped afterwards. login opens the manager's progress dialog and starts a password login on
 * the SDK's auth manager. The tests then idle the main looper over and over until the expected
 * consent request, log line or toast appears. Results are read from the log lines tagged
 * LoginVpnManager, from the toast and from the success flag the listener sets.
 */
package com.aldelin.sgcp.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.server.vpn.VpnGateway;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.IConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/**
 * VPN login against the stand-in gateway. LoginVpnManager.startVPNInitAndLogin starts the login
 * only in the VPN flavor, not in this build, so each test makes its startPasswordAuthLogin call
 * itself with a gateway account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginVpnManagerTest {
	private VpnGateway mGateway;
	private URL mGatewayUrl;
	private Activity mActivity;
	/**
	 * Set only by the listener registered in login; it stays false until a login succeeds.
	 */
	private boolean mVpnSuccess;

	@Before
	public void setUp() throws Exception {
		mGateway = new VpnGateway();
		// start returns the port the gateway listens on, so the URL can be built only after it has
		// run.
		mGatewayUrl = new URL("https://" + VpnGateway.HOST + ":" + mGateway.start());
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Logs out and drops the status listeners before stopping the gateway, so nothing from
		// this test carries into the next one.
		LoginVpnManager.getInstance().vpnLogout();
		GarsadexAuthManager.getInstance().clearStatusChangedListener();
		mGateway.stop();
	}

	@Test
	public void loginBringsTheVpnOnline() throws Exception {
		login("wangge01", "123456");
		// The L3VPN tunnel waits for the VpnService consent, whose result the login screen passes on.
		ShadowActivity.IntentForResult consent = null;
		// Each idle sleeps 20 ms, so 500 rounds give the SDK at least ten seconds to ask for
		// consent.
		for (int i = 0; i < 500 && consent == null; i++) {
			idle();
			consent = shadowOf(mActivity).getNextStartedActivityForResult();
		}
		// Passing RESULT_OK with the consent's own request code acts as the user accepting the VPN
		// consent.
		LoginVpnManager.getInstance().onActivityResult(consent.requestCode, Activity.RESULT_OK, null);
		String online = mActivity.getString(R.string.str_vpn_online);
		for (int i = 0; i < 500 && !(mVpnSuccess && logged(online)); i++) {
			idle();
		}
		assertTrue(mVpnSuccess);
		assertTrue(logged(online));
		// The progress dialog that login showed must be gone once the VPN is online.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the gateway drops the tunnel and takes it back at once: reconnected; for longer: offline
		mGateway.tunnelOffline();
		mGateway.tunnelOnline();
		awaitLogged(R.string.str_vpn_reconnected);
		mGateway.tunnelOffline();
		awaitLogged(R.string.str_vpn_offline);
	}

	@Test
	public void wrongPasswordShowsTheFailure() throws Exception {
		login("wangge01", "654321");
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
		// The toast joins the login-failed string with the reason the gateway reported.
		assertEquals(mActivity.getString(R.string.str_login_failed) + "用户名或密码错误",
				ShadowToast.getTextOfLatestToast());
		assertFalse(mVpnSuccess);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private void login(String userName, String password) throws Exception {
		LoginVpnManager.getInstance().vpnLoginListener(new LoginVpnManager.VPNLoginListener() {
			@Override
			public void onLoginVpnSuccess() {
				mVpnSuccess = true;
			}
		}).startVPNInitAndLogin(mActivity);
		// startVPNInitAndLogin shows the progress dialog even in this build, where it does not
		// start the login itself.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		GarsadexAuthManager.getInstance().startPasswordAuthLogin(mActivity.getApplication(), mActivity,
				IConstants.VPNMode.L3VPN, mGatewayUrl, userName, password);
	}

	private static boolean logged(String message) {
		// Only entries tagged LoginVpnManager are searched, and the message must match exactly.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoginVpnManager")) {
			if (message.equals(item.msg)) {
				return true;
			}
		}
		return false;
	}

	private void awaitLogged(int status) throws InterruptedException {
		String message = mActivity.getString(status);
		for (int i = 0; i < 500 && !logged(message); i++) {
			idle();
		}
		// The message doubles as the failure text, so a timeout names the status that never
		// appeared.
		assertTrue(message, logged(message));
	}

	/** Runs what the SDK threads posted to the main thread, then gives them time. */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(20);
	}
}
