/*
 * Lets the user change the login password, checking input against the password stored at login.
 * onAttach reads that password from the preferences file named after LoginActivity
 * (Base64-decoded, then AES-decrypted), and onCreate puts in a custom action bar whose back icon
 * and title both pop the back stack. onCreateView wires the confirm button to a handler that
 * validates the three fields, posts the change, and on success stores the new password in the same
 * encoded form and returns to LoginActivity. onAttach must run first, because onCreate and the
 * request both use the host activity it saves.
 */
package com.aldelin.sgcp.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.util.AESEncryptor;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 修改密码
 */
public class PwdUpdateFragment extends Fragment {

	private AppCompatActivity mActionBarActivity;
	private View mContentView;
	private EditText mCurrentEdit, mNewEdit, mConfirmEdit;
	private String mCurrentPwd;
	private SharedPreferences mSharedPreferences;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must be an AppCompatActivity, or this cast throws ClassCastException.
		mActionBarActivity = (AppCompatActivity) activity;
		mSharedPreferences = activity.getSharedPreferences(
				LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		// A missing entry yields "", which then fails to decode and falls into the catch below.
		String pwd = mSharedPreferences.getString(
				"pwd_encoded", "");
		try {
			// Undoes the save path in onReceive in reverse: Base64 to bytes, bytes to a string,
			// then AES decryption with the same key string.
			mCurrentPwd = AESEncryptor.decrypt(
					"AES_KEY_PLACEHOLDER", new String(
							Base64.decode(pwd.getBytes("utf-8"), Base64.DEFAULT)));
		} catch (Exception e) {
			// With an unreadable stored value the comparison in the click handler matches only an
			// empty entry.
			mCurrentPwd = "";
			Debug.Log(e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on mActionBarActivity, which onAttach has already set.
		View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		TextView title = (TextView) actionBarView
				.findViewById(R.id.moodlog_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.saft_text_password);
		title.setOnClickListener(new ViewMenuClickListener());
		ImageView add = (ImageView) actionBarView
				.findViewById(R.id.moodlog_addId);
		add.setImageResource(R.drawable.cancel);
		add.setVisibility(View.GONE);
		ImageView searh = (ImageView) actionBarView
				.findViewById(R.id.moodlog_searchId);
		searh.setVisibility(View.GONE);
		Spinner spinner = (Spinner) actionBarView
				.findViewById(R.id.moodlog_spinner);
		spinner.setVisibility(View.GONE);
		ImageView icon = (ImageView) actionBarView
				.findViewById(R.id.moodlog_icon);
		icon.setImageResource(R.drawable.icon_back);
		icon.setOnClickListener(new ViewMenuClickListener());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Pops the back stack for either the back icon or the title; any other view id is ignored.
	 */
	private class ViewMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.moodlog_icon || id == R.id.moodlog_title) {

				mActionBarActivity.getSupportFragmentManager().popBackStack();
			}
		}
	}

	/**
	 * Checks run in a fixed order: each field non-empty, current entry equal to the stored
	 * password, new length, confirmation match, then new differs from current. The first failure
	 * shows one message, moves focus where it sets it, and stops before any request.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String currentPwd = mCurrentEdit.getText().toString();
			if (!Utils.validateString(currentPwd)) {
				mCurrentEdit.requestFocus();
				mCurrentEdit.setError("请输入当前密码");
				return;
			}
			final String newPwd = mNewEdit.getText().toString();
			if (!Utils.validateString(newPwd)) {
				mNewEdit.setError("请输入新密码");
				mNewEdit.requestFocus();
				return;
			}
			String confirmPwd = mConfirmEdit.getText().toString();
			if (!Utils.validateString(confirmPwd)) {
				mConfirmEdit.setError("请输入确认密码");
				mConfirmEdit.requestFocus();
				return;
			}
			if (!mCurrentPwd.equals(currentPwd)) {
				Utils.showTip("当前密码不正确", false);
				mCurrentEdit.requestFocus();
				return;
			}
			// Inclusive range 6 to 16: a 5-character "abc12" is rejected, and 6 or 16 characters
			// pass.
			if (newPwd.length() < 6 || newPwd.length() > 16) {
				Utils.showTip(R.string.error_invalid_password, false);
				mNewEdit.requestFocus();
				return;
			}
			if (!newPwd.equals(confirmPwd)) {
				Utils.showTip("新密码和确认密码不一致", false);
				return;
			}
			if (newPwd.equals(currentPwd)) {
				Utils.showTip("新密码不得和当前密码相同", false);
				return;
			}
			// The server names differ from the fields: "oldPassword" carries the current password
			// and "currentPassword" carries the new one.
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("oldPassword", currentPwd);
			parameters.put("currentPassword", newPwd);
			parameters.put("validatePassword", confirmPwd);
			// The endpoint comes from the action_login_pwd string resource.
			HttpSender sender = new HttpSender(mActionBarActivity, HttpFactory
					.getInstance().getHttpClient(), mActionBarActivity
					.getString(R.string.action_login_pwd), HttpUtils
					.constructParameter(parameters), false, null, false, true,
					new HttpCallback() {
						@Override
						public void onReceive(String json, int... code) {
							Utils.showTip("密码修改成功,请重新登录", false);
							//重新加密密码
							SharedPreferences.Editor edit = mSharedPreferences
									.edit();
							try {
								// Mirrors onAttach: encrypt, then Base64 the UTF-8 bytes, so the
								// next attach can decode the new password.
								String ss = AESEncryptor.encrypt(
										"AES_KEY_PLACEHOLDER",
										newPwd);
								edit.putString(
										"pwd_encoded",
										Base64.encodeToString(
												ss.getBytes("utf-8"),
												Base64.DEFAULT));
								// commit writes synchronously, so the new value is stored before
								// LoginActivity starts.
								edit.commit();
							} catch (UnsupportedEncodingException e) {
								// A failure here is only logged; the stored password stays the old
								// one while the login screen still opens.
								Debug.Log(e);
							} catch (Exception e) {
								Debug.Log(e);
							}
							//重新进入登录界面
							Intent intent = new Intent(mActionBarActivity,
									LoginActivity.class);
							// CLEAR_TOP finishes any activities above an existing LoginActivity in
							// the task instead of stacking a new copy on top.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

						@Override
						public void onFail(String reason, int... code) {
							// Only logged; the user sees no message when the change fails.
							Debug.Log(reason);
						}
					}, null);
			HttpFactory.getInstance().execRequest(sender);
		}
	};

	/**
	 * Replaces the action bar's title and home icon with the inflated layout and returns it, or
	 * returns null when the host has no support action bar.
	 */
	private View setActionBarLayout(int layoutId) {
		android.support.v7.app.ActionBar actionBar = mActionBarActivity
				.getSupportActionBar();
		if (null != actionBar) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent; the match_parent layout params are supplied when it is
			// set as the custom view.
			View v = inflator.inflate(layoutId, null);
			android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, params);
			return v;
		}
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view kept from earlier is reused only when state is being restored, so its fields and
		// listener stay in place.
		if (savedInstanceState != null && mContentView != null) {
			return mContentView;
		}
		mContentView = inflater.inflate(R.layout.fragment_update_pwd_layout,
				container, false);
		mCurrentEdit = (EditText) mContentView
				.findViewById(R.id.update_pwd_current);
		mNewEdit = (EditText) mContentView.findViewById(R.id.update_pwd_new);
		mConfirmEdit = (EditText) mContentView
				.findViewById(R.id.update_pwd_confirm);
		mContentView.findViewById(R.id.update_confirm)
				.setOnClickListener(onClick);
		return mContentView;
	}

}
