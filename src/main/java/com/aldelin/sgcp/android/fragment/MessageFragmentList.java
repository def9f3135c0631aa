/*
 * Shows the inbox or outbox as a pull-to-refresh list, choosing which from the "listType"
 * argument. ReceiveMsgAdapter loads rows from an action string plus optional type parameters, and
 * every view change resets the adapter and refreshes. onCreateView wires the adapter and the
 * refresh gesture, and onResume rebuilds the action bar layout that MessageDetailFragment also
 * uses. The options menu switches the list to one category by giving the adapter the inbox search
 * action and a comma-joined list of message types, and the add paths open SendMessageEditFragment
 * on the back stack.
 */
package com.aldelin.sgcp.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.ReceiveMsgAdapter;
import com.aldelin.sgcp.bean.platformmsg.PlatformMessageType;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

public class MessageFragmentList extends BaseFragment implements View.OnClickListener {

	private View mContentView;
	private PullToRefreshListView mPullToRefreshListView;
	private ReceiveMsgAdapter mAdapter;
	/**
	 * True for the outbox; it selects the list action, title, visible menu item and whether the
	 * add button appears.
	 */
	private boolean isSender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			isSender = bundle.getBoolean("listType");
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		actionBarActivity = (AppCompatActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_platform, null);
		mPullToRefreshListView = (PullToRefreshListView) mContentView.findViewById(R.id.msg_list);
		// The adapter is given the inner list view from the pull-to-refresh wrapper, which is also
		// the view it is attached to.
		mAdapter = new ReceiveMsgAdapter(mPullToRefreshListView.getRefreshableView());
		mAdapter.setAction(getActivity().getString(
				isSender ? R.string.action_sendmsg_list : R.string.action_receivemsg_list));
		mAdapter.setSender(isSender);
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(boolean fromStart) {
				mAdapter.resetAdapterAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The action bar is set up again on every resume because other fragments replace the same
		// layout while this one is covered.
		View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		TextView mTitleTv = (TextView) actionBarView.findViewById(R.id.moodlog_title);
		mTitleTv.setVisibility(View.VISIBLE);
		ImageView mCancelImg = (ImageView) actionBarView.findViewById(R.id.moodlog_addId);
		mCancelImg.setImageResource(R.drawable.cancel);
		mCancelImg.setVisibility(View.GONE);
		ImageView mSubmitImg = (ImageView) actionBarView.findViewById(R.id.moodlog_searchId);
		mSubmitImg.setOnClickListener(this);
		Spinner mSp = (Spinner) actionBarView.findViewById(R.id.moodlog_spinner);
		mSp.setVisibility(View.GONE);
		// The outbox shows an add button on the right, while the inbox hides that button.
		if (isSender) {
			mTitleTv.setText("发件箱");
			mSubmitImg.setImageResource(R.drawable.add);
			mSubmitImg.setVisibility(View.VISIBLE);
		}
		if (!isSender) {
			mTitleTv.setText("收件箱");
			mSubmitImg.setImageResource(R.drawable.searchnoword);
			mSubmitImg.setVisibility(View.GONE);
		}
		ImageView mSelectOrgImg = (ImageView) actionBarView.findViewById(R.id.moodlog_icon);
		mSelectOrgImg.setImageResource(R.drawable.icon_back);
		mSelectOrgImg.setOnClickListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so items from another fragment do not remain; items are hidden
		// by index, so reordering the menu resource changes which one is hidden.
		menu.clear();
		inflater.inflate(R.menu.fragment_message_list_action, menu);
		if (isSender) {
			menu.getItem(0).setVisible(false);
		}
		if (!isSender) {
			menu.getItem(1).setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every category filter below uses the inbox search action, whatever isSender is.
		String action = getActivity().getString(R.string.action_inmsg_search);
		switch (item.getItemId()) {
		case R.id.sendmsg_menu_add:
			FragmentTransaction transaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
			SendMessageEditFragment fragment = new SendMessageEditFragment();
			transaction.replace(R.id.content_frame, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			break;

		case android.R.id.home:
			getActivity().finish();
			break;
		case R.id.home:
			getActivity().finish();
			break;
		// Restores the default list action for the current box and reloads from the start.
		case R.id.all:
			mAdapter.setAction(getActivity().getString(
					isSender ? R.string.action_sendmsg_list : R.string.action_receivemsg_list));
			mAdapter.resetAdapterAndRefresh();
			break;
		case R.id.report:
			// Type constants are joined with commas, so two types A and B become "A,B".
			String report = PlatformMessageType.DAILYDIRECTORY_START_REMIND + ","
					+ PlatformMessageType.STATED_REPORT_REPORT_REMIND + ","
					+ PlatformMessageType.STATED_RUSHTO_REPORT_REMIND + ","
					+ PlatformMessageType.STATED_REPORT_BACK_REMIND + ","
					+ PlatformMessageType.UN_STATED_REPORT_REPORT_REMIND + ","
					+ PlatformMessageType.UN_STATED_REPORT_BACK_REMIND + ","
					+ PlatformMessageType.SIGN_FILE_REMIND + ","
					+ PlatformMessageType.SHARED_FILE_REMIND + ","
					+ PlatformMessageType.EVALUATE_REPORT_REMIND + ","
					+ PlatformMessageType.EVALUATE_BACK_REMIND;
			mAdapter.setAction(action);
			mAdapter.setParams(report);
			mAdapter.resetAdapterAndRefresh();
			break;
		case R.id.issue:
			String warningSituation = PlatformMessageType.NEED_DO_ISSUE_REMIND + ","
					+ PlatformMessageType.SERIOUS_ISSUE_REMIND + ","
					+ PlatformMessageType.ISSUE_FEEDBACK_REMIND;
			mAdapter.setAction(action);
			mAdapter.setParams(warningSituation);
			mAdapter.resetAdapterAndRefresh();
			break;
		case R.id.person:
			String grassrootsPerson = PlatformMessageType.RECTIFICATIVE_PERSON_REMIND + ","
					+ PlatformMessageType.POSITIVEINFO_REMIND + ","
					+ PlatformMessageType.IDLEYOUTH_REMIND + ","
					+ PlatformMessageType.ELDERLY_PEOPLE_REMIND;
			mAdapter.setAction(action);
			mAdapter.setParams(grassrootsPerson);
			mAdapter.resetAdapterAndRefresh();
			break;
		case R.id.sendbyperson:
			// A single type becomes the parameter by string concatenation.
			String sendbypersonParams = PlatformMessageType.GENERAL_MESSAGE + "";
			mAdapter.setAction(action);
			mAdapter.setParams(sendbypersonParams);
			mAdapter.resetAdapterAndRefresh();
			break;
		}
		// The base implementation is called for every item, handled or not.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes the whole activity rather than popping a fragment.
		case R.id.moodlog_icon:
			getActivity().finish();
			break;
		case R.id.moodlog_searchId:
			// The button opens the editor only in outbox mode, where it shows the add icon.
			if (isSender) {
				// 进入发送消息页面
				FragmentTransaction transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				SendMessageEditFragment fragment = new SendMessageEditFragment();
				transaction.replace(R.id.content_frame, fragment);
				transaction.addToBackStack(null);
				transaction.commit();
			}
			break;
		}
	}
}
