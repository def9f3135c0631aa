/*
 * Shows a pull-to-refresh list of service records whose server query is filtered by a display
 * level, chosen from the action-bar navigation list or the search dialog, and starting at
 * "sameGrade". The shared params map is cleared and refilled before every setAction call, so each
 * query carries only the latest filter. Editing first fetches the record from the server and then
 * replaces the content frame with an edit fragment, while adding and the mood-log action open
 * their fragments directly; each is pushed on the back stack. mMenu is stored in
 * onCreateOptionsMenu and read by onNavigationItemSelected to show or hide the first menu item.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.ServiceRecordAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.ServiceRecord;
import com.aldelin.sgcp.bean.moodlog.PeopleLog;
import com.aldelin.sgcp.bean.moodlog.ServiceRecordVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 服务记录界面
 */
public class ServiceRecordFragment extends Fragment implements ActionBar.OnNavigationListener, ServiceRecordAdapter.OnDeleteFinishListener{
	private PullToRefreshListView mPullToRefreshListView;
	private View mContentView;
	private ActionBar mActionBar;
	private ServiceRecordAdapter mServiceRecordAdapter;
	/**
	 * List request action string, set in onCreateView and reused by pull refresh, navigation and
	 * search.
	 */
	private String action = "";
	/**
	 * Current display level; only navigation changes it, because the search dialog works on a
	 * local copy.
	 */
	private String mDisplayLevel = "sameGrade";
	/**
	 * Created in onCreate, which must run before onCreateView clears and fills it.
	 */
	private HashMap<String, String> params;
	/**
	 * Stays null until onCreateOptionsMenu runs; onNavigationItemSelected dereferences it.
	 */
	private Menu mMenu;
	/**
	 * While true, selecting navigation position 0 does not reload the list; it becomes false once
	 * position 1 or 2 is chosen or an edit is opened.
	 */
	private boolean isFirstTime = true;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The action bar is fetched here so onCreate can install navigation callbacks before any
		// view exists; the host must be an AppCompatActivity.
		mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyAdapter arrayAdapter;
		// An organization level with internal id 0 gets the service_record_title1 array; every
		// other level gets service_record_title.
		if(CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel().getInternalId() == 0){
			arrayAdapter = new MyAdapter(getActivity(),
                    android.R.layout.simple_list_item_1, android.R.id.text1,
                    this.getActivity().getResources()
                            .getStringArray(R.array.service_record_title1));
			
		}else{
			arrayAdapter = new MyAdapter(getActivity(),
                    android.R.layout.simple_list_item_1, android.R.id.text1,
                    this.getActivity().getResources()
                            .getStringArray(R.array.service_record_title));
		}
		// Navigation selections from the action bar are delivered to onNavigationItemSelected on
		// this fragment.
		mActionBar.setListNavigationCallbacks(arrayAdapter, this);
		
