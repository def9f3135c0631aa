/*
 * Runs a password VPN login through the mSFManager auth singleton and shows its progress on the
 * calling Activity. startVPNInitAndLogin records the Activity, registers this object for login
 * results, shows a blocking spinner, adds a status listener and starts the login. The library then
 * calls onLoginSuccess or onLoginFailed. Both dismiss the spinner; failure shows a toast, and
 * success is passed on to the VPNLoginListener given to vpnLoginListener. Every callback uses the
 * Activity from the latest start call.
 */
package com.aldelin.sgcp.vpn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.BaseMessage;
import com.garsadex.ssl.IConstants;
import com.garsadex.ssl.LoginResultListener;
import com.garsadex.ssl.OnStatusChangedListener;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuthManager;
import com.garsadex.ssl.StatusChangedReason;
import com.garsadex.ssl.common.ErrorCode;
import com.aldelin.sgcp.BuildConfig;
import com.aldelin.sgcp.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Singleton that runs the GarsadexAuthManager password login and reports the result through the
 * LoginResultListener callbacks below.
 */
public class LoginVpnManager implements LoginResultListener {

	private static final String TAG = "LoginVpnManager";

	/**
	 * The JVM initializes this holder once, on the first getInstance call, so the instance is
	 * created lazily without explicit locking.
	 */
	private static class LoginVpnManagerHolder {
		private static LoginVpnManager INSTANCE = new LoginVpnManager();
	}

	private GarsadexAuthManager mSFManager;
	private Activity mActivity;
	private URL mVpnAddressURL;
	private String mHbUserName;
	private String mHbUserPassword;
	private String mXtUserName;
	private String mXtUserPassword;
	private IConstants.VPNMode mVpnMode;
	private ProgressDialog mProgressDialog;

	private LoginVpnManager() {
		this.mVpnAddressURL = null;
		this.mHbUserName = "<HB_VPN_USER>";
		this.mHbUserPassword = "<HB_VPN_PASSWORD>";
		this.mXtUserName = "<XT_VPN_USER>";
		this.mXtUserPassword = "<XT_VPN_PASSWORD>";
		this.mVpnMode = IConstants.VPNMode.L3VPN;
		this.mProgressDialog = null;
		try {
			// The sgcp.vpn.url system property overrides the default server. Text that is not a
			// valid URL only prints the exception and leaves mVpnAddressURL null.
			mVpnAddressURL = new URL(System.getProperty("sgcp.vpn.url", "https://203.0.113.10:8888"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	public static LoginVpnManager getInstance() {
		return LoginVpnManagerHolder.INSTANCE;
	}

	public void startVPNInitAndLogin(Activity mActivity) {
		this.mActivity = mActivity;
		if (this.mActivity.isFinishing()) {
			return;
		}
		// Runs before the dialog and the login call: the dialog reads mActivity, and login results
		// reach this object only once it is registered.
		initLoginParms();
		createWaitingProgressDialog();
		try {
			addStatusChangedListener();
			// Only the hebei_vpn_mobile flavor issues the login call; other flavors show the
			// spinner without starting one.
			if (BuildConfig.FLAVOR.equals("hebei_vpn_mobile")) {
				mSFManager.startPasswordAuthLogin(mActivity.getApplication(), mActivity, mVpnMode,
						mVpnAddressURL, mHbUserName, mHbUserPassword);
			}
		} catch (SFException e2) {
			// A synchronous failure means no result callback will arrive, so the spinner is closed
			// here.
			cancelWaitingProgressDialog();
			Log.error(TAG, "SFException:%s", e2);
		}
	}

	/**
	 * 初始化vpn的登录参数
	 */
	private void initLoginParms() {
		this.mSFManager = GarsadexAuthManager.getInstance();
		try {
			this.mSFManager.setLoginResultListener(this);
		} catch (SFException e1) {
			Log.info(TAG, "SFException:%s", e1);
		}
		this.mSFManager.setAuthConnectTimeOut(15);
	}

	/**
	 * vpn未登录之前请等待的dialog
	 */
	protected void createWaitingProgressDialog() {
		// A new dialog is built only when none is showing, so repeated starts do not stack
		// spinners. Because it is not cancelable, only a login result or a start failure closes
		// it.
		if (mProgressDialog == null || !mProgressDialog.isShowing()) {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(mActivity.getString(R.string.str_waiting));
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	/**
	 * vpn未登录之前的等待dialog进行取消
	 */
	protected void cancelWaitingProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * vpn 状态动态监听
	 */
	private void addStatusChangedListener() throws SFException {
		mSFManager.addStatusChangedListener(new OnStatusChangedListener() {
			@Override
			public void onStatusCallback(IConstants.VPNStatus authStatus, StatusChangedReason reason) {
				// Other statuses keep desc empty and log an empty line.
				String desc = "";
				switch (authStatus) {
				case VPNONLINE:
					desc = mActivity.getString(R.string.str_vpn_online);
					break;
				case VPNOFFLINE:
					desc = mActivity.getString(R.string.str_vpn_offline);
					break;
				case VPNRECONNECTED:
					desc = mActivity.getString(R.string.str_vpn_reconnected);
					break;
				default:
					break;
				}
				Log.info(TAG, desc);
			}
		});
	}

	/**
	 * vpn登录失败时回调方法
	 */
	@Override
	public void onLoginFailed(ErrorCode errorCode, String message) {
		cancelWaitingProgressDialog();
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(mActivity, mActivity.getString(R.string.str_login_failed) + message,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mActivity, R.string.str_login_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * vpn登录成功时回调方法
	 */
	@Override
	public void onLoginSuccess() {
		cancelWaitingProgressDialog();

		if (mVPNLoginListener != null) {
			mVPNLoginListener.onLoginVpnSuccess();
		}
	}

	VPNLoginListener mVPNLoginListener;

	/**
	 * 定义接口
	 */
	public interface VPNLoginListener {
		public void onLoginVpnSuccess();
	}

	/**
	 * 通过此方法获取 VPNListener 的实例 ，并在 onLoginVpnSuccess登录成功 要执行的动作
	 */
	public LoginVpnManager vpnLoginListener(VPNLoginListener mVPNLoginListener) {
		this.mVPNLoginListener = mVPNLoginListener;
		// Returns this for chaining, e.g.
		// getInstance().vpnLoginListener(l).startVPNInitAndLogin(activity).
		return this;
	}

	@Override
	public void onLoginProcess(int process, BaseMessage mesg) {
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 1) {
			mSFManager.onActivityResult(requestCode, resultCode);
		}
	}

	public void vpnLogout() {
		try {
			// mSFManager stays null until the first start, so a logout before then does nothing;
			// any exception from the library is discarded.
			if (mSFManager != null) {
				mSFManager.vpnLogout();
			}
		} catch (Exception e) {
		}
	}

}
