/*
 * Shows the current user's name, organization and a QR code that encodes them as JSON. onCreate
 * first sets up a custom action bar whose back icon and title both close the screen. If a user is
 * logged in, it fills the labels, builds the JSON in getQrContent and hands it to QrMaker. QrMaker
 * delivers the bitmap to a listener that puts it in the image view.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelin.lib.qrscan.QrMaker;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.BaseActivity;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的二维码: the logged-in user (id, account, name and org) as a QR code.
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mQrCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		setActionBar();
		mQrCodeView = (ImageView) findViewById(R.id.qr_code_image);
		User user = CommonVariable.currentUser;
		// With no logged-in user the screen keeps only its action bar and empty views.
		if (user == null) {
			return;
		}
		((TextView) findViewById(R.id.qr_code_name)).setText(user.getName());
		// Organization is optional; without it the org label stays empty, and the orgId and
		// orgName keys are left out of the code.
		if (user.getOrganization() != null) {
			((TextView) findViewById(R.id.qr_code_org)).setText(user
					.getOrganization().getOrgName());
		}
		// The QR side is two thirds of the screen width; for example, 1080 px gives 720 px.
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		new QrMaker(this).content(getQrContent(user)).size(size)
				.make(new QrMaker.QrMakerResultListener() {
					@Override
					public void onQrMakeResult(Bitmap qrBitmap) {
						mQrCodeView.setImageBitmap(qrBitmap);
					}
				});
	}

	/** The user as JSON: id, userName, name, orgId, orgName. */
	private String getQrContent(User user) {
		JSONObject content = new JSONObject();
		// A JSONException keeps the keys put before it, and that partial object is still returned.
		try {
			content.put("id", user.getId());
			content.put("userName", user.getUserName());
			content.put("name", user.getName());
			if (user.getOrganization() != null) {
				content.put("orgId", user.getOrganization().getId());
				content.put("orgName", user.getOrganization().getOrgName());
			}
		} catch (JSONException e) {
			Debug.Log(e);
		}
		return content.toString();
	}

	private void setActionBar() {
		ActionBar actionBar = getSupportActionBar();
		// Without a support action bar nothing custom is added, and the screen then has no back
		// control of its own.
		if (actionBar == null) {
			return;
		}
		actionBar.setTitle("");
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.activity_moodlog_actionbar, null);
		actionBar.setCustomView(v, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		TextView title = (TextView) v.findViewById(R.id.moodlog_title);
		title.setText(R.string.qr_code_title);
		title.setOnClickListener(this);
		// The shared action bar layout also holds add, search and spinner controls, which this
		// screen hides.
		v.findViewById(R.id.moodlog_addId).setVisibility(View.GONE);
		v.findViewById(R.id.moodlog_searchId).setVisibility(View.GONE);
		v.findViewById(R.id.moodlog_spinner).setVisibility(View.GONE);
		ImageView back = (ImageView) v.findViewById(R.id.moodlog_icon);
		back.setImageResource(R.drawable.icon_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the back icon and the title close the screen.
		case R.id.moodlog_icon:
		case R.id.moodlog_title:
			finish();
			break;
		default:
			break;
		}
	}
}
