/*
 * Shows a read-only list of issue handling log entries. onCreate reads two serialized lists from
 * the arguments and swaps the host's action bar for a custom layout with the title "事件流程" and a
 * cancel button that pops the back stack. The same step hides the layout's search button, spinner
 * and icon. onCreateView binds the "issueLogAttachList" list to a NewIssueFlowAdapter. The action
 * bar setup depends on onAttach having stored the GridActivity first.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.NewIssueFlowAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.issue.IssueAttachFile;
import com.aldelin.sgcp.bean.issue.IssueLogNew;
import com.aldelin.sgcp.bean.issue.IssueLogNewAttach;
import com.aldelin.sgcp.bean.issue.NewIssueLogNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 矛盾处理流程
 */
public class IssueFlowFragment extends Fragment implements View.OnClickListener {
	private View mContentView;
	/**
	 * Set in onAttach by a cast, so a host that is not a GridActivity fails with
	 * ClassCastException.
	 */
	private GridActivity mBaseContext;
	private String key;
	private ListView mFlowLise;
	private NewIssueFlowAdapter flowAdapter;
	private List<IssueLogNew> issueDealLogs;
	private String issueLogId;
	private List<IssueLogNewAttach> issueLogAttachList = new ArrayList<IssueLogNewAttach>();
	private List<IssueLogNewAttach> issueLogNewAttachsList;
	/**
	 * The list the adapter shows; onCreate replaces this empty list with the one stored under
	 * "issueLogAttachList".
	 */
	private List<NewIssueLogNew> mList = new ArrayList<NewIssueLogNew>();
	private List<IssueAttachFile> loglist = new ArrayList<IssueAttachFile>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mBaseContext = (GridActivity) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are required: without them getArguments returns null and the next line throws
		// NullPointerException.
		Bundle bundle = getArguments();
		issueDealLogs = (List<IssueLogNew>) bundle
				.getSerializable("issueLogs");
		mList=(List<NewIssueLogNew>) bundle.getSerializable("issueLogAttachList");
		// setActionBarLayout returns null when the host has no support action bar, so the
		// findViewById calls below require one to exist.
		View actionbarLayout = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		TextView title = (TextView) actionbarLayout
				.findViewById(R.id.moodlog_title);
		title.setVisibility(View.VISIBLE);
		title.setText("事件流程");
		ImageView rightad = (ImageView) actionbarLayout
				.findViewById(R.id.moodlog_addId);
		rightad.setImageResource(R.drawable.cancel);
		rightad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing pops the top back stack entry, so this fragment only goes away if its
				// transaction was added to the back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		ImageView rightSearch = (ImageView) actionbarLayout
				.findViewById(R.id.moodlog_searchId);
		rightSearch.setVisibility(View.GONE);// 隐藏搜索按钮

		Spinner spinner = (Spinner) actionbarLayout
				.findViewById(R.id.moodlog_spinner);
		spinner.setVisibility(View.GONE);// 隐藏下拉框
		ImageView icon = (ImageView) actionbarLayout
				.findViewById(R.id.moodlog_icon);
		icon.setVisibility(View.GONE);// 隐藏图标

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.issue_flow_layout, container,
				false);
		mFlowLise = (ListView) mContentView.findViewById(R.id.issue_flow_list);
		flowAdapter = new NewIssueFlowAdapter(getActivity(), mList);
		mFlowLise.setAdapter(flowAdapter);
		return mContentView;
	}

	private View setActionBarLayout(int layoutId) {
		// 得到ActionBar
		ActionBar actionBar = mBaseContext.getSupportActionBar();
		if (null != actionBar) {
			// Clearing the title and hiding the home icon leaves only the custom view, and the
			// FILL_PARENT params let it span the whole bar.
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.FILL_PARENT);
			actionBar.setCustomView(v, layout);
			return v;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;

		}

	}

}
