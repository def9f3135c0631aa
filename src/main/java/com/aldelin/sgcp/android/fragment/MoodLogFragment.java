/*
 * Shows a pull-to-refresh list of mood logs. A spinner in a custom action bar switches the list
 * between three server actions: own logs, comment logs and subordinate logs. The current choice
 * lives in mTag and select_action. Each switch runs getActionUrl, which clears the adapter's
 * shared mParams before refilling them, then hands the action and tag to the adapter and refreshes
 * from the header. Editing or viewing an entry first fetches it over HTTP, parses it with Gson and
 * opens MoodLogEditFragment with select_action as an argument. A RESULT_OK reply stores the
 * returned selection so that onResume can restore the spinner.
 */
package com.aldelin.sgcp.android.fragment;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.MoodLogAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.moodlog.PeopleLog;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

public class MoodLogFragment extends Fragment implements ActionBar.OnNavigationListener,MoodLogAdapter.MoodLogOnClickListener {

	private View mContentView = null;
	private PullToRefreshListView mRefreshView = null;
	private MoodLogAdapter mMoodLogAdapter;
	private GridActivity mBaseContext;
	private Spinner spinner;
	private MoodLogEditFragment mEditFragment;
	/**
	 * Holds one of the three TAG_ constants; getActionUrl uses it to pick the list action, and the
	 * adapter receives it through setmTag.
	 */
	private int mTag =TAG_MYLOG;
	/**
	 * Key string of the current list ("myLoglist", "myCommentlist" or "mySubLoglist"), passed to
	 * the edit fragment as its "select_action" argument.
	 */
	private String select_action = "myLoglist";
	/**
	 * Counts getActionUrl calls; the value is only logged.
	 */
	private int count = 0;
	private Menu mMenu;
	private static final int TAG_MYLOG = 83;
	private static final int TAG_SUBLOG = 1234;
	private static final int TAG_MYCOMMENT = 2345;
	/**
	 * A new OrganizationList built at attach time from the child list and current org of
	 * CommonVariable.CURRENTORGLIST; onResume compares against it.
	 */
	private OrganizationList attachOrg;
	/**
	 * Set to true before the edit fragment opens and cleared by choosing positions 1 or 2; while
	 * it is true, position 0 in onNavigationItemSelected sets the tag but skips the reload.
	 */
	private boolean isFirstTime = true;

