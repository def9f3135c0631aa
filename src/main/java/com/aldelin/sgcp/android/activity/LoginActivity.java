package com.aldelin.sgcp.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.aldelin.sgcp.BuildConfig;
import com.aldelin.sgcp.GlobalApplication;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.util.AESEncryptor;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.vpn.LoginVpnManager;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpConfing;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: account, password and the server address. A successful login keeps what the other
 * screens read (prefs "LoginActivity", the permissions in "sgcp_sp_name", the current user and
 * org list) and opens the main screen, staying below it on the back stack. When a gesture lock
 * is set, the saved pattern is asked for first and logs in with the saved account.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
		LockPatternView.OnPatternListener {

	/** The shown login screen; the main screen and the settings finish it on exit. */
	public static LoginActivity instance = null;

	/** Seed of pwd_encoded, the one PwdUpdateFragment decodes and re-encodes it with. */
	private static final String PWD_SEED = "AES_KEY_PLACEHOLDER";

	private SharedPreferences mSharedPreferences;
	private EditText mUserNameEdit;
	private EditText mPasswordEdit;
	private EditText mHostEdit;
	private EditText mPortEdit;
	private View mFormLayout;
	private View mLockLayout;
	private TextView mLockTipView;
	private LockPatternView mLockPatternView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		setContentView(R.layout.activity_login);
		mSharedPreferences = getSharedPreferences(
				LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		mUserNameEdit = (EditText) findViewById(R.id.login_username);
		mPasswordEdit = (EditText) findViewById(R.id.login_password);
		mHostEdit = (EditText) findViewById(R.id.login_host);
		mPortEdit = (EditText) findViewById(R.id.login_port);
		mFormLayout = findViewById(R.id.login_form_layout);
		mLockLayout = findViewById(R.id.login_lock_layout);
		mLockTipView = (TextView) findViewById(R.id.login_lock_tip);
		mLockPatternView = (LockPatternView) findViewById(R.id.login_lock_pattern);
		findViewById(R.id.login_submit).setOnClickListener(this);
		findViewById(R.id.login_use_password).setOnClickListener(this);
		mLockPatternView.setOnPatternListener(this);

		mUserNameEdit.setText(mSharedPreferences.getString("accountsAlways", ""));
		mHostEdit.setText(HttpConfing.HOST);
		mPortEdit.setText(HttpConfing.PORT);
		// The lock stands for the saved account, so it is asked only when one is saved.
		boolean askLock = mSharedPreferences.getBoolean("haveLock", false)
				&& !TextUtils.isEmpty(mSharedPreferences.getString("lockKey", ""))
				&& !TextUtils.isEmpty(mSharedPreferences.getString("accountsAlways", ""))
				&& !TextUtils.isEmpty(mSharedPreferences.getString("pwd_encoded", ""));
		showLock(askLock);
		// The VPN flavour reaches the server through the SSL-VPN: log in to it first.
		if ("hebei_vpn_mobile".equals(BuildConfig.FLAVOR)) {
			LoginVpnManager.getInstance().startVPNInitAndLogin(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ("hebei_vpn_mobile".equals(BuildConfig.FLAVOR)) {
			LoginVpnManager.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A CLEAR_TOP start makes a new login screen before this one is destroyed.
		if (instance == this) {
			instance = null;
		}
	}

	private void showLock(boolean show) {
		mLockLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		mFormLayout.setVisibility(show ? View.GONE : View.VISIBLE);
		mLockTipView.setText(R.string.login_lock_tip);
		mLockPatternView.clearPattern();
		mLockPatternView.enableInput();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			submit();
			break;
		case R.id.login_use_password:
			showLock(false);
			break;
		default:
			break;
		}
	}

	private void submit() {
		String userName = mUserNameEdit.getText().toString().trim();
		String password = mPasswordEdit.getText().toString();
		String host = mHostEdit.getText().toString().trim();
		String port = mPortEdit.getText().toString().trim();
		if (TextUtils.isEmpty(userName)) {
			mUserNameEdit.requestFocus();
			Utils.showTip(R.string.login_username_empty, false);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			mPasswordEdit.requestFocus();
			Utils.showTip(R.string.login_password_empty, false);
			return;
		}
		if (TextUtils.isEmpty(host)) {
			mHostEdit.requestFocus();
			Utils.showTip(R.string.login_host_empty, false);
			return;
		}
		int portNumber;
		try {
			portNumber = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			portNumber = 0;
		}
		if (portNumber <= 0 || portNumber > 65535) {
			mPortEdit.requestFocus();
			Utils.showTip(R.string.login_port_invalid, false);
			return;
		}
		saveServer(host, portNumber);
		Utils.hideSoftInput(this, mPasswordEdit);
		login(userName, password);
	}

	/**
	 * Keeps the server address where HttpConfing reads it at start, and points the running
	 * HttpConfing and a new HTTP client at it when it changed.
	 */
	private void saveServer(String host, int port) {
		mSharedPreferences.edit().putString("host", host).putInt("port", port)
				.commit();
		if (!host.equals(HttpConfing.HOST)
				|| !String.valueOf(port).equals(HttpConfing.PORT)) {
			HttpConfing.HOST = host;
			HttpConfing.PORT = String.valueOf(port);
			HttpFactory.getNewInstance();
		}
	}

	/** Posts the account through HttpSender with action_login, so the cookies reach the WebViews. */
	private void login(final String userName, final String password) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("password", password));
		HttpSender sender = new HttpSender(this, HttpFactory.getInstance()
				.getHttpClient(), getString(R.string.action_login), params,
				null, false, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... ints) {
						onLoginReceive(result, userName, password);
					}

					@Override
					public void onFail(String error, int... ints) {
						GlobalApplication.getInstance().writeErrorLogs(
								"LoginActivity:" + error);
						Utils.showTip(TextUtils.isEmpty(error) ? getString(R.string.login_fail)
								: error, false);
						showLock(false);
					}
				}, new int[]{0});
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

	private void onLoginReceive(String result, String userName, String password) {
		User user = null;
		JSONArray permissions = null;
		try {
			user = new Gson().fromJson(result, User.class);
			permissions = new JSONObject(result).optJSONArray("permissions");
		} catch (JsonSyntaxException e) {
			Debug.Log(e);
		} catch (JSONException e) {
			Debug.Log(e);
		}
		if (user == null || user.getOrganization() == null) {
			Utils.showTip(R.string.error_response_data_invalid, false);
			return;
		}
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString("accountsAlways", userName);
		editor.putString("forOtherUserName", userName);
		// The password is kept only as pwd_encoded; a plain copy an earlier login left is dropped.
		editor.remove("forOtherPassword");
		try {
			editor.putString("pwd_encoded", Base64.encodeToString(
					AESEncryptor.encrypt(PWD_SEED, password).getBytes("utf-8"),
					Base64.DEFAULT));
		} catch (Exception e) {
			Debug.Log(e);
		}
		editor.commit();
		getSharedPreferences("sgcp_sp_name", Context.MODE_PRIVATE).edit()
				.putString("permission_INFO" + user.getUserName(),
						permissions == null ? "[]" : permissions.toString())
				.commit();
		CommonVariable.currentUser = user;
		CommonVariable.DENSITY = getResources().getDisplayMetrics().density;
		// The drawer's breadcrumb of an earlier login does not belong to this one.
		UnSerialVariable.ORGLINEARLAYOUT = null;
		loadOrganizations(user.getOrganization());
	}

	/**
	 * Gets the user's org and its children (action_org_info), keeps them in the org table the
	 * drawer reads, and makes the user's org current.
	 */
	private void loadOrganizations(final Organization userOrg) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("orgId", userOrg.getId()));
		HttpSender sender = new HttpSender(this, HttpFactory.getInstance()
				.getHttpClient(), getString(R.string.action_org_info), params,
				null, false, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... ints) {
						OrganizationList orgList = null;
						try {
							orgList = new Gson().fromJson(result, OrganizationList.class);
						} catch (JsonSyntaxException e) {
							Debug.Log(e);
						}
						if (orgList == null || orgList.getCurrentOrg() == null
								|| orgList.getCurrentOrg().getId() == null) {
							Utils.showTip(R.string.login_org_fail, false);
							return;
						}
						saveOrganizations(orgList);
						CommonVariable.CURRENTORGLIST = new DatabaseOperate(
								LoginActivity.this).getOrgsByParentId(userOrg.getId());
						openMain();
					}

					@Override
					public void onFail(String error, int... ints) {
						GlobalApplication.getInstance().writeErrorLogs(
								"LoginActivity:" + error);
						Utils.showTip(R.string.login_org_fail, false);
					}
				}, new int[]{0});
		HttpFactory.getDialogInstance(this).execRequestShowProgress(sender);
	}

	/** Each DatabaseOperate call closes its database, so every call gets its own. */
	private void saveOrganizations(OrganizationList orgList) {
		Organization org = orgList.getCurrentOrg();
		if (new DatabaseOperate(this).getOrgsByParentId(org.getId()).getCurrentOrg()
				.getId() == null) {
			new DatabaseOperate(this).addCommodityData(org);
		}
		new DatabaseOperate(this).addCommodityData(orgList.getChildOrgList(), org);
	}

	private void openMain() {
		mPasswordEdit.setText("");
		startActivity(new Intent(this, GuidanceByTabActivity.class));
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onPatternStart() {
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String lockKey = mSharedPreferences.getString("lockKey", "");
		if (!lockKey.equals(LockPatternView.patternToString(pattern))) {
			mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			mLockTipView.setText(R.string.login_lock_wrong);
			return;
		}
		String password;
		try {
			password = AESEncryptor.decrypt(PWD_SEED, new String(Base64.decode(
					mSharedPreferences.getString("pwd_encoded", "").getBytes("utf-8"),
					Base64.DEFAULT)));
		} catch (Exception e) {
			Debug.Log(e);
			showLock(false);
			return;
		}
		mLockPatternView.disableInput();
		login(mSharedPreferences.getString("accountsAlways", ""), password);
	}
}
