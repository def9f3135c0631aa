/*
 * Lists issue drafts stored in the local database. Each stored entry maps an integer key to a JSON
 * string; the entry is parsed into an IssueCheck with Gson, given the key as its id and shown
 * through a DraftIssueAdapter. The fragment also sets a plain titled action bar and supplies its
 * own options menu, whose cancel item pops the back stack.
 */
package com.aldelin.sgcp.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.DraftIssueAdapter;
import com.aldelin.sgcp.bean.issue.IssueCheck;
import com.aldelin.sgcp.util.database.DatabaseOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyIssueDraftFragment extends Fragment {
	private ActionBar mActionBar;
	private ListView listView;
	private View mContentView;
	private DraftIssueAdapter dia;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is fetched here because onCreateView configures it; the host must be an
		// AppCompatActivity.
		mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_issue_draft,
					null);
		listView = (ListView) mContentView.findViewById(R.id.listView);
		
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME,
				ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		mActionBar.setTitle("我的事件-草稿");
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		// Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
		// fragment.
		setHasOptionsMenu(true);
		
		initData();
		return mContentView;
	}

	/**
	 * Rows follow HashMap iteration order, so drafts are not sorted by key.
	 */
	private void initData() {
		DatabaseOperate databaseOperate = new DatabaseOperate(getActivity());
		HashMap<Integer, String> items = databaseOperate.getIssue();
		Gson gson = new Gson();
		ArrayList<IssueCheck> list = new ArrayList<IssueCheck>();
		Iterator iter = items.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Integer id = (Integer) entry.getKey();
			IssueCheck ic = gson.fromJson((String) entry.getValue(),
					IssueCheck.class);
			// The database key replaces any id parsed from the JSON.
			ic.setId(String.valueOf(id));
			list.add(ic);
		}
		listView.setVisibility(View.VISIBLE);
		dia = new DraftIssueAdapter(getActivity(), list);
		listView.setAdapter(dia);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes items other components added, so only this fragment's menu shows.
		menu.clear();
		inflater.inflate(R.menu.fragment_issue_draft_menu, menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Only the cancel item is handled; every item still falls through to the superclass call.
		case R.id.issuedraft_menu_cancel:
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}
}
