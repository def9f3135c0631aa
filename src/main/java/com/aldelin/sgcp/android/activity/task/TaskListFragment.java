/*
 * Shows the signed-in user's tasks in a pull-to-refresh list backed by TaskAdapter, and puts a
 * custom action bar with a title and a search button over it. The search dialog writes status and
 * date filters into the adapter's mParams map and then reloads the adapter. Tapping an entry
 * fetches that task's detail over HTTP, parses it with Gson and opens TaskEditFragment in the
 * activity's content frame. The "isRoad" argument chooses the road-guard or regular URL variants
 * and is passed on to both the adapter and the edit fragment. The organization list captured at
 * attach time is put back in the global variable on resume if the global has changed.
 */
package com.aldelin.sgcp.android.activity.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.GridWorkerAndTask;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

/**
 * Acts as the adapter's click listener, so list rows call back into dataEdit, dataView and
 * dataDeleted here.
 */
public class TaskListFragment extends Fragment implements
		TaskAdapter.TaskOnClickListener {
	/**
	 * Set in onAttach by casting the host activity, so this fragment can only be attached to a
	 * GridActivity.
	 */
	private GridActivity mBaseContext;
	private View mContentView = null;
	private PullToRefreshListView mRefreshView = null;
	private TaskAdapter mTaskAdapter;
	/**
	 * Current list mode, changed by the select_action result. Only TAG_MYLOG shows the first menu
	 * item.
	 */
	private int mTag = TAG_MYLOG;
	private static final int TAG_MYLOG = 83;
	private static final int TAG_SUBLOG = 1234;
	private static final int TAG_MYCOMMENT = 2345;// 评价我的
	/**
	 * Lets the first onResume skip a reload, because onCreateView has just given the adapter its
	 * action.
	 */
	private boolean mIsFirstLoad = true;
	/**
	 * Holds the select_action value from onActivityResult until the next onResume uses it and
	 * resets it to null.
	 */
	private String selectAction;
	private Menu mMenu;
	/**
	 * Read from the fragment arguments and false when there are none. It chooses between the road
	 * and regular list and detail actions.
	 */
	private boolean isRoad;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mBaseContext = (GridActivity) activity;

		// Keeps a new OrganizationList that holds the global's child list and current org as they
		// were at attach, for the comparison in onResume.
		attachOrg = new OrganizationList();
		attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST
				.getChildOrgList());
		attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null) {
			isRoad = this.getArguments().getBoolean("isRoad",
					false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v("demo", "onCreateView");
		this.mContentView = inflater.inflate(R.layout.fragment_moodlog, container,
				false);
		this.mRefreshView = (PullToRefreshListView) mContentView
				.findViewById(R.id.moodlog_list);
		this.mRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(boolean isScrollHeader) {
						// Pulling the list clears every filter in mParams before reloading, so a
						// search result does not survive a pull-to-refresh.
						mTaskAdapter.mParams.clear();
						mTaskAdapter.resetAdapterAndRefresh();
						mRefreshView.onRefreshComplete();
					}
				});
		// The refresh listener reads mTaskAdapter only when a refresh fires, so assigning the
		// field after registering the listener is enough.
		this.mTaskAdapter = new TaskAdapter(mRefreshView.getRefreshableView());
		this.mTaskAdapter.setDocumentOnClickListener(this);// 实现接口
		this.mTaskAdapter.setAction(getActionUrl(mTag));
		mTaskAdapter.isRoad(isRoad);
		mRefreshView.getRefreshableView()
				.setAdapter(this.mTaskAdapter);
		getactionBarView();
		return mContentView;
	}

	private void getactionBarView() {
		// The returned view is the custom action-bar layout that holds the search button and the
		// title.
		View action_view = setActionBarLayout(R.layout.activity_tasklist_actionbar);
		action_view.findViewById(R.id.moodlog_searchId).setOnClickListener(
				new ViewMenuClickListener());
		TextView moodlog_title = (TextView) action_view
				.findViewById(R.id.moodlog_title);
		moodlog_title.setText("我的任务");
	}

	@SuppressWarnings("deprecation")
	private View setActionBarLayout(int layoutId) {
		ActionBar actionBar = mBaseContext
				.getSupportActionBar();
		if (null != actionBar) {
			actionBar.setTitle("");
			// Hides the home icon and the empty title and shows only the inflated view, which is
			// stretched to fill the bar.
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			
			LayoutInflater inflator = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflator.inflate(layoutId, null);
			actionBar.setCustomView(view, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.FILL_PARENT));
			return view;
		}
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("demo", "onResume");
		// selectAction is set by onActivityResult and cleared once used. An unknown value changes
		// nothing.
		if (this.getSelectAction() != null) {
			if ("myLoglist".equals(this.getSelectAction())) {
				mTag = TAG_MYLOG;
				mTaskAdapter.setAction(getActionUrl(mTag));
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			} else if ("myCommentlist"
					.equals(this.getSelectAction())) {
				mTag = TAG_MYCOMMENT;
				mTaskAdapter.setAction(getActionUrl(mTag));
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			} else if ("mySubLoglist"
					.equals(this.getSelectAction())) {
				mTag = TAG_SUBLOG;
				mTaskAdapter.setAction(getActionUrl(mTag));
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			}
			setSelectAction(null);
		} else {
			// Every resume after the first reloads the current mode, for example when returning
			// from the edit fragment.
			if (!mIsFirstLoad) {
				mTaskAdapter.setAction(getActionUrl(mTag));
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			}
			mIsFirstLoad = false;
		}
		
		// TextUtils.equals treats two null ids as equal. When the ids differ, the global is
		// replaced by the snapshot from onAttach and the activity refreshes.
		if (!TextUtils.equals(attachOrg.getCurrentOrg().getId(), CommonVariable.CURRENTORGLIST
				.getCurrentOrg().getId())) {
			CommonVariable.CURRENTORGLIST = attachOrg;
			((GridActivity) getActivity()).refresh();
		}
		((GridActivity) getActivity()).setDrawerListener(new ActionBarDrawerToggle(getActivity(), ((GridActivity) getActivity()).getContentLayout(), R.drawable.login_logo, R.string.pass, R.string.cancel) {

			@Override
			public void onDrawerClosed(View drawerView) {// 关闭菜单时的操作
				mTaskAdapter.setAction(getActionUrl(mTag));
				mRefreshView.scrollHeaderAndRefresh();
			}

			@Override
			public void onDrawerOpened(View drawerView) {// 打开菜单时的操作
			}
		});

	}

	// 查看详情
	private void postViewRequest(String url) {
		// The sender carries only the URL, with the query already built by the caller, and runs
		// through the dialog instance so that a progress indicator shows.
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(), url, null, null, false, false,
				new HttpCallback() {
					@Override
					public void onReceive(String jsonString, int... params) {
						// Dates in the response are parsed with the yyyy-MM-dd pattern.
						Gson gson = new GsonBuilder().setDateFormat(
								"yyyy-MM-dd").create();
						GridWorkerAndTask task;
						try {
							task = gson
									.fromJson(
											jsonString,
											new TypeToken<GridWorkerAndTask>() {
											}.getType());
						} catch (JsonSyntaxException e) {
							Utils.showTip(R.string.error_response_data_invalid,
									false);
							Debug.Log(jsonString);
							// When parsing fails, a tip is shown and navigation still goes ahead,
							// with a null "task" in the edit fragment's bundle.
							task = null;
						}
						goToNextPage(task);
					}

					@Override
					public void onFail(String method, int... statusCode) {
						// On a network failure only a tip is shown and the list stays in place.
						Utils.showTip(R.string.error_msg_invalid, false);
					}
				});
		HttpFactory.getDialogInstance(getActivity())
				.execRequestShowProgress(sender);
	}

	private TaskEditFragment mEditFragment;

	@Override
	public void dataDeleted() {
		// After a delete, the list scrolls to the header and reloads.
		mRefreshView.scrollHeaderAndRefresh();
	}

	@Override
	public void dataEdit(String documentId) {
		// For example, documentId "42" gives "<detail action>?peopleLog.id=42", using the road
		// detail action when isRoad is set.
		postViewRequest(isRoad ?  getString(R.string.action_get_road_task_detail) +"?peopleLog.id="+documentId
				: getString(R.string.action_get_task_detail)+"?peopleLog.id="
						+ documentId);
	}

	private void goToNextPage(GridWorkerAndTask task) {
		// The edit fragment receives the task and isRoad, has this list set as its target with
		// request code 0, and is added to the back stack, so Back returns here.
		mEditFragment = new TaskEditFragment();
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("task", task);
		bundle.putBoolean("isRoad", isRoad);
		mEditFragment.setArguments(bundle);

		mEditFragment.setTargetFragment(TaskListFragment.this, 0);
		ft.replace(R.id.content_frame, mEditFragment);
		ft.addToBackStack(null);
		ft.commit();
	}

	private String getActionUrl(int tag) {
		// Clears the adapter's query parameters as a side effect, so resetting the action also
		// drops any search filters. Only isRoad picks the returned action.
		mTaskAdapter.mParams.clear();
		return isRoad ? getString(R.string.action_get_road_task_list) : getString(R.string.action_get_task_list);
	}

	// 设置添加按钮的可见性
	private void setAddMenuVisibility(int tag) {
		// Returns quietly while no menu has been stored.
		if (mMenu == null)
			return;
		if(tag == TAG_MYLOG){
			mMenu.getItem(0).setVisible(true);
		}else{
			mMenu.getItem(0).setVisible(false);
		}
	}

	@Override
	public void dataView(GridWorkerAndTask task) {
		// Builds the detail query from the current user's id and the task id. The task id is taken
		// from getRoadGuardTask when isRoad is set, otherwise from getGridWorkerTask.
		postViewRequest(isRoad ? getString(R.string.action_get_road_task_detail) +"?userId="+CommonVariable.currentUser.getId()+"&taskId="
				+  task.getRoadGuardTask().getId()
				: getString(R.string.action_get_task_detail) +"?userId="+CommonVariable.currentUser.getId()+"&taskId="
						+  task.getGridWorkerTask().getId());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK leaves the pending selection unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		selectAction = data
				.getStringExtra("select_action");
		setSelectAction(selectAction);
	}

	// 设置查询action选择
	public String getSelectAction() {
		return selectAction;
	}

	public void setSelectAction(String selectAction) {
		this.selectAction = selectAction;
	}

	private OrganizationList attachOrg;

	private class ViewMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (v.getId() == R.id.moodlog_searchId) {

				LayoutInflater inflater = LayoutInflater
						.from((GridActivity) getActivity());
				View customView = inflater.inflate(
						R.layout.dialog_task_view, null);

				final TextView tv_taskDate = (TextView) customView
						.findViewById(R.id.task_date);
				final TextView tv_finishDate = (TextView) customView
						.findViewById(R.id.task_finish_date);
				final DatePickerWidget dpw = new DatePickerWidget(
						getActivity()) {

					// The picker writes the chosen date string into whichever TextView was set as
					// its caller. Cancelling clears that field.
					@Override
					public void onDatePicked(String calendar, View caller) {
						TextView callerTV = ((TextView) caller);
						callerTV.setText(calendar);
					}

					@Override
					public void onCanceled(View caller) {
						TextView callerTV = ((TextView) caller);
						callerTV.setText("");
					}
				};
				// Each time the dialog opens, the four filter keys it manages are removed from
				// mParams. Other keys are kept.
				if(mTaskAdapter.mParams.containsKey("completeStatus")){
					mTaskAdapter.mParams.remove("completeStatus");
				}
				if(mTaskAdapter.mParams.containsKey("timeOutStatus")){
					mTaskAdapter.mParams.remove("timeOutStatus");
				}
				if(mTaskAdapter.mParams.containsKey("sendDate")){
					mTaskAdapter.mParams.remove("sendDate");
				}
				if(mTaskAdapter.mParams.containsKey("completeTime")){
					mTaskAdapter.mParams.remove("completeTime");
				}
				RadioGroup groupTaskState = (RadioGroup) customView.findViewById(R.id.radioGroup1);
				RadioGroup groupTaskIsLose = (RadioGroup) customView.findViewById(R.id.radioGroup2);
				
				groupTaskState.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The radio groups write into mParams as soon as a choice is made: radio1
						// and radio3 store "1", radio2 and radio4 store "0". After Cancel these
						// values stay in mParams for the next load.
						if(checkedId == R.id.radio1){
							mTaskAdapter.mParams.put("completeStatus", "1");
						}else if(checkedId == R.id.radio2){
							mTaskAdapter.mParams.put("completeStatus","0");
						}
					}
				});
				groupTaskIsLose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId == R.id.radio3){
							mTaskAdapter.mParams.put("timeOutStatus", "1");
						}else if(checkedId == R.id.radio4){
							mTaskAdapter.mParams.put("timeOutStatus","0");
						}
					}
				});
				
				
				
				
				final BaseDialog.Builder dialog = new BaseDialog.Builder(getActivity())
				.setDialogContentView(customView);
				TextView tv_cancel = (TextView) customView.findViewById(R.id.tv_cancel);
				TextView tv_confirm = (TextView) customView.findViewById(R.id.tv_ok);
				
				tv_confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						// A date is sent only if one was picked, so an empty field adds no
						// sendDate or completeTime.
						if(!TextUtils.isEmpty(tv_taskDate.getText().toString())){
							mTaskAdapter.mParams.put("sendDate", tv_taskDate.getText().toString());
						}
						if(!TextUtils.isEmpty(tv_finishDate.getText().toString())){
							mTaskAdapter.mParams.put("completeTime", tv_finishDate.getText().toString());
						}
						// Reloads the adapter with the updated parameters before closing the
						// dialog.
						mTaskAdapter.resetAdapterAndRefresh();
						dialog.dismiss();
					}
				});
				tv_cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Both date fields share one picker. Setting the caller before showing it decides
				// which field receives the date.
				customView.findViewById(R.id.task_date).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View caller) {
								dpw.setPickerCaller(caller);
								dpw.showDatePicker();
							}
						});
				customView.findViewById(R.id.task_finish_date).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View caller) {
						dpw.setPickerCaller(caller);
						dpw.showDatePicker();
					}
				});
			}

		}

	}
}