	@Override	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host activity to be a GridActivity; any other host throws
		// ClassCastException here.
		mBaseContext = (GridActivity) activity;
		attachOrg = new OrganizationList();
		attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST.getChildOrgList());
		attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Inflates the given layout as a full-size custom action bar view and hides the title and home
	 * icon; returns null when the activity has no support action bar.
	 */
	private View setActionBarLayout(int resLayoutId) {
		ActionBar actionBar = mBaseContext.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle("");
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater mInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mCustomView = mInflater.inflate(resLayoutId, null);
			actionBar.setCustomView(mCustomView, new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return mCustomView;
		}
		return null;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		Log.v("demo", "onCreateView");
		mContentView = inflater.inflate(R.layout.fragment_moodlog, container,
				false);
		mRefreshView = (PullToRefreshListView) mContentView
				.findViewById(R.id.moodlog_list);
		// Resets the adapter and marks the pull refresh complete at once, without waiting for the
		// load to finish.
		mRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(boolean isFooter) {
				mMoodLogAdapter.resetAdapterAndRefresh();
				mRefreshView.onRefreshComplete();
			}
		});
		mMoodLogAdapter = new MoodLogAdapter(
				(PullToRefreshListView.InternalListView) mRefreshView.getRefreshableView());
		mMoodLogAdapter.setMoodLogOnClickListener(this);
		mMoodLogAdapter.setmTag(mTag);
		// getActionUrl clears mMoodLogAdapter.mParams, so it can only run after the adapter is
		// created above.
		mMoodLogAdapter.setAction(this.getActionUrl(mTag));
		mRefreshView.getRefreshableView().setAdapter(mMoodLogAdapter);
		getactionBarView();
		return mContentView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void getactionBarView() {

		// The spinner labels come from R.array.moodlog_title; positions 0, 1 and 2 map to own
		// logs, comment logs and subordinate logs in the listener below.
		ArrayAdapter<String> arrAdapter = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_list_item_1,
				android.R.id.text1, getActivity().getResources()
						.getStringArray(R.array.moodlog_title));

	  View view = setActionBarLayout(R.layout.activity_moodlog_actionbar);
	  	
		view.findViewById(R.id.moodlog_title).setVisibility(View.GONE);
		view.findViewById(R.id.moodlog_addId).setVisibility(View.VISIBLE);
	    ImageView orgLogo = (ImageView) view.findViewById(R.id.moodlog_icon);
	    orgLogo.setImageResource(R.drawable.org_normal);
	    orgLogo.setOnClickListener(new ViewMenuClickListener());
	    view.findViewById(R.id.moodlog_addId).setOnClickListener(new ViewMenuClickListener());
	    view.findViewById(R.id.moodlog_searchId).setOnClickListener(new ViewMenuClickListener());
		spinner = (Spinner) view.findViewById(R.id.moodlog_spinner);
		spinner.setVisibility(View.VISIBLE);
		spinner.setAdapter(arrAdapter);
		
		// Takes the same steps as onNavigationItemSelected but has no early return for position 0;
		// any position outside 0–2 keeps the previous tag and select_action and still reloads.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				switch (position) {
				case 0:
					select_action = "myLoglist";
					mTag = TAG_MYLOG;
					break;
				case 1:
					select_action = "myCommentlist";
					mTag = TAG_MYCOMMENT;
					isFirstTime=false;
					break;
				case 2:
					select_action = "mySubLoglist";
					mTag = TAG_SUBLOG;
					isFirstTime=false;
					break;
				}
				mMoodLogAdapter.setAction(getActionUrl(mTag));
				mMoodLogAdapter.setmTag(mTag);
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("demo", "onResume");
		// A non-null value is a selection returned by the edit fragment; it restores the spinner
		// position and tag and is cleared afterwards, so it applies only once.
		if (getSelectAction()!=null) {
			if ("myLoglist".equals(getSelectAction())) {
				spinner.setSelection(0);
				mTag = TAG_MYLOG;
				mMoodLogAdapter.setAction(getActionUrl(mTag));
				mMoodLogAdapter.setmTag(mTag);
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			} else if ("myCommentlist".equals(getSelectAction())) {
				spinner.setSelection(1);
				mTag = TAG_MYCOMMENT;
				mMoodLogAdapter.setAction(getActionUrl(mTag));
				mMoodLogAdapter.setmTag(mTag);
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			} else if ("mySubLoglist".equals(getSelectAction())) {
				spinner.setSelection(2);
				mTag = TAG_SUBLOG;
				mMoodLogAdapter.setAction(getActionUrl(mTag));
				mMoodLogAdapter.setmTag(mTag);
				mRefreshView.scrollHeaderAndRefresh();
				setAddMenuVisibility(mTag);
			} 
			setSelectAction(null);
		} else {
			// Without a returned selection, the list is reloaded with the current tag, which
			// clears any search parameters.
			mMoodLogAdapter.setAction(getActionUrl(mTag));
			mMoodLogAdapter.setmTag(mTag);
			mRefreshView.scrollHeaderAndRefresh();
			setAddMenuVisibility(mTag);
		}
		// Ids are compared by string content.
		if(!TextUtils.equals(attachOrg.getCurrentOrg().getId(), CommonVariable.CURRENTORGLIST.getCurrentOrg().getId())){
			// When the current org changed while this fragment was away, the snapshot taken in
			// onAttach is put back and the host activity refreshes.
			CommonVariable.CURRENTORGLIST = attachOrg;
			((GridActivity)getActivity()).refresh();
		}
		
		((GridActivity)getActivity()).setDrawerListener(new ActionBarDrawerToggle(getActivity(),((GridActivity)getActivity()).getContentLayout(), 
				R.drawable.login_logo, R.string.pass,R.string.cancel){
			
			// Closing the drawer recomputes the action for the current tag, which clears mParams,
			// and reloads; the adapter's tag is left unchanged.
			@Override
			public void onDrawerClosed(View drawerView) {
				mMoodLogAdapter.setAction(getActionUrl(mTag));
				mRefreshView.scrollHeaderAndRefresh();
			}

			@Override
			public void onDrawerOpened(View drawerView) {;}
			
		});
	}


	

	/**
	 * Sends the request with a progress dialog and passes titleId as the request code. The
	 * response is parsed as a PeopleLog, with dates read in yyyy-MM-dd form, and handed to
	 * goToNextPage.
	 */
	private void postViewRequest(String actionUrl, final int titleId,
			final String nextAction) {
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(), actionUrl, null, null, false,
				false, new HttpCallback() {
					@Override
					public void onReceive(String data, int... requestCode) {
						PeopleLog peopleLog = null;
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						try {
							peopleLog = gson.fromJson(data,
									new TypeToken<PeopleLog>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							Utils.showTip(R.string.error_response_data_invalid,
									false);
							Debug.Log(data);
						}
						goToNextPage(peopleLog, nextAction, titleId);
					}

					@Override
					public void onFail(String data, int... requestCode) {
						Utils.showTip(R.string.error_msg_invalid, false);
					}

				}, new int[] { titleId });
		HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(
				sender);
	}

	/**
	 * Always returns false. For position 0 with isFirstTime set, the tag and select_action change
	 * but the adapter is not reloaded.
	 */
	@Override
	public boolean onNavigationItemSelected(int position, long id) {
		
		switch (position) {
		case 0:
			select_action = "myLoglist";
			mTag = TAG_MYLOG;
			if(isFirstTime){
				return false;
			}
			break;
		case 1:
			select_action = "myCommentlist";
			mTag = TAG_MYCOMMENT;
			isFirstTime = false;
			break;
		case 2:
			select_action = "mySubLoglist";
			mTag = TAG_SUBLOG;
			isFirstTime = false;
			break;
		}
		mMoodLogAdapter.setAction(getActionUrl(mTag));
		mMoodLogAdapter.setmTag(mTag);
		mRefreshView.scrollHeaderAndRefresh();
		setAddMenuVisibility(mTag);
		return false;
	}

	@Override
	public void dataDeleted() {
		mRefreshView.scrollHeaderAndRefresh();
	}

	

	/**
	 * Fetches the entry by id through the view action and opens the editor with the update action
	 * as its next action.
	 */
	@Override
	public void dataEdit(String id) {
		String action = getString(R.string.action_moodlog_update);
		String url = getString(R.string.action_moodlog_view)
				+ "?peopleLog.id=" + id;
		postViewRequest(url, R.string.moodlog_edit, action);
	}
	
	private void goToNextPage(PeopleLog peopleLog, String nextAction,
			int titleId) {
		// Set before opening the editor, so position 0 arriving through onNavigationItemSelected
		// does not reload on return.
		isFirstTime = true;
		mEditFragment = new MoodLogEditFragment(nextAction, peopleLog, titleId);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Bundle args = new Bundle();
		args.putString("select_action", this.select_action);
		mEditFragment.setArguments(args);
		// Making this fragment the target lets the editor's result reach onActivityResult below.
		mEditFragment.setTargetFragment(this, 0);
		ft.replace(R.id.content_frame, mEditFragment);
		// Added to the back stack so that Back returns to this list.
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * Same fetch as dataEdit, but a null next action opens the editor in view mode under the
	 * moodlog_view title.
	 */
	@Override
	public void dataView(String id) {
		String url = getString(R.string.action_moodlog_view)
				+ "?peopleLog.id=" + id;
		postViewRequest(url, R.string.moodlog_view, null);
	}

	/**
	 * Both returns the action string and resets the adapter's query parameters, so callers must
	 * add their own parameters after calling it. For TAG_SUBLOG with a current org id of 7,
	 * mParams becomes {orgId:"7", searchPeopleLogVo.isPeer:"true"}. An unknown tag leaves mParams
	 * empty and returns null.
	 */
	private String getActionUrl(int tag) {
		count++;
		Log.v("demo", "getActionUrl"+count);
		mMoodLogAdapter.mParams.clear();
		String action = null;
		switch (tag) {
		case TAG_MYLOG:
			action = getString(R.string.action_moodlog_list);
			break;
		case TAG_MYCOMMENT:
			action = getString(R.string.action_commentlog_list);
			break;
		case TAG_SUBLOG:
			action = getString(R.string.action_sublog_list);
			mMoodLogAdapter.mParams.put("orgId", CommonVariable.CURRENTORGLIST
					.getCurrentOrg().getId() + "");
			mMoodLogAdapter.mParams.put("searchPeopleLogVo.isPeer", "true");
			break;
		}
		return action;
	}

	

	private void setAddMenuVisibility(int tag) {
		// Nothing happens until a menu is held in mMenu.
		if (mMenu == null) {
			return;
		}
		if (tag ==TAG_MYLOG) {
			// The first menu item, the add entry, is shown only for the own-log list.
			mMenu.getItem(0).setVisible(true);
		} else  {
			mMenu.getItem(0).setVisible(false);
		}
	}
	
	/**
	 * Shared handler for the action bar's add button, org icon and search button, told apart by
	 * view id.
	 */
	private class ViewMenuClickListener implements View.OnClickListener{		
		@Override
		public void onClick(View v) {
			// A transaction is begun for every click but committed only in the add case.
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			switch(v.getId()){
			case R.id.moodlog_addId:
				isFirstTime = true;
				// Add mode passes no PeopleLog, sets no arguments and no target fragment, so no
				// select_action comes back from this path.
				mEditFragment = new MoodLogEditFragment(
						getString(R.string.action_moodlog_add), null,
						R.string.moodlog_add);
				ft.replace(R.id.content_frame, mEditFragment);
				ft.addToBackStack(null);
				ft.commit();
				break;
			case R.id.moodlog_icon:
				// The org icon toggles the host's drawer on the start side.
				if (((GridActivity) getActivity()).mContentLayout.isDrawerOpen(GravityCompat.START)) {
					((GridActivity) getActivity()).mContentLayout.closeDrawer(GravityCompat.START);
				} else {
					((GridActivity) getActivity()).mContentLayout.openDrawer(GravityCompat.START);
				}
				break;
			case R.id.moodlog_searchId:
				View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_layout_moodlog_search, null);
				// Writes the picked date into whichever field started the picker; cancelling
				// clears that field.
				final DatePickerWidget dpw = new DatePickerWidget(getActivity()) {
					public void onDatePicked(String date, View view) {
						((EditText) view).setText(date);
					}

					@Override
					public void onCanceled(View view) {
						((EditText) view).setText("");
					}
				};
				final InputView dialogTitle = (InputView) searchView.findViewById(R.id.dialog_moodlog_title);
				final InputView dialogPublishDate = (InputView) searchView.findViewById(R.id.dialog_moodlog_publishDate);
				final InputView dialogAddress = (InputView) searchView.findViewById(R.id.dialog_moodlog_address);
				final InputView dialogBelonger = (InputView) searchView.findViewById(R.id.dialog_moodlog_belonger);
				final BaseDialog.Builder dialog = new BaseDialog.Builder(getActivity()).addCloseIcon().setDialogContentView(searchView).setTitle(R.string.search);
				Button confirm = (Button) searchView.findViewById(R.id.ok);
				Button cancel = (Button) searchView.findViewById(R.id.cancel);
				confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// getActionUrl runs first because it clears mParams. The search fields are
						// then layered on top, so for the subordinate list orgId and isPeer are
						// kept. The publish date field is sent as the end date.
						String url = getActionUrl(mTag);
						mMoodLogAdapter.mParams.put("searchPeopleLogVo.title", dialogTitle.getText());
						mMoodLogAdapter.mParams.put("searchPeopleLogVo.endDate", dialogPublishDate.getText());
						mMoodLogAdapter.mParams.put("searchPeopleLogVo.address", dialogAddress.getText());
						mMoodLogAdapter.mParams.put("searchPeopleLogVo.belonger", dialogBelonger.getText());
						mMoodLogAdapter.setAction(url);
						mMoodLogAdapter.setmTag(mTag);
						mMoodLogAdapter.resetAdapterAndRefresh();
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
				// The date field opens the picker with itself as the caller, so the picked value
				// lands in that field.
				searchView.findViewById(R.id.dialog_moodlog_publishDate).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dpw.setPickerCaller(v).showDatePicker();
					}
				});
			}
				
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK results carry a selection; anything else leaves the pending selection
		// untouched.
		if( resultCode!=Activity.RESULT_OK){
			return ;
		}
		selectAction = data.getStringExtra("select_action");
		setSelectAction(selectAction);
	}

	/**
	 * Pending list selection returned by the edit fragment, consumed and cleared in onResume; null
	 * means none.
	 */
	private String selectAction;
	
	public String getSelectAction() {
		return selectAction;
	}

	public void setSelectAction(String selectAction) {
		this.selectAction = selectAction;
	}
	
}