		params = new HashMap<String, String>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_service_record, null);
		mPullToRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.service_record_list);
		action = getString(R.string.action_service_record_list);
		// The adapter is given the list view and loads its own pages using the action and params
		// passed to setAction.
		mServiceRecordAdapter = new ServiceRecordAdapter(
				mPullToRefreshListView.getRefreshableView());
		// Clearing first means no leftover keys from earlier use travel with the first query.
		params.clear();
		params.put("serviceRecordVo.displayLevel", mDisplayLevel);
		mServiceRecordAdapter.setAction(action, params);
		mPullToRefreshListView.getRefreshableView().setAdapter(
				mServiceRecordAdapter);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					// A pull rebuilds params from mDisplayLevel alone, so a name filter set by the
					// search dialog is dropped, and then the adapter reloads from the start.
					public void onRefresh(boolean isHeader) {
						params.clear();
						params.put("serviceRecordVo.displayLevel", mDisplayLevel);
						mServiceRecordAdapter.setAction(action, params);
						mServiceRecordAdapter.resetAdapterAndRefresh();
						// Completion is signalled right after the reload is triggered, so the pull
						// indicator closes without waiting for the data.
						mPullToRefreshListView.onRefreshComplete();
					}
				});
		// The adapter reports delete, edit and add-to-mood-log actions back to this fragment.
		mServiceRecordAdapter.setOnDeleteFinishListener(this);
		// The mask turns home on and title off in a single call.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME,
				ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		
		setHasOptionsMenu(true);
		return mContentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		((GridActivity)getActivity()).setDrawerListener(new ActionBarDrawerToggle(getActivity(), ((GridActivity)getActivity()).getContentLayout(), R.drawable.login_logo, R.string.pass, R.string.cancel){
        	// Every drawer close reloads the list and rebuilds the navigation adapter, re-reading
        	// the current organization level so the title array matches it.
        	public void onDrawerClosed(View view) {
        		mPullToRefreshListView.scrollHeaderAndRefresh();
        		MyAdapter arrayAdapter;
        		if(CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel().getInternalId() == 0){
        			arrayAdapter = new MyAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            ServiceRecordFragment.this.getActivity().getResources()
                                    .getStringArray(R.array.service_record_title1));
        			
        		}else{
        			arrayAdapter = new MyAdapter(getActivity(),
                            android.R.layout.simple_list_item_1, android.R.id.text1,
                            ServiceRecordFragment.this.getActivity().getResources()
                                    .getStringArray(R.array.service_record_title));
        		}
        		// Unlike the adapter built in onCreate, this one uses the spinner_dropdown_item
        		// layout for its dropdown rows.
        		arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        		mActionBar.setListNavigationCallbacks(arrayAdapter, ServiceRecordFragment.this);
            }
            public void onDrawerOpened(View drawerView) {
            }
    	});
	}

	/**
	 * getDropDownView only delegates to the base class, so this behaves like a plain ArrayAdapter.
	 */
	private class MyAdapter extends ArrayAdapter<String>{

		public MyAdapter(Context context, int resource, int textViewResourceId,
				String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}
		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return super.getDropDownView(position, convertView, parent);
		}
		
	}
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 0 maps to "sameGrade", 1 to "directJurisdiction" and 2 to "allJurisdiction";
		// any other position does nothing.
		switch (itemPosition) {
		case 0:
			// The first position-0 selection is skipped because onCreateView already loaded that
			// level. After 1 or 2 has been picked, choosing 0 again reloads the list.
			if(!isFirstTime){
				mDisplayLevel = "sameGrade";
				params.clear();
				params.put("serviceRecordVo.displayLevel", mDisplayLevel);
				mServiceRecordAdapter.setAction(action, params);
				mPullToRefreshListView.scrollHeaderAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
			}
			// The first menu item is shown only for position 0 and hidden for positions 1 and 2.
			mMenu.getItem(0).setVisible(true);
			break;
		case 1:
			mDisplayLevel = "directJurisdiction";
			params.clear();
			params.put("serviceRecordVo.displayLevel", mDisplayLevel);
			mServiceRecordAdapter.setAction(action, params);
			mPullToRefreshListView.scrollHeaderAndRefresh();
			mPullToRefreshListView.onRefreshComplete();
			isFirstTime = false;
			mMenu.getItem(0).setVisible(false);
			
			break;
		case 2:
			mDisplayLevel = "allJurisdiction";
			
			params.clear();
			params.put("serviceRecordVo.displayLevel", mDisplayLevel);
			mServiceRecordAdapter.setAction(action, params);
			mPullToRefreshListView.scrollHeaderAndRefresh();
			mPullToRefreshListView.onRefreshComplete();
			isFirstTime = false;
			mMenu.getItem(0).setVisible(false);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onDeleteFinish() {
		// After a delete, the list scrolls to its header and reloads with the current params.
		mPullToRefreshListView.scrollHeaderAndRefresh();
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onEditClickListener(String serviceRecordId) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Concatenating with an empty string sends the text "null" when the id is null.
		map.put("serviceRecord.id", "" + serviceRecordId);
		// The before_update request sends only the record id; a successful reply is JSON for a
		// ServiceRecordVo.
		HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(), getActivity().getString(R.string.action_service_record_before_update), HttpUtils.constructParameter(map),
				null, false, true, new HttpCallback() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onReceive(String result, int... codes) {
						FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
						// Dates in the reply are parsed in yyyy-MM-dd form.
						Gson gs = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						try {
							// Cleared so that, once the user is back on this list, selecting
							// position 0 reloads it.
							isFirstTime = false;
							ServiceRecordVo serviceRecordVo = gs.fromJson(result,
									ServiceRecordVo.class);
							ServiceRecordEditFragment serviceRecordAddFragment = new ServiceRecordEditFragment ();
							Bundle bundle = new Bundle();
							bundle.putSerializable("serviceRecord", serviceRecordVo);
							bundle.putSerializable("action", Action.Edit);
							serviceRecordAddFragment.setArguments(bundle);
							ft.replace(R.id.content_frame, serviceRecordAddFragment);
							ft.addToBackStack(null);
							ft.commit();
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showTip("获取服务记录失败", false);
						}
					}

					@Override
					public void onFail(String arg0, int... arg1) {
						Utils.showTip(arg0, false);
					}
				}, new int[]{0}));
	}
	
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onAddToMoodLogListener(ServiceRecord serviceRecord) {
		// This local action shadows the list-action field, so the mood-log request action is used
		// only here.
		String action = getActivity().getString(R.string.action_service_record_add_to_mood_log);
		String serviceRecordId =  serviceRecord.getId();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		PeopleLog peopleLog = new PeopleLog();
		peopleLog.setOrganization(serviceRecord.getOrganization());
		peopleLog.setBelonger(serviceRecord.getServiceMembers());
		Date occurDate = null;
		try {
			// If the date does not parse as yyyy-MM-dd, the exception is printed and the publish
			// date stays null.
			occurDate = sdf.parse(serviceRecord.getOccurDate());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		peopleLog.setPublishDate(occurDate);
		peopleLog.setAddress(serviceRecord.getOccurPlace());
		peopleLog.setContents(serviceRecord.getServiceContent());
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// The record id is passed as a string and is sent as the log's serviceRecordId.
		ft.replace(R.id.content_frame, new MoodLogEditFragment(action,peopleLog,R.string.service_record_add_mood_log,""+serviceRecordId));
		ft.addToBackStack(null);
		ft.commit();
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is kept so navigation changes can later toggle its first item.
		mMenu = menu;
		inflater.inflate(R.menu.fragment_service_record_list_action, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.service_record_menu_add:
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ServiceRecordEditFragment serviceRecordAddFragment = new ServiceRecordEditFragment();
			Bundle bundle = new Bundle();
			// Only the Add action is passed, with no record, so the edit fragment starts empty.
			bundle.putSerializable("action", Action.Add);
			serviceRecordAddFragment.setArguments(bundle);
			ft.replace(R.id.content_frame, serviceRecordAddFragment);
			ft.addToBackStack(null);
			ft.commit();
			break;
			
		case R.id.service_record_menu_search:
			showSearchDialog();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void showSearchDialog(){
		BaseDialog.Builder dialog = null;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_servicerecord_search, null);
		final InputView scope = (InputView) view.findViewById(R.id.record_scope);
		final InputView name = (InputView) view.findViewById(R.id.record_name);
		Button ok = (Button) view.findViewById(R.id.ok);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		// These labels are matched back to display levels in the ok handler.
		final String[] options = {"直属下辖","本级","全部"};
		scope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BaseDialog.Builder(getActivity())
				.setTitle(getString(R.string.please_selecter))
				.addCloseIcon()
				.setItems(options,
						new BaseDialog.Builder.OnDialogItemClickListener() {
							@Override
							public boolean onDialogItemClick(
									AdapterView<?> parent,
									View view, int position, boolean checked) {
								
								// The chosen label is written into the scope field; returning
								// false leaves the rest to the dialog.
								scope.getEditText().setText(options[position]);

								return false;
							}
						}).show();
			}
		});
		// builder and dialog point to the same builder; the button handlers capture builder so
		// they can dismiss it.
		final BaseDialog.Builder builder = dialog = new BaseDialog.Builder(getActivity()).addCloseIcon()
				.setDialogContentView(view).setTitle("查询");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (builder != null) {
					builder.dismiss();
				}
			}
		});
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.dismiss();
				// An empty or unknown scope keeps mDisplayLevel. The choice is never written back,
				// so the next pull refresh returns to mDisplayLevel and drops the name filter.
				String displayLevel = mDisplayLevel;
				if("直属下辖".equals(scope.getContent())){
					displayLevel = "directJurisdiction";
				}else if("本级".equals(scope.getContent())){
					displayLevel = "sameGrade";
				}else if("全部".equals(scope.getContent())){
					displayLevel = "allJurisdiction";
				}
				params.clear();
				params.put("serviceRecordVo.displayLevel", displayLevel);
				// The name filter is added only when the trimmed text is non-blank, but the
				// untrimmed text is what gets sent.
				if(!"".equals(name.getText().trim()))
					params.put("serviceRecordVo.serviceObjects",name.getText());
				mServiceRecordAdapter.setAction(action, params);
				mServiceRecordAdapter.resetAdapterAndRefresh();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
		dialog.show();
	}
}
