/*
 * Lets the user write a comment of up to 100 characters on the mood log named by the "logId"
 * extra, and posts it to the server. The "title" extra becomes the heading. Cancel closes the
 * screen, while send checks the text and then calls postSendRequest, which closes the screen once
 * the server replies.
 */
package com.aldelin.sgcp.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.SelectorDrawableTextView;

import java.util.HashMap;
import java.util.Map;

public class MoodCommentActivity extends Activity implements View.OnClickListener {
	private EditText mCommentContent;
	private SelectorDrawableTextView mCancelView, mSendView;
	private String logId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Fullscreen is requested before super.onCreate and setContentView, while the window is
		// still being set up.
		super.onCreate(savedInstanceState);
		logId = getIntent().getStringExtra("logId");
		final String title = getIntent().getStringExtra("title");
		setContentView(R.layout.activity_moodcomment_edit);
		mCommentContent = (EditText) findViewById(R.id.moodcomment_edittext);
		mCommentContent.requestFocus();
		mCancelView = (SelectorDrawableTextView) findViewById(R.id.moodcomment_cancel);
		mSendView = (SelectorDrawableTextView) findViewById(R.id.moodcomment_send);
		mCancelView.setOnClickListener(this);
		mSendView.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.moodcomment_title);
		titleView.setText(title);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.moodcomment_cancel:
			finish();
			break;
		case R.id.moodcomment_send:
			// The length check comes first: more than 100 characters is refused with a tip, and
			// exactly 100 passes.
			if (mCommentContent.getText().toString().length() > 100) {
				Utils.showTip("评价内容不得大于100字！", false);
				return;
			}
			// Utils.validateString decides whether the text counts as a comment; if it does not, a
			// tip is shown and the send button turns brown.
			if (Utils.validateString(mCommentContent.getText().toString())) {

				postSendRequest();
			} else {
				Utils.showTip(R.string.moodlog_no_empty_comment, false);
				mSendView.setTextColor(getResources().getColor(R.color.Brown));
			}
			break;
		}
	}

	private void postSendRequest() {

		Map<String, String> map = new HashMap<String, String>();
		map.put("logId", "" + logId);
		map.put("comment.comments", mCommentContent.getText().toString());

		HttpCallback callback = new HttpCallback() {
			@Override
			public void onReceive(String result, int... exeIds) {
				// Only a body of exactly "true" counts as success. Any other body shows the
				// failure tip, and the screen closes in both cases.
				if ("true".equals(result)) {
					Utils.showTip(R.string.moodlog_comment_success, false);
				} else {
					Utils.showTip(R.string.moodlog_comment_failure, false);
				}
				finish();
			}

			@Override
			public void onFail(String error, int... exeIds) {
				Utils.showTip(R.string.error_msg_invalid, false);
				Debug.Log(error);
			}
		};

		HttpSender httpSender = new HttpSender(this, HttpFactory.getInstance()
				.getHttpClient(), getString(R.string.action_commentlog_save),
				HttpUtils.constructParameter(map), null, false, true, callback,
				-1);
		HttpFactory.getDialogInstance(this).execRequestShowProgress(httpSender);
	}
}
