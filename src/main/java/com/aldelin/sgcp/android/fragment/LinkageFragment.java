/*
 * Shows a list of linkage issues (to-do, done, completed, exam, jurisdiction or statistics) and
 * opens one issue in IssueEditFragment by loading its detail from the server. The fragment's
 * arguments, read in onAttach, decide the list kind. onCreateView turns that into an action string
 * and a title, or shows a spinner that switches the kind later. onResume builds a fresh
 * LinkageAdapter from the current action and parameters, and row clicks, edit clicks and the
 * search dialog all reload through that adapter. The fields isHaveAddButton and isHaveHomeButton
 * are saved to SharedPreferences on pause and cleared on detach, and they decide which options
 * menu items are shown.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.LinkageAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.issue.IssueCheck;
import com.aldelin.sgcp.bean.issue.IssueLogNew;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkageFragment extends BaseFragment implements
		ActionBar.OnNavigationListener, AdapterView.OnItemClickListener,
		LinkageAdapter.OnIssueClickListener {

	/**
	 * Compared with the "issueType" argument in onCreateView to choose the list kind; the same
	 * holds for the three constants below.
	 */
	private static final String ISSUE_EXAM = "exam";

	private static final String ISSUE_FINISH = "finish";

	private static final String ISSUE_TODO = "todo";

	private static final String ISSUE_DONE = "done";

	private View mContentView;
	private PullToRefreshListView mPullToRefreshListView;
	private MyAdapter adapter;
	/**
	 * The request action string read from string resources. Every setAction call passes it to
	 * mIssueAdapter, so it decides which list the server returns.
	 */
	private String action = "";
	private ListView listView;
	private Menu mMenu;

	/**
	 * Opened in onCreate on the "issue_fragment_state" file. It carries the two button flags from
	 * onPause to the next onCreateOptionsMenu.
	 */
	private SharedPreferences mSharedPreferences;
	private boolean isHaveHomeButton = false;
	private boolean isHaveAddButton = true;
	private String issueType = "";
	private String choiceDate = "";
	private String throughType = "";
	private String operateType = "";
	private LinkageAdapter mIssueAdapter;
	private ImageView issue_logImg;
	private ImageButton addImgBut;
	private ImageButton moreImgBut;
	private TextView actionBarTitle;
	/**
	 * Starts true and stays true only for the to-do kind. While it is true, position 0 of the
	 * spinner or navigation list skips its reload.
	 */
	private boolean isFirstTime = true;
	private String mLinkageType;
	/**
	 * Extra request parameters. Only the issue_through branch fills this map, and onResume passes
	 * it to setAction.
	 */
	private HashMap<String, String> mHashMap;
	/**
	 * The organisation list as it was at attach time. onResume restores it if the global current
	 * organisation has changed since then.
	 */
	private OrganizationList attachOrg;

	@Override
	public void onAttach(Activity activity) {
		// All state that comes from the arguments is set before super.onAttach, so it is ready
		// before onCreateView reads it.
		mHashMap = new HashMap<String, String>();
		// The global list's child list and current organisation are placed in a new
		// OrganizationList. Reassigning CommonVariable.CURRENTORGLIST later does not change this
		// snapshot.
		attachOrg = new OrganizationList();
		attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST
				.getChildOrgList());
		attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());
		actionBarActivity = (GridActivity) activity;
		Bundle args = getArguments();
		if (args != null) {
			operateType = args.getString("operateType");
			// choiceDate and throughType are taken only for the "issue_through" operate type, and
			// otherwise keep their empty defaults. The null checks keep those defaults when a key
			// is absent.
			if (operateType != null && !"".equals(operateType)
					&& "issue_through".equals(operateType)) {
				if (args.getString("choiceDate") != null) {
					choiceDate = args.getString("choiceDate");
				}
				if (args.getString("throughType") != null) {
					throughType = args.getString("throughType");
				}
			}
			// issueType stays "" when the key is missing. That empty value is what sends
			// onCreateView to the spinner branch.
			if (args.getString("issueType") != null) {
				issueType = args.getString("issueType");
			}
			mLinkageType = args.getString("linkageType");
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Private preferences shared by every instance of this fragment, because the file name is
		// fixed.
		mSharedPreferences = getActivity().getSharedPreferences(
				"issue_fragment_state", Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_issue, null);
		mPullToRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.issue_list);
		listView = (ListView) mContentView.findViewById(R.id.listView);
		// The listener reads the mIssueAdapter field each time it fires, so it always uses the
		// adapter that onResume installed last. It also registers this fragment again as the
		// adapter's finish callback.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(boolean isFromHeader) {
						mIssueAdapter.resetAdapterAndRefresh();
						mIssueAdapter.setOnfinish(LinkageFragment.this);
						mPullToRefreshListView.onRefreshComplete();
					}
				});
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(
				LinkageFragment.this);
		// An organisation level whose internalId is 0 gets the issue_type1 labels, and every other
		// level gets issue_type. Only the spinner branch below uses this adapter.
		if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
				.getInternalId() == 0) {
			adapter = new MyAdapter(getActivity(),
					android.R.layout.simple_list_item_1, android.R.id.text1,
					getActivity().getResources().getStringArray(
							R.array.issue_type1));
		} else {
			adapter = new MyAdapter(getActivity(),
					android.R.layout.simple_list_item_1, android.R.id.text1,
					getActivity().getResources().getStringArray(
							R.array.issue_type));
		}
		// setActionBarLayout comes from BaseFragment. It returns the custom action bar view that
		// the title, buttons, icon and spinner below are taken from.
		View customView = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		actionBarTitle = (TextView) customView
				.findViewById(R.id.moodlog_title);
		actionBarTitle.setVisibility(View.VISIBLE);
		addImgBut = (ImageButton) customView.findViewById(R.id.moodlog_addId);
		moreImgBut = (ImageButton) customView
				.findViewById(R.id.moodlog_searchId);
		addImgBut.setVisibility(View.VISIBLE);
		issue_logImg = (ImageView) customView.findViewById(R.id.moodlog_icon);
		issue_logImg.setImageResource(R.drawable.org_normal);
		// One ViewMenuClickListener type serves the icon, add and search buttons, and it branches
		// on the view id.
		issue_logImg.setOnClickListener(new ViewMenuClickListener());
		issue_logImg.setVisibility(View.VISIBLE);
		addImgBut.setOnClickListener(new ViewMenuClickListener());
		moreImgBut.setOnClickListener(new ViewMenuClickListener());
		Spinner spinner = (Spinner) customView
				.findViewById(R.id.moodlog_spinner);

		// This adapter lets the spinner callbacks and the refresh listener work before the first
		// onResume, which replaces it.
		mIssueAdapter = new LinkageAdapter(mPullToRefreshListView
				.getRefreshableView());
		mIssueAdapter.setLinkageType(mLinkageType);
		// A non-empty issueType fixes the list kind and hides the spinner branch. An empty one
		// shows the spinner so the user picks the kind.
		if (issueType != null && !"".equals(issueType)) {
			if (issueType.equals(ISSUE_TODO)) {
				addImgBut.setVisibility(View.VISIBLE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				action = getString(R.string.action_issue_list);
				actionBarTitle.setText(getString(R.string.todo_issue));
				issue_logImg.setVisibility(View.GONE);
				isHaveHomeButton = false;
				isHaveAddButton = true;
				// A known linkageType replaces the generic title with a linkage-specific one.
				// Unknown values keep the string resource title.
				if (!TextUtils.isEmpty(mLinkageType)) {
					switch (mLinkageType) {
					case "scjg":// 市场监管

						actionBarTitle.setText("市场监管大联动-待办");
						break;
					case "zzgz":// 综治工作

						actionBarTitle.setText("综治工作大联动-待办");
						break;
					case "bmfw":// 便民服务

						actionBarTitle.setText("便民服务大联动-待办");
						break;
					case "zhzf":// 综合执法

						actionBarTitle.setText("综合执法大联动-待办");
						break;

					default:
						break;
					}
				}

			} else if (issueType.equals(ISSUE_DONE)) {
				addImgBut.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				action = getString(R.string.action_issue_donelist);
				actionBarTitle.setText(getString(R.string.done_issue));
				// Setting this false lets a later position-0 selection actually reload the to-do
				// list.
				isFirstTime = false;
				issue_logImg.setVisibility(View.GONE);
				isHaveHomeButton = false;
				isHaveAddButton = false;
				if (!TextUtils.isEmpty(mLinkageType)) {
					switch (mLinkageType) {
					case "scjg":// 市场监管

						actionBarTitle.setText("市场监管大联动-已办");
						break;
					case "zzgz":// 综治工作

						actionBarTitle.setText("综治工作大联动-已办");
						break;
					case "bmfw":// 便民服务

						actionBarTitle.setText("便民服务大联动-已办");
						break;
					case "zhzf":// 综合执法

						actionBarTitle.setText("综合执法大联动-已办");
						break;

					default:
						break;
					}
				}
			} else if (issueType.equals(ISSUE_FINISH)) {
				addImgBut.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				action = getString(R.string.action_issue_Completedlist);
				actionBarTitle.setText(getString(R.string.finish_issue));
				isFirstTime = false;
				issue_logImg.setVisibility(View.GONE);
				isHaveHomeButton = false;
				isHaveAddButton = false;
				if (!TextUtils.isEmpty(mLinkageType)) {
					switch (mLinkageType) {
					case "scjg":// 市场监管

						actionBarTitle.setText("市场监管大联动-已办结");
						break;
					case "zzgz":// 综治工作

						actionBarTitle.setText("综治工作大联动-已办结");
						break;
					case "bmfw":// 便民服务

						actionBarTitle.setText("便民服务大联动-已办结");
						break;
					case "zhzf":// 综合执法

						actionBarTitle.setText("综合执法大联动-已办结");
						break;

					default:
						break;
					}
				}
			} else if (issueType.equals(ISSUE_EXAM)) {
				addImgBut.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				action = getString(R.string.action_prang_exam_list);
				actionBarTitle.setText(getString(R.string.exam_issue));
				isFirstTime = false;
				// Only the exam kind shows the icon here, and the icon pops the back stack when
				// tapped.
				issue_logImg.setVisibility(View.VISIBLE);
				isHaveHomeButton = false;
				isHaveAddButton = false;
			} else if ("issue_through".equals(operateType)) {
				addImgBut.setVisibility(View.GONE);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				action = getString(R.string.action_issue_static_through_data);
				mHashMap.put("dateForMobile", choiceDate);
				mHashMap.put("issueType", issueType);
				mHashMap.put("throughType", throughType);
				actionBarTitle.setText(getString(R.string.static_through_issue));
				isFirstTime = false;
				issue_logImg.setVisibility(View.GONE);
				isHaveHomeButton = false;
				isHaveAddButton = false;
			}
		} else {
			action = getString(R.string.action_issue_list);
			spinner.setVisibility(View.VISIBLE);
			spinner.setAdapter(adapter);
			// Positions 0 to 4 follow the order of the string array given to MyAdapter. Each
			// position sets its action, tells the adapter, and scrolls the header to trigger a
			// refresh.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 0:
						// The first position-0 callback comes while isFirstTime is still true, so
						// it only sets the flags and leaves loading to onResume.
						if (!LinkageFragment.this.isFirstTime) {
							addImgBut.setVisibility(View.VISIBLE);
							mPullToRefreshListView
									.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							action = getString(R.string.action_issue_list);
							LinkageFragment.this.mIssueAdapter
									.setAction(action, null);
							mPullToRefreshListView.scrollHeaderAndRefresh();
							mPullToRefreshListView.onRefreshComplete();
						}
						issue_logImg.setVisibility(View.GONE);
						isHaveHomeButton = false;
						isHaveAddButton = true;
						break;
					case 1:
						addImgBut.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						action = getString(R.string.action_issue_donelist);
						LinkageFragment.this.mIssueAdapter.setAction(action,
								null);
						mPullToRefreshListView.scrollHeaderAndRefresh();
						mPullToRefreshListView.onRefreshComplete();
						isFirstTime = false;
						issue_logImg.setVisibility(View.GONE);
						isHaveHomeButton = false;
						isHaveAddButton = false;
						break;
					case 2:
						addImgBut.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						action = getString(R.string.action_issue_Completedlist);
						LinkageFragment.this.mIssueAdapter.setAction(action,
								null);
						mPullToRefreshListView.scrollHeaderAndRefresh();
						mPullToRefreshListView.onRefreshComplete();
						isFirstTime = false;
						issue_logImg.setVisibility(View.GONE);
						isHaveHomeButton = false;
						isHaveAddButton = false;
						break;
					case 3:
						addImgBut.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						action = getString(R.string.action_issue_JurisdictionsNeedDolist);
						LinkageFragment.this.mIssueAdapter.setAction(action,
								null);
						mPullToRefreshListView.scrollHeaderAndRefresh();
						mPullToRefreshListView.onRefreshComplete();
						isFirstTime = false;
						// Positions 3 and 4, the jurisdiction lists, are the only ones that show
						// the icon and set isHaveHomeButton.
						issue_logImg.setVisibility(View.VISIBLE);
						isHaveHomeButton = true;
						isHaveAddButton = false;
						break;
					case 4:
						addImgBut.setVisibility(View.GONE);
						mPullToRefreshListView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						action = getString(R.string.action_issue_JurisdictionsCompletedIssueslist);
						LinkageFragment.this.mIssueAdapter.setAction(action,
								null);
						mPullToRefreshListView.scrollHeaderAndRefresh();
						mPullToRefreshListView.onRefreshComplete();
						isFirstTime = false;
						issue_logImg.setVisibility(View.VISIBLE);
						isHaveHomeButton = true;
						isHaveAddButton = false;
						break;
					default:
						break;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		return mContentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume returns to the pull-to-refresh list and hides the plain listView.
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);

		// Ids are compared as values. If the global organisation changed while this fragment was
		// in the background, for example attached at 5 and now 7, the attach-time list is put back
		// and the activity is refreshed.
		if (!TextUtils.equals(attachOrg.getCurrentOrg().getId(), CommonVariable.CURRENTORGLIST
				.getCurrentOrg().getId())) {
			CommonVariable.CURRENTORGLIST = attachOrg;
			((GridActivity) getActivity()).refresh();
		}
		((GridActivity) getActivity())
				.setDrawerListener(new ActionBarDrawerToggle(getActivity(),
						((GridActivity) getActivity()).getContentLayout(),
						R.drawable.login_logo, R.string.pass, R.string.cancel) {

					@Override
					public void onDrawerClosed(View drawerView) {
						mPullToRefreshListView.scrollHeaderAndRefresh();
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					}
				});
		// A new adapter is built on every resume, so a search filter set earlier is replaced by
		// mHashMap. That map is empty except in the issue_through case.
		mIssueAdapter = new LinkageAdapter(mPullToRefreshListView
				.getRefreshableView());
		mIssueAdapter.setLinkageType(mLinkageType);
		mIssueAdapter.setAction(action, mHashMap);
		mPullToRefreshListView.getRefreshableView()
				.setAdapter(mIssueAdapter);
		// The callback must be registered again on each new adapter so that its onRefresh calls
		// reach this fragment.
		mIssueAdapter.setOnfinish(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the flags from the current list kind so that onCreateOptionsMenu can restore item
		// visibility when the menu is rebuilt.
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("isHaveAddButton", isHaveAddButton);
		editor.putBoolean("isHaveHomeButton", isHaveHomeButton);
		editor.commit();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		// After detach the file is empty, and onCreateOptionsMenu then leaves the menu's default
		// visibility because the key is missing.
		editor.clear();
		editor.commit();
	}

	/**
	 * Works like the spinner callbacks but also toggles menu items. It needs onCreateOptionsMenu
	 * to have set mMenu first. Index 0 and the first entry of item 1's submenu refer to positions
	 * in the inflated fragment_issue_list_todo menu.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		switch (position) {
		case 0:
			if (!LinkageFragment.this.isFirstTime) {
				mMenu.getItem(0).setVisible(true);
				mMenu.getItem(1).getSubMenu().getItem(0).setVisible(true);
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				action = getString(R.string.action_issue_list);
				mIssueAdapter.setAction(action, null);
				mPullToRefreshListView.scrollHeaderAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
			}
			issue_logImg.setVisibility(View.GONE);
			isHaveHomeButton = false;
			isHaveAddButton = true;
			break;
		case 1:
			mMenu.getItem(0).setVisible(false);
			mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			action = getString(R.string.action_issue_donelist);
			mIssueAdapter.setAction(action, null);
			mPullToRefreshListView.scrollHeaderAndRefresh();
			mPullToRefreshListView.onRefreshComplete();
			isFirstTime = false;
			issue_logImg.setVisibility(View.GONE);
			isHaveHomeButton = false;
			isHaveAddButton = false;
			break;
		case 2:
			mMenu.getItem(0).setVisible(false);
			mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			action = getString(R.string.action_issue_Completedlist);
			mIssueAdapter.setAction(action, null);
			mPullToRefreshListView.scrollHeaderAndRefresh();
			mPullToRefreshListView.onRefreshComplete();
			isFirstTime = false;
			issue_logImg.setVisibility(View.GONE);
			isHaveHomeButton = false;
			isHaveAddButton = false;
			break;
		case 3:
			mMenu.getItem(0).setVisible(false);
			mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			action = getString(R.string.action_issue_JurisdictionsNeedDolist);
			mIssueAdapter.setAction(action, null);
			mPullToRefreshListView.scrollHeaderAndRefresh();
			mPullToRefreshListView.onRefreshComplete();
			isFirstTime = false;
			issue_logImg.setVisibility(View.VISIBLE);
			isHaveHomeButton = true;
			isHaveAddButton = false;
			break;
		case 4:
			mMenu.getItem(0).setVisible(false);
			mMenu.getItem(1).getSubMenu().getItem(0).setVisible(false);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			action = getString(R.string.action_issue_JurisdictionsCompletedIssueslist);
			mIssueAdapter.setAction(action, null);
			mPullToRefreshListView.scrollHeaderAndRefresh();
			mPullToRefreshListView.onRefreshComplete();
			isFirstTime = false;
			issue_logImg.setVisibility(View.VISIBLE);
			isHaveHomeButton = true;
			isHaveAddButton = false;
			break;
		default:
			break;
		}
		// Returning false tells the action bar that this navigation event was not consumed.
		return false;
	}

	private class ViewMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Each case below starts its own transaction.
			actionBarActivity.getSupportFragmentManager().beginTransaction();
			switch (v.getId()) {
			case R.id.moodlog_addId:
				FragmentTransaction ft1 = getActivity()
						.getSupportFragmentManager().beginTransaction();
				IssueEditFragment fragment1 = new IssueEditFragment();
				Bundle bundle = new Bundle();
				// The add form gets the linkage flag and type, unlike the plain add in
				// onOptionsItemSelected.
				bundle.putSerializable("action", Action.Add);
				bundle.putSerializable("isLinkage", true);
				bundle.putSerializable("linkageType", mLinkageType);
				fragment1.setArguments(bundle);
				ft1.replace(R.id.content_frame, fragment1);
				ft1.addToBackStack(null);
				ft1.commit();
				break;
			case R.id.moodlog_icon:
				// Pops back to the previous fragment instead of opening a new one.
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.moodlog_searchId:
				showSearchDialog();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 适配器配置
	 */
	private class MyAdapter extends ArrayAdapter<String> {

		/**
		 * The display labels come from the string array given to super, not from this list.
		 */
		private List<String> mDatas = new ArrayList<String>();

		public MyAdapter(Context context, int resource, int textViewResourceId,
				String[] objects) {
			super(context, resource, textViewResourceId, objects);
			mDatas.add("待办事件");
			mDatas.add("已办事件");
			mDatas.add("已办结事件");
			mDatas.add("待办事件");
			mDatas.add("已办结事件");
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return super.getDropDownView(position, convertView, parent);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the adapter's data list, so each row must hold an Issue. The detail
		// request is sent with issueFlag "1".
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("issueId",
				"" + mIssueAdapter.getDatas().get(position).getIssueId());
		parameter.put("issueFlag", "1");
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(),
				getActivity().getString(R.string.action_issue_info),
				HttpUtils.constructParameter(parameter), null, false, true,
				new HttpCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onReceive(String response, int... codes) {
						// Runs when the response arrives. It decodes the IssueCheck using dates in
						// the yyyy-MM-dd format and replaces the content frame with a view-mode
						// IssueEditFragment that the back stack can undo.
						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd").create();
						try {
							isFirstTime = false;
							// A parse error or missing data throws. The catch then prints the
							// stack trace and shows a tip, and no fragment is opened.
							IssueCheck issueCheck = gson.<IssueCheck> fromJson(
									response, IssueCheck.class);
							List<IssueLogNew> logList = issueCheck
									.getIssueLogs();
							IssueEditFragment fragment = new IssueEditFragment();
							Bundle bundle = new Bundle();
							bundle.putSerializable("issueCheck", issueCheck);
							bundle.putSerializable("action", Action.View);
							bundle.putSerializable("issueDealLogs",
									(Serializable) logList);
							bundle.putSerializable("isLinkage", true);
							bundle.putSerializable("linkageType", mLinkageType);
							String action = mIssueAdapter.getAction();
							// The handle button is hidden for the done, completed and
							// jurisdiction-completed actions. For example, action_issue_list gives
							// true, while action_issue_donelist gives false.
							bundle.putBoolean(
									"isShowHandleBtn",
									!getActivity()
											.getString(R.string.action_issue_donelist)
											.equals(action)
											&& !getActivity()
													.getString(
															R.string.action_issue_Completedlist)
													.equals(action)
											&& !getActivity()
													.getString(
															R.string.action_issue_JurisdictionsCompletedIssueslist)
													.equals(action));
							fragment.setArguments(bundle);
							ft.replace(R.id.content_frame, fragment);
							ft.addToBackStack(null);
							ft.commit();
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showTip("数据解析失败", false);
						}
					}

					@Override
					public void onFail(String response, int... codes) {
						// On failure the response text is shown as a tip and the list stays where
						// it is.
						Utils.showTip(response, false);
					}
				}, 0);
		// The request runs through the dialog instance so that a progress indicator shows while it
		// is in flight.
		HttpFactory.getDialogInstance(getActivity())
				.execRequestShowProgress(sender);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		FragmentTransaction ft;
		switch (item.getItemId()) {
		// This add path passes no linkage flag or linkage type, unlike the action bar add button.
		case R.id.issue_menu_add:
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			IssueEditFragment fragment = new IssueEditFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("action", Action.Add);
			fragment.setArguments(bundle);
			ft.replace(R.id.content_frame, fragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.issue_menu_draft:
			ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.content_frame, new MyIssueDraftFragment());
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.issue_menu_search:
			showSearchDialog();
			break;
		}
		// Always delegates to super after handling, whether or not an item matched.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.fragment_issue_list_todo, menu);
		mMenu = menu;
		// Both menu items take their visibility from isHaveAddButton. Nothing changes when the key
		// is absent, such as on first creation or after onDetach cleared the file.
		if (mSharedPreferences != null
				&& mSharedPreferences.contains("isHaveAddButton") && mMenu != null) {
			mMenu.getItem(0).setVisible(
					mSharedPreferences.getBoolean("isHaveAddButton", true));
			mMenu.getItem(1)
					.getSubMenu()
					.getItem(0)
					.setVisible(
							mSharedPreferences
									.getBoolean("isHaveAddButton", true));
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	private DatePickerWidget mDatePickerWidget;

	public void showSearchDialog() {
		final LayoutInflater inflater = LayoutInflater.from(getActivity());
		final BaseDialog.Builder dialog;
		// A new picker is made for each dialog. It writes the chosen date into whichever view was
		// last passed to setPickerCaller and clears that view on cancel, so the caller must be an
		// EditText or the cast fails.
		mDatePickerWidget = new DatePickerWidget(getActivity()) {

			@Override
			public void onDatePicked(String date, View v) {
				super.onDatePicked(date, v);
				((EditText) v).setText(date);
			}

			@Override
			public void onCanceled(View v) {
				super.onCanceled(v);
				((EditText) v).setText("");
			}

		};
		final View mView = inflater.inflate(R.layout.dialog_layout_issuesearch,
				null);
		final InputView issueName = (InputView) mView
				.findViewById(R.id.dialog_issuename);
		final InputView occurLocation = (InputView) mView
				.findViewById(R.id.issue_position);
		final InputView occurDate = (InputView) mView
				.findViewById(R.id.dialog_issuetime);
		final InputView serialNumber = (InputView) mView
				.findViewById(R.id.issue_serialNumber);
		final InputView endTime = (InputView) mView
				.findViewById(R.id.dialog_issue_endtime);
		Button okButton = (Button) mView.findViewById(R.id.ok);
		Button cancelButton = (Button) mView.findViewById(R.id.cancel);

		// Both fields are hidden, so normally they stay blank and their checks below add no
		// parameters.
		serialNumber.setVisibility(View.GONE);
		endTime.setVisibility(View.GONE);

		dialog = new BaseDialog.Builder(getActivity()).addCloseIcon()
				.setDialogContentView(mView).setTitle("查询");

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String, String> parametersMap = new HashMap<String, String>();
				// orgId is always sent and is read from the global current organisation when OK is
				// pressed.
				parametersMap.put("orgId",
						""
								+ CommonVariable.CURRENTORGLIST.getCurrentOrg()
										.getId());

				// Blank or whitespace-only fields are left out. The trimmed value is used only for
				// the emptiness test, so "  road " is sent with its spaces.
				if (!"".equals(issueName.getText().toString().trim()))
					parametersMap.put("searchIssueVo.subject", issueName
							.getText().toString());
				if (!"".equals(occurLocation.getText().toString().trim()))
					parametersMap.put("searchIssueVo.occurLocation",
							occurLocation.getText().toString());
				if (!"".equals(occurDate.getText().toString().trim()))
					parametersMap.put("searchIssueVo.occurFrom", occurDate
							.getText().toString());
				if (!"".equals(endTime.getText().toString().trim()))
					parametersMap.put("searchIssueVo.occurEnd", endTime
							.getText().toString());
				if (!"".equals(serialNumber.getText().toString().trim())) {
					parametersMap.put("searchIssueVo.serialNumber",
							serialNumber.getText().toString());
				}
				// The search keeps the current action but replaces the adapter's parameters with
				// these filters. They last until the next setAction call or until onResume builds
				// a new adapter.
				mIssueAdapter.setAction(action, parametersMap);
				mPullToRefreshListView.scrollHeaderAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
				// dialog is assigned before either listener can run, so this check always passes
				// at click time.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();

		// Both date fields share the one picker, and the clicked view becomes the target for the
		// picked date.
		occurDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatePickerWidget.setPickerCaller(v).showDatePicker();
			}
		});
		endTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDatePickerWidget.setPickerCaller(v).showDatePicker();
			}
		});
	}

	/**
	 * Called back by LinkageAdapter through setOnfinish; it triggers a header refresh of the list.
	 */
	@Override
	public void onRefresh() {
		mPullToRefreshListView.scrollHeaderAndRefresh();
	}

	/**
	 * Loads the same detail request as a row click but opens the form in Edit mode. Here isLinkage
	 * is stored as a boolean and no log list or handle flag is passed.
	 */
	@Override
	public void onEditClickListener(String issueId) {
		HashMap<String, String> parameter = new HashMap<String, String>();
		parameter.put("issueId", "" + issueId);
		parameter.put("issueFlag", "1");
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(),
				getActivity().getString(R.string.action_issue_info),
				HttpUtils.constructParameter(parameter), null, false, true,
				new HttpCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onReceive(String response, int... codes) {
						FragmentTransaction ft = getActivity()
								.getSupportFragmentManager()
								.beginTransaction();
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd").create();
						// As in onItemClick, a parse failure is printed and shown as a tip, and
						// the current screen stays.
						try {
							isFirstTime = false;
							IssueCheck issueCheck = gson.<IssueCheck> fromJson(
									response, IssueCheck.class);
							IssueEditFragment fragment = new IssueEditFragment();
							Bundle bundle = new Bundle();
							bundle.putSerializable("issueCheck", issueCheck);
							bundle.putSerializable("action", Action.Edit);
							bundle.putBoolean("isLinkage", true);
							bundle.putSerializable("linkageType", mLinkageType);
							fragment.setArguments(bundle);
							ft.replace(R.id.content_frame, fragment);
							ft.addToBackStack(null);
							ft.commit();
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showTip("数据解析失败", false);
						}
					}

					@Override
					public void onFail(String response, int... codes) {
						Utils.showTip(response, false);
					}
				}, 0);
		HttpFactory.getDialogInstance(getActivity())
				.execRequestShowProgress(sender);
	}

}
