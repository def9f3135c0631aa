/*
 * Shows a pull-to-refresh list of job content records for the current organization in one of two
 * modes, chosen by the "moduleType" argument (information progress or dynamic work). onAttach
 * keeps a copy of the global current organization and reads the arguments. onCreate picks the list
 * action, and onCreateView builds the list and an action bar with a level spinner and a drawer
 * icon. onResume attaches a fresh DynamicWorkAdapter querying level 0. The spinner, navigation and
 * search dialog re-query through mAdapter.setAction, and tapping a row fetches its detail and
 * swaps in DynamicworkDetailFragment. The fields action and mAdapter, plus
 * CommonVariable.CURRENTORGLIST, are shared by all these paths.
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
import android.view.Gravity;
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
import com.aldelin.sgcp.android.adapter.DynamicWorkAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.JobContent;
import com.aldelin.sgcp.bean.OrganizationList;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 综治工作 ——信息动态
 */
public class DynamicworkFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, ActionBar.OnNavigationListener {
	// 下拉刷新视图
	private PullToRefreshListView mPullToRefreshListView;
	// 内容
	private View mContentView;
	private Menu mMenu;
	private ListView listView;
	private MyAdapter adapter;
	private SharedPreferences mSharedPreferences;
	/**
	 * Read from the "title" argument in onAttach.
	 */
	private String title;//动态工作,信息动态,所传递过来的参数
	public static final String INFO_PROGRESS = "info_progress";//信息动态
	public static final String DYNMAI_WORK = "dynmaic_work";//动态工作
	/**
	 * Must be INFO_PROGRESS or DYNMAI_WORK for the mode branches below to do anything; any other
	 * value leaves action empty.
	 */
	private String moduleType;//模块名称
	/**
	 * Request action shared by the list queries, the detail request and the search dialog; each of
	 * them overwrites or reuses it.
	 */
	private String action = "";
	private TextView actionBarTitle;//标题
	private ImageButton addImgBut;//添加按钮
	private ImageButton searchImgBut;//搜索按钮
	/**
	 * Organization held when the fragment was attached; onResume puts it back into the global if
	 * the current org has changed since.
	 */
	private OrganizationList attachOrg;
	private ImageView issue_logImg;//组织机构图标
	private boolean isHaveHomeButton = false;
	private boolean isHaveAddButton = true;
	private boolean isFirstTime = true;
	/**
	 * List adapter that runs the queries; it is replaced on every onResume.
	 */
	private DynamicWorkAdapter mAdapter;
	/**
	 * One date picker shared by both date fields of the search dialog; the field that opened it
	 * receives the picked date.
	 */
	private DatePickerWidget mDatePickerWidget;
	@Override
	public void onAttach(Activity activity) {
		// Builds a new wrapper that holds references to the global's child list and current org,
		// so later reassignment of the global does not affect this snapshot.
		attachOrg = new OrganizationList();
		attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST.getChildOrgList());
		attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());
		actionBarActivity = (GridActivity) activity;
		// Arguments must have been set with a "moduleType" string, otherwise the equals calls in
		// onCreate and later throw.
		Bundle args = getArguments();
		title = args.getString("title");
		moduleType = args.getString("moduleType");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the initial action is chosen here; spinner and navigation selections later switch
		// to the dynamic-work list action in both modes.
		if (moduleType.equals(INFO_PROGRESS)) {// 信息动态
			action = getString(R.string.action_get_inforprogress_list);
		} else if (moduleType.equals(DYNMAI_WORK)) {// 动态工作
			action = getString(R.string.action_get_dynamicwork_list);
		}
		//设置是否拥有自己的OptionsMenu，默认为假
		setHasOptionsMenu(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so it is not attached here; the returned view is added by the
		// fragment framework.
		mContentView = inflater.inflate(R.layout.fragment_dynamicwork, null);
		// 初始化控件
		mPullToRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.dynamicwork_list);
		//下拉刷性监听
	mPullToRefreshListView
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			// A pull resets the adapter so it reloads, then marks the refresh complete at once
			// rather than after the reload.
			@Override
			public void onRefresh(boolean fromHeader) {//fromHeader：是否为顶部刷新
								mAdapter.resetAdapterAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
			}
			});
		//设置item的单击事件
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		// An org level whose internal id is 0 gets the "type1" spinner labels and other levels get
		// the plain ones; only positions 0 and 1 are acted on in either case.
		if(CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel().getInternalId() == 0){
			if (moduleType.equals(DYNMAI_WORK)) {
				adapter = new MyAdapter(this.getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1,getActivity().getResources().getStringArray(R.array.dynamicwork_type1));
			} else {
				adapter = new MyAdapter(this.getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1,getActivity().getResources().getStringArray(R.array.infoprogress_type1));
			}
		}else{
			if (moduleType.equals(DYNMAI_WORK)) {
				adapter = new MyAdapter(this.getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1,getActivity().getResources().getStringArray(R.array.dynamicwork_type));
			}else{
				adapter = new MyAdapter(this.getActivity(),android.R.layout.simple_list_item_1, android.R.id.text1,getActivity().getResources().getStringArray(R.array.infoprogress_type));
			}
		}
	
		// Inflates the custom action bar layout; the title, add and search buttons are hidden and
		// only the org icon and level spinner stay visible.
		View view = setActionBarLayout(R.layout.activity_moodlog_actionbar);
	actionBarTitle = (TextView) view.findViewById(R.id.moodlog_title);
	actionBarTitle.setVisibility(View.GONE);
	addImgBut = (ImageButton) view.findViewById(R.id.moodlog_addId);
	searchImgBut = (ImageButton) view.findViewById(R.id.moodlog_searchId);
	searchImgBut.setVisibility(View.GONE);
	addImgBut.setVisibility(View.GONE);
	issue_logImg = (ImageView) view.findViewById(R.id.moodlog_icon);
	issue_logImg.setImageResource(R.drawable.org_normal);
	// Tapping the icon toggles the activity's navigation drawer.
	issue_logImg.setOnClickListener(new ViewMenuClickListener());
	issue_logImg.setVisibility(View.VISIBLE);
			
		Spinner spinner = (Spinner) view.findViewById(R.id.moodlog_spinner);
		spinner.setVisibility(View.VISIBLE);
		
		// Created here so the spinner callback has an adapter before onResume installs its own.
		mAdapter = new DynamicWorkAdapter(mPullToRefreshListView.getRefreshableView());
		mPullToRefreshListView.getRefreshableView().setOnItemClickListener(this);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 queries jobContentLevel "0" and position 1 queries "1"; other
				// positions fall through and change nothing.
				switch (position) {
				case 0 :
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
					params.put("jobContentLevel", "0");
					// Information mode adds moduleType=informatization, which separates it from
					// dynamic work, since both use the same list action below.
					if (moduleType.equals(INFO_PROGRESS)) {
						params.put("moduleType", "informatization");
					}
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					action = getString(R.string.action_get_dynamicwork_list);
	                mAdapter.setAction(action, params);
					// Scrolling to the header triggers the reload with the new parameters;
					// completion is marked right after.
					mPullToRefreshListView.scrollHeaderAndRefresh();
					mPullToRefreshListView.onRefreshComplete();
					if (moduleType.equals(INFO_PROGRESS)) {
						actionBarTitle.setText(getString(R.string.current_level_info));
					}
					if (moduleType.equals(DYNMAI_WORK)) {
						actionBarTitle.setText(getString(R.string.current_level_work));
					}
					break;
				case 1 :
					// Same as case 0 but for jobContentLevel "1", with the subordinate-level title
					// text.
					HashMap<String, String> params2 = new HashMap<String, String>();
					params2.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
					params2.put("jobContentLevel", "1");
					if (moduleType.equals(INFO_PROGRESS)) {
						params2.put("moduleType", "informatization");
					}
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					action = getString(R.string.action_get_dynamicwork_list);
	                mAdapter.setAction(action, params2);
					mPullToRefreshListView.scrollHeaderAndRefresh();
					mPullToRefreshListView.onRefreshComplete();
					if (moduleType.equals(INFO_PROGRESS)) {
						actionBarTitle.setText(getString(R.string.under_level_info));
					}
					if (moduleType.equals(DYNMAI_WORK)) {
						actionBarTitle.setText(getString(R.string.under_level_work));
					}
					break;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		return mContentView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// The list is made visible on every resume regardless of its earlier state.
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		// Compares the ids by string content, so the org saved at attach time is restored and the
		// activity refreshed whenever the two differ. This hands the global current org back to
		// what it was when this fragment was attached.
		if(!TextUtils.equals(attachOrg.getCurrentOrg().getId(), CommonVariable.CURRENTORGLIST.getCurrentOrg().getId())){
			// Assigns the snapshot object itself, so the global and this fragment then share one
			// OrganizationList instance.
			CommonVariable.CURRENTORGLIST = attachOrg;
			((GridActivity) getActivity()).refresh();
		}
		((GridActivity) getActivity()).setDrawerListener(new ActionBarDrawerToggle(getActivity(), ((GridActivity) getActivity()).getContentLayout(),
				R.drawable.login_logo, R.string.pass, R.string.cancel){
			@Override
			public void onDrawerClosed(View drawerView) {
				mPullToRefreshListView.scrollHeaderAndRefresh();
			}
			@Override
			public void onDrawerOpened(View drawerView) {
			}
		});
		// Rebuilds the default query: the current org, level 0, and the informatization module in
		// information mode.
		HashMap<String, String> params = new HashMap<String, String>();
		if (moduleType.equals(INFO_PROGRESS)) {
			params.put("moduleType", "informatization");
		}
		params.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
		params.put("jobContentLevel", "0");
		// A new adapter on each resume drops the filter set by the spinner, navigation or search,
		// so the list always comes back at level 0.
		mAdapter = new DynamicWorkAdapter(mPullToRefreshListView.getRefreshableView());
		//设置adapter时查询请求所需的参数
		mAdapter.setAction(action, params);
		// setAction must come before setAdapter so the adapter has its parameters before the list
		// uses it.
		mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}
	@Override
    public void onDetach() {
        super.onDetach();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	        long id) {
		HashMap<String, String> params = new HashMap<String, String>();
		if(!params.isEmpty()){
			params.clear();
		}
		params.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg()
				.getId());
		// The clicked row is cast to JobContent and its id is sent with mode "view" to request the
		// full record.
		params.put("jobContent.id", ((JobContent) mAdapter.getItem(position))
				.getId());
		params.put("mode", "view");
		// Overwrites the shared action field with a view action; showSearchDialog later reuses
		// whatever action is current.
		if (moduleType.equals(INFO_PROGRESS)) {
			//模块类型
			action = this.getActivity().getResources().getString(R.string.action_inforprogress_view);
			params.put("moduleType", "informatization");
		}else if(moduleType.equals(DYNMAI_WORK)){
			action = this.getActivity().getResources().getString(R.string.action_dynamicwork_view);
		}
		// Sends the request with a progress dialog; on success the JSON is parsed with dates as
		// yyyy-MM-dd and the detail fragment replaces content_frame.
		HttpFactory
				.getDialogInstance(getActivity())
				.execRequestShowProgress(
						new HttpSender(this.getActivity(), HttpFactory
								.getInstance().getHttpClient(), action,
								HttpUtils.constructParameter(params), null,
							false, true, new HttpCallback() {
										@Override
										public void onReceive(String json,
												int... status) {
											//开启Fragment事务
											FragmentTransaction beginTransaction = getActivity()
													.getSupportFragmentManager()
													.beginTransaction();
											JobContent jobContent = new JobContent();
											Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
											// Null or empty JSON leaves the transaction
											// uncommitted, so the list stays on screen with no
											// message.
											if (json != null && !json.equals("")) {
												try {
													jobContent = gson.fromJson(json,JobContent.class);
													Bundle args = new Bundle();
													args.putString("moduleType", moduleType);
													args.putSerializable("content", jobContent);
													DynamicworkDetailFragment schedDetailFragment = new DynamicworkDetailFragment();
													schedDetailFragment.setArguments(args);//参数
													beginTransaction.replace(R.id.content_frame,
															schedDetailFragment);
													// Adding to the back stack lets Back return from the
													// detail to this list.
													beginTransaction.addToBackStack(null);
													beginTransaction.commit();
												} catch (Exception e) {
													if (e != null)
														e.printStackTrace();
												}
											}
										}

										@Override
										public void onFail(String errorMsg,
												int... status) {
											// Request failures show the error text as a tip.
											Utils.showTip(errorMsg, false);	
								}
							}, 0));
	}

	/********************************** Option Menu ****************************************/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The return item finishes the whole activity, not just this fragment.
		case R.id.issue_menu_return:
			// 执行后退事件，这里可以用onBackPressed()或finish()
			getActivity().finish();
			break;
		default:
			break;
		}
		// The superclass result is returned even after finishing.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// 加载要添加的options item
		inflater.inflate(R.menu.menu_issue_edit, menu);
		// The menu resource must have at least two items, since items 0 and 1 are read by index.
		mMenu = menu;
		// 第一项设为返回，隐藏第二项
		mMenu.getItem(0).setTitle(getString(R.string.back));
		// Only the relabelled back item stays visible.
		mMenu.getItem(1).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}
	/**
	 * Builds and shows a search dialog whose OK button re-queries mAdapter with the non-blank
	 * fields and the current org.
	 */
	public void showSearchDialog(){	
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// Picked dates are written into the field that opened the picker, and cancelling clears
		// that field.
		mDatePickerWidget = new DatePickerWidget(getActivity()) {
			
			@Override
			public void onDatePicked(String dateStr, View caller) {
				super.onDatePicked(dateStr, caller);
				((EditText)caller).setText(dateStr);
			}

			@Override
			public void onCanceled(View caller) {
				super.onCanceled(caller);
				((EditText)caller).setText("");
			}
		};
		View dialog_layout = inflater.inflate(R.layout.dialog_layout_issuesearch,null);
		final InputView issueName = (InputView) dialog_layout.findViewById(R.id.dialog_issuename);//事件名称
		final InputView occurLocation = (InputView) dialog_layout.findViewById(R.id.issue_position);//发生地
		final InputView occurDate = (InputView) dialog_layout.findViewById(R.id.dialog_issuetime);//发生时间
		final InputView serialNumber = (InputView) dialog_layout.findViewById(R.id.issue_serialNumber);//流水号
		final InputView endTime = (InputView)dialog_layout.findViewById(R.id.dialog_issue_endtime);//截至时间
		final Button sure = (Button)dialog_layout.findViewById(R.id.ok);
		final Button cancel = (Button)dialog_layout.findViewById(R.id.cancel);
		final BaseDialog.Builder dialog = new BaseDialog.Builder(getActivity()).addCloseIcon()
				.setDialogContentView(dialog_layout).setTitle("查询");
		/******************************************* 确定 **************************************************/
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				// Concatenating with "" turns a null org id into the text "null".
				params.put("orgId", "" + CommonVariable.CURRENTORGLIST
								.getCurrentOrg()
								.getId());
				// Blankness is tested on the trimmed text, but the untrimmed text is sent; for
				// example " road " goes out with its spaces.
				if (!issueName.getText().toString().trim().equals("")) {
					params.put("searchIssueVo.subject", issueName.getText()
							.toString());
				}
				if (!occurLocation.getText().toString().trim().equals("")) {
					params.put("searchIssueVo.occurLocation", occurLocation.getText()
							.toString());
				}
				if (!occurDate.getText().toString().trim().equals("")) {
					params.put("searchIssueVo.occurFrom", occurDate.getText()
							.toString());
				}
				if (!endTime.getText().toString().trim().equals("")) {
					params.put("searchIssueVo.occurEnd", endTime.getText()
							.toString());
				}
				if (!serialNumber.getText().toString().trim().equals("")) {
					params.put("searchIssueVo.serialNumber", serialNumber.getText()
							.toString());
				}
				//按条件查询
    	        mAdapter.setAction(action, params);
				// The scroll triggers the reload with the search parameters before the dialog is
				// dismissed.
				mPullToRefreshListView.scrollHeaderAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
		/************************************* cancel **************************************************/
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog!=null){
					dialog.dismiss();
				}
			}
		});
		// The date-field listeners are attached right after show, on the same thread, so they are
		// set before any tap can reach them.
		dialog.show();
		/*****************************事件监听**************************************************************/
		occurDate.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Passing the tapped view makes it the target of onDatePicked and onCanceled.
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
	 * Same level switching as the spinner: 0 queries jobContentLevel "0", 1 queries "1", and other
	 * positions do nothing.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		 	switch (itemPosition) {
		 	
			case 0:
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
				params2.put("jobContentLevel", "0");
				if (moduleType.equals(INFO_PROGRESS)) {
					params2.put("moduleType", "informatization");
				}
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				action = getString(R.string.action_get_dynamicwork_list);
                mAdapter.setAction(action, params2);
				mPullToRefreshListView.scrollHeaderAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
				if (moduleType.equals(INFO_PROGRESS)) {
					actionBarTitle.setText(getString(R.string.current_level_info));
				}
				if (moduleType.equals(DYNMAI_WORK)) {
					actionBarTitle.setText(getString(R.string.current_level_work));
				}
				break;
			case 1:
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
				params.put("jobContentLevel", "1");
				if (moduleType.equals(INFO_PROGRESS)) {
					params.put("moduleType", "informatization");
				}
				mPullToRefreshListView.setVisibility(View.VISIBLE);
				action = getString(R.string.action_get_dynamicwork_list);
                mAdapter.setAction(action, params);
				mPullToRefreshListView.scrollHeaderAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
				if (moduleType.equals(INFO_PROGRESS)) {
					actionBarTitle.setText(getString(R.string.under_level_info));
				}
				if (moduleType.equals(DYNMAI_WORK)) {
					actionBarTitle.setText(getString(R.string.under_level_work));
				}
				break;

			default:
				break;
			}
		 	// Returns false, so the selection is reported as not handled.
		 	return false;
	}
	/**
	 * Spinner adapter whose visible rows come from the string array given to the constructor.
	 */
	private class MyAdapter extends ArrayAdapter<String>{
		
		private List<String> mDatas = new ArrayList<String>();
		public MyAdapter(Context context,int resource, int textViewResourceId,String[] objects) {
			super(context, resource, textViewResourceId, objects);
			mDatas.add("本级");
			mDatas.add("下辖");
		}
		public View getDropDownView(int position, View convertView,ViewGroup parent) {
			// Delegates unchanged to ArrayAdapter, so drop-down rows look like the normal rows.
			return super.getDropDownView(position, convertView, parent);
		}
	}
	 /**
	  * Opens the drawer on the START side if it is closed and closes it if it is open; it acts
	  * only on clicks from the org icon.
	  */
	 private class ViewMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.moodlog_icon) {
				if (((GridActivity) getActivity()).mContentLayout
						.isDrawerOpen(Gravity.START)) {
					((GridActivity) getActivity()).mContentLayout
							.closeDrawer(Gravity.START);
				} else {
					((GridActivity) getActivity()).mContentLayout
							.openDrawer(Gravity.START);
				}

			}

		}
	}
}
