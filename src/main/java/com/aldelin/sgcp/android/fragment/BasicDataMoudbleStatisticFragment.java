/*
 * Shows organization-level statistics for one module, such as house or population counts, in a
 * pull-to-refresh list that can drill into child organizations and step back out. onAttach copies
 * the global current organization into attachOrg. onResume restores that copy if the global one
 * has changed, then builds an adapter requesting the module's statistics for the current org. The
 * back menu item walks the adapter's step and idMap up one level; leaving the top level resets the
 * global org list and finishes the activity. The other menu item opens HouseStaticActivity for the
 * same module.
 */
package com.aldelin.sgcp.android.fragment;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.HouseStaticActivity;
import com.aldelin.sgcp.android.adapter.BasicDataStatisticAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.StatisticsBaseInfoAddCountVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

public class BasicDataMoudbleStatisticFragment extends Fragment implements
		BasicDataStatisticAdapter.OnGridStaticClickListener {

	private ActionBar mActionBar;
	public PullToRefreshListView mPullToRefreshListView;
	private View mContentView;
	private TextView statisticsTypeView;
	private TextView allCountView;
	private ListView statistic_listView;
	private Moudle moudle;
	private List<StatisticsBaseInfoAddCountVo> trendStaticList;
	private int[] trendNum;
	private String[] trendMonth;
	private String currentOrgId;
	private String action = "";
	private BasicDataStatisticAdapter statisticAdapter = null;
	/**
	 * Holds the global current org and child list as they were at onAttach, so onResume can undo
	 * org changes made while the fragment was away.
	 */
	private OrganizationList attachOrg;

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 if (getArguments() != null) {
			 // The fragment needs this "moudle" argument, since onCreateView and onResume read it
			 // without a null check.
			 moudle = (Moudle) getArguments().getSerializable("moudle");
		 }
		 // Lets onCreateOptionsMenu supply the back and statistics items, then installs a drawer
		 // toggle on the GridActivity's content layout with empty open and close handlers.
		 setHasOptionsMenu(true);
		 //toggle actionbar
		 ActionBarDrawerToggle mActionBarDrawerToggle = new
		 ActionBarDrawerToggle(
				 getActivity(),
				 ((GridActivity) getActivity()).getContentLayout(),
				 R.drawable.login_logo, R.string.pass, R.string.cancel) {
	
		 @Override
		 public void onDrawerClosed(View drawerView) {
		 }
	
		 @Override
		 public void onDrawerOpened(View drawerView) {
		 }
		 };
		 ((GridActivity) getActivity()).setDrawerListener(mActionBarDrawerToggle);

	}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mContentView = inflater.inflate(R.layout.population_list, null);
		
			statisticsTypeView = (TextView) mContentView.findViewById(R.id.statisticsType);
			allCountView = (TextView) mContentView.findViewById(R.id.allCount);
			mPullToRefreshListView = (PullToRefreshListView) mContentView
					.findViewById(R.id.population_statistic_refreshlist);
			statistic_listView = (ListView) mContentView
					.findViewById(R.id.populcation_statistic_listview);
			mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
		
				@Override
				public void onRefresh(boolean recentlyUpdateSuccess) {
					statisticAdapter.resetAdapterAndRefresh();
					mPullToRefreshListView.onRefreshComplete();
				}
			});
			statisticsTypeView.setText("辖区");
			action = getResources().getString(
					R.string.action_people_statistic_leader_list);
			// The total-column label follows the module name: actualHouse and rentalHouse count
			// houses, longBan counts building heads, newEconomicOrganizations counts
			// organizations, and any other module counts people.
			if ("actualHouse".equals(moudle.getmRequestMoudleName())
					|| "rentalHouse".equals(moudle.getmRequestMoudleName())) {
				allCountView.setText("房屋总数");
			} else if("longBan".equals(moudle.getmRequestMoudleName()))
			{
				allCountView.setText("楼栋长总数");
			}else if("newEconomicOrganizations".equals(moudle.getmRequestMoudleName())){
				allCountView.setText("组织总数");
			}
			else {
				allCountView.setText("人员总数");
			}
			return mContentView;
		}

		@Override
		public void onResume() {
			super.onResume();
			// On every resume, the pull-to-refresh list is shown and the plain list is hidden.
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			statistic_listView.setVisibility(View.GONE);
			// Ids are compared by string content. When the global org differs from the one saved
			// at attach, it is restored and the activity is refreshed.
			if (!TextUtils.equals(attachOrg.getCurrentOrg().getId(), CommonVariable
					.CURRENTORGLIST.getCurrentOrg().getId())) {
				CommonVariable.CURRENTORGLIST = attachOrg;
				((GridActivity) getActivity()).refresh();
			}
			// A fresh adapter is built on each resume for the current global org, replacing any
			// adapter from an earlier resume.
			statisticAdapter = new BasicDataStatisticAdapter(
					mPullToRefreshListView.getRefreshableView(), moudle);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", moudle.getmRequestMoudleName());
			// Concatenating with "" turns the id into a string whatever its type.
			params.put("orgId", ""
					+ CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
			statisticAdapter.setAction(action, params);
			mPullToRefreshListView.getRefreshableView().setAdapter(
					statisticAdapter);
		}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears items added by other fragments before inflating, then retitles the first two
		// items as back and statistics, so the menu resource needs at least two items.
		menu.clear();
		inflater.inflate(R.menu.menu_issue_edit, menu);
		menu.getItem(0).setTitle(getString(R.string.back));
		menu.getItem(1).setTitle(getString(R.string.statistical));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.issue_menu_return) {
			// Back goes up one level: the step drops by one and the last entry of the adapter's
			// org list is removed.
			statisticAdapter.step--;
			if(statisticAdapter.mOrganizationList != null && statisticAdapter.mOrganizationList.size()>0)
			{
				statisticAdapter.mOrganizationList.remove(statisticAdapter.mOrganizationList.size()-1);
			}
			// Below step 0 there is no parent level left. The selected-org state is cleared, the
			// global org list is reloaded from the database for the logged-in user's organization,
			// and the activity finishes; returning false skips the super call.
			if(statisticAdapter.step<0)
			{
				if(((GridActivity)getActivity()).mSelectOrgList!=null&&((GridActivity)getActivity()).mSelectOrgList.size()>0)
				{
					((GridActivity)getActivity()).mSelectOrgList.clear();
				}
				
				UnSerialVariable.ORGLINEARLAYOUT.removeAllViews();
				CommonVariable.CURRENTORGLIST = new DatabaseOperate(getActivity())
						.getOrgsByParentId(CommonVariable.currentUser
								.getOrganization().getId());
				getActivity().finish();
				return false;
			}
			// For example, going back from step 1 leaves step 0, and the list reloads with the org
			// id idMap holds for 0.
			String newId = statisticAdapter.idMap.get(statisticAdapter.step);
			Log.v("test", "newId:"+newId);
			HashMap<String, String> params = new HashMap<String, String>();
		
			params.put("type", moudle.getmRequestMoudleName());
			params.put("orgId", newId);
			statisticAdapter.setAction(action, params);
			statisticAdapter.resetAdapterAndRefresh();
		}
		// Maps the module to a moudleType extra using the same groups as the label in
		// onCreateView, except that longBan and newEconomicOrganizations pass their own names; the
		// raw module name goes along as moduleName.
		if (item.getItemId() == R.id.issue_menu_edit) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			if ("actualHouse".equals(moudle.getmRequestMoudleName())
					|| "rentalHouse".equals(moudle.getmRequestMoudleName())) {
				bundle.putString("moudleType", "house");
			} else if("longBan".equals(moudle.getmRequestMoudleName())){
				bundle.putString("moudleType", "longBan");
			}else if("newEconomicOrganizations".equals(moudle.getmRequestMoudleName())){
				bundle.putString("moudleType", "newEconomicOrganizations");
			}else {
				bundle.putString("moudleType", "peopleNum");
			}
			bundle.putString("moduleName", moudle.getmRequestMoudleName());
			intent.putExtras(bundle);
			intent.setClass(getActivity(), HouseStaticActivity.class);
			getActivity().startActivity(intent);
		}

		// The back branch also reaches here when it does not finish the activity.
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onAttach(Activity activity) {
		// The copy is taken before super.onAttach, from whatever org list is global at that
		// moment.
		attachOrg = new OrganizationList();
		attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST.getChildOrgList());
		attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());
		super.onAttach(activity);
	}



	@Override
	public void onJumpToAddViewClickListener(String mOrgId) {
		// When a module is set, opens the module's own activity for the tapped org with a slide-in
		// animation; the current activity finishes in either case.
		if (moudle != null) {
			Intent intent = new Intent(getActivity(), moudle.getmClass());
			intent.putExtra("path", moudle.getPath());
			intent.putExtra("moudle", moudle);
			intent.putExtra("id", mOrgId);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
		getActivity().finish();
	}
}
