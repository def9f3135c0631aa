/*
 * Shows a pull-to-refresh list of assessment details for one assessment period, chosen by the type
 * string passed to newInstance. onCreate reads that type, and onCreateView builds the list and a
 * custom action bar, where setActionBarTitle turns the type into mTag. onResume then builds a
 * fresh adapter whose request carries a "type" parameter derived from mTag. For that reason,
 * onCreateView must set mTag before onResume runs. The org icon in the action bar closes the
 * activity.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.AssessmentAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class AssessmentListFragment extends Fragment implements
		View.OnClickListener {
	private View mContentView;
	private static final String ARG_PARAM1 = "param1";
	/**
	 * These tag constants only need to be distinct values for the switches in setActionBarTitle
	 * and getActionUrl.
	 */
	private static final int TAG_MONTH_ASSESSMENT = 257;// 月考核
	private static final int TAG_QUAUTER_ASSESSMENT = 258;
	private static final int TAG_HALF_YEAR_ASSESSMENT = 259;// 半年考核
	private static final int TAG_YEAR_ASSESSMENT = 260;// 年考核

	// Fragment参数
	private String mAssessmentType;

	private PullToRefreshListView mListView;
	private AssessmentAdapter mAssessmentAdapter;
	/** 标题 */
	private TextView mActionBarTitleTv;
	/** 组织选择button */
	private ImageButton mSelectOrgImgBtn;
	/** 加号添加button */
	private ImageButton mAddImgBtn;
	/** GridActivity的上下文 */
	private GridActivity mBaseContext;
	/** 搜索button */
	private ImageButton mSearchImgBtn;

	/** Action */
	private String mAction;
	private Map<String, String> mHashMap = new HashMap<String, String>();
	/**
	 * Stays -1 when the type string matches none of "1" to "4"; getActionUrl then sends no type
	 * parameter.
	 */
	private int mTag = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a GridActivity, whose support action bar
		// setActionBarLayout uses.
		mBaseContext = (GridActivity) activity;
	}

	public static AssessmentListFragment newInstance(String assessmentType) {
		AssessmentListFragment fragment = new AssessmentListFragment();
		Bundle args = new Bundle();
		// The type is kept in the arguments bundle, so onCreate can read it again when the
		// fragment is recreated.
		args.putString(ARG_PARAM1, assessmentType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 if (getArguments() != null) {
		 mAssessmentType = getArguments().getString(ARG_PARAM1);
		 }
		 mAction = getString(R.string.action_get_assessdetail);
	 }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_assessment_list,
				container, false);
		mListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.assessment_list);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(boolean recentlyUpdateSuccess) {
				// Resets the adapter built in onResume and ends the pull indicator straight away.
				mAssessmentAdapter.resetAdapterAndRefresh();
				mListView.onRefreshComplete();
			}
		});
		
		initActionBar();
		return mContentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new adapter is built on every resume, replacing the previous adapter and its rows, and
		// uses the current mTag.
		mAssessmentAdapter = new AssessmentAdapter(
				(PullToRefreshListView.InternalListView) mListView.getRefreshableView());
		mAssessmentAdapter.setmTag(mTag);
		// getActionUrl fills this adapter's params, so it must run after the adapter is created
		// here.
		mAssessmentAdapter.setAction(getActionUrl(mTag));
		mListView.getRefreshableView().setAdapter(mAssessmentAdapter);
	}


	 private void initActionBar() {
		 View customView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		 mActionBarTitleTv = (TextView) customView.findViewById(R.id.moodlog_title);
		 mAddImgBtn = (ImageButton) customView.findViewById(R.id.moodlog_addId);
		 mSearchImgBtn = (ImageButton) customView
		 .findViewById(R.id.moodlog_searchId);
		 mSelectOrgImgBtn = (ImageButton) customView
		 .findViewById(R.id.moodlog_icon);
		 // The org button is wired to this listener, and onClick reacts to
		 // its moodlog_icon id.
		 mSelectOrgImgBtn.setImageResource(R.drawable.org_normal);
		 mSelectOrgImgBtn.setOnClickListener(this);
		 mActionBarTitleTv.setVisibility(View.VISIBLE);
		 mSelectOrgImgBtn.setVisibility(View.VISIBLE);
		 // The add and search buttons are hidden; their clicks would fall to the default case and
		 // do nothing.
		 mAddImgBtn.setVisibility(View.GONE);
		 mSearchImgBtn.setVisibility(View.GONE);
		 mAddImgBtn.setOnClickListener(this);
		 mSearchImgBtn.setOnClickListener(this);
		 setActionBarTitle();
	 }

	 /**
	  * Replaces the action bar title with the given layout stretched to full width and height;
	  * returns null when the activity has no support action bar.
	  */
	 private View setActionBarLayout(int layoutId) {
		 ActionBar actionBar = mBaseContext.getSupportActionBar();
		 if (null != actionBar) {
		 actionBar.setTitle("");
		 actionBar.setDisplayShowHomeEnabled(false);
		 actionBar.setDisplayShowCustomEnabled(true);
		 LayoutInflater inflator = (LayoutInflater) getActivity()
		 .getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		 View customView = inflator.inflate(layoutId, null);
		 actionBar.setCustomView(customView, new ActionBar.LayoutParams(
		 ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		 return customView;
		 }
		 return null;
	 }

	 private void setActionBarTitle() {
		 // Needs a non-null type from newInstance, since equals is called on it; maps "1" to
		 // month, "2" to quarter, "3" to half-year and "4" to year, and the title text is the same
		 // for all.
		 if (mAssessmentType.equals("1")) {
			 mTag = TAG_MONTH_ASSESSMENT;
		 } else if (mAssessmentType.equals("3")) {
			 mTag = TAG_HALF_YEAR_ASSESSMENT;
		 } else if (mAssessmentType.equals("2")) {
			 mTag = TAG_QUAUTER_ASSESSMENT;
		 } else if (mAssessmentType.equals("4")) {
			 mTag = TAG_YEAR_ASSESSMENT;
		 }
		 mActionBarTitleTv.setText(getString(R.string.assessment_detail));
	 }

	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.moodlog_icon:
		 getActivity().finish();
		 break;

		 default:
		 break;
		 }
	 }
	private String getActionUrl(int tag) {
		// Cleared first so that a type from an earlier call does not linger; for example, tag 258
		// leaves only type=2.
		mAssessmentAdapter.mParams.clear();
		switch (tag) {
		case TAG_MONTH_ASSESSMENT:
			mAssessmentAdapter.mParams.put("type", "1");
			break;
		case TAG_QUAUTER_ASSESSMENT:
			mAssessmentAdapter.mParams.put("type", "2");
			break;
		case TAG_HALF_YEAR_ASSESSMENT:
			mAssessmentAdapter.mParams.put("type", "3");
			break;
		case TAG_YEAR_ASSESSMENT:
			mAssessmentAdapter.mParams.put("type", "4");
			break;
		}
		// The same action string is returned for every tag; the period travels only in the type
		// parameter.
		return getString(R.string.action_get_assessdetail);
	}
}
