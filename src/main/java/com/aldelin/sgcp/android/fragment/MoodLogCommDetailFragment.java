/*
 * Shows a read-only list of comments, passed in the fragment arguments under "commentInfo", below
 * a custom action bar that keeps only a title and a close button. onAttach stores the host as a
 * GridActivity. onCreateView then uses that reference through setActionBarLayout, so attachment
 * must come first. The list view is backed by MoodLogCommDetailAdapter, which gets the raw list as
 * it was deserialized.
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
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.MoodLogCommDetailAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;

import java.util.List;

public class MoodLogCommDetailFragment extends Fragment {
	private View mContentView = null;
	private ListView mDataListView = null; 
	private MoodLogCommDetailAdapter mMoodLogAdapter ;
	private GridActivity mBaseContext;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a GridActivity. The reference is
		// kept for the support action bar lookup in setActionBarLayout.
		mBaseContext = (GridActivity) activity;
	}
	/** 初始化ActionBar */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view,
			Bundle arg2) {
		// Reuses the mood log action bar layout: the icon and add button are hidden, and the
		// search slot becomes a close button. A null return, when the activity has no support
		// action bar, makes the next lookup throw.
		View actionBarView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		
		// 取消 图标
		ImageView icon = (ImageView) actionBarView
				.findViewById(R.id.moodlog_icon);
		icon.setVisibility(View.GONE);
		
		// 右上角加号 
		actionBarView.findViewById(R.id.moodlog_addId)
		.setVisibility(View.GONE);
		
		// 右上角 叉叉 
		ImageView titleCancel = (ImageView) actionBarView
		.findViewById(R.id.moodlog_searchId);
		titleCancel.setImageResource(R.drawable.cancel);
		// Closing finishes the whole host activity instead of popping a back stack entry.
		titleCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//关闭activity
				getActivity().finish();
			}
		});
		
		// 标题
		TextView commTitle = (TextView) actionBarView.findViewById(R.id.moodlog_title);
		commTitle.setVisibility(View.VISIBLE);
		commTitle.setText(getResources().getString(R.string.comm_title));
		
		// attachToRoot is false: the container supplies layout params, and the fragment manager
		// adds the view itself.
		mContentView = inflater.inflate(R.layout.fragment_moodlog_detail_layout, view, false);
		
		mDataListView = (ListView)mContentView.findViewById(R.id.moodlogdetailListId);
		
		
		// The fragment must be created with arguments; with none, getArguments() returns null and
		// this line throws.
		List cl = (List) getArguments().getSerializable("commentInfo");
		
		mMoodLogAdapter = new MoodLogCommDetailAdapter(getActivity(), cl);
		
		mDataListView.setAdapter(mMoodLogAdapter);
		return mContentView;
	}
	/**
	 * Replaces the action bar content with the given layout, stretched to fill it. Returns null
	 * when the activity has no support action bar.
	 */
	private View setActionBarLayout(int resourceId) {
		ActionBar actionBar = mBaseContext.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the root's own layout params are dropped; the
			// MATCH_PARENT params passed to setCustomView size it instead.
			View customView = inflater.inflate(resourceId, null);
			actionBar.setCustomView(customView, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
			return customView;
		}
		return null;
	}
}
