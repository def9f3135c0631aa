package com.aldelin.sgcp.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.MessageFragmentList;
import com.aldelin.sgcp.android.framework.GridActivity;

/**
 * The inbox or outbox of platform messages, opened from the 平台消息 menu (res/raw/news_moudles),
 * which passes the row name as extra "name": the outbox row opens the sent list, any other the
 * inbox. The list's filter menu is switched on here.
 */
public class MessageListActivity extends GridActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != savedInstanceState) {
			return;
		}
		Bundle args = new Bundle();
		args.putBoolean("listType", getString(R.string.msg_outbox).equals(getIntent().getStringExtra("name")));
		MessageFragmentList fragment = new MessageFragmentList();
		fragment.setArguments(args);
		fragment.setHasOptionsMenu(true);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.content_frame, fragment);
		fragmentTransaction.commit();
	}
}
