/*
 * Hosts a tab pager of three child fragments (workbench, interaction, contact), with titles taken
 * from a string-array resource. Each time the view is created, it starts a background task that
 * loads the current user and then that user's organization contacts into static fields of
 * CommonVariable, with a progress dialog shown until the task ends. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, shows or hides the view tagged 1 inside
 * the pager container according to the personnel message count. initData must run before initView,
 * because the pager is filled from fragmentsList and tags.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.tab.TabSwipPager;

import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends Fragment{
	private View rootView;
	private Context mContext;
	private LinearLayout llTabSwipPager;
	private TabSwipPager tabSwipPager;
	// tabSwipePaper的Fragment
	private ArrayList<Fragment> fragmentsList;
	// 模块名称的数组
	private String[] tags;
	/**
	 * Reference to the running load task; both onPostExecute and onCancelled reset it to null.
	 */
	private LoadInitDataTask loadInitDataTash=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// onCreate runs before onCreateView, so the fragment list and titles already exist when
		// initView passes them to the pager.
		initData();
		registerBoradcastReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_home_tab, container, false);
		initView();
		return rootView;
	}

	private void initView() {
		llTabSwipPager = (LinearLayout) rootView
				.findViewById(R.id.llTabSwipPager);
		tabSwipPager = new TabSwipPager(mContext,
				getChildFragmentManager(), llTabSwipPager);
		// A false result is only printed; the load task below still starts.
		if (!tabSwipPager.setFragmentList(fragmentsList, tags)) {
			System.out.println("初始化失败");
		}
		// A new task starts every time onCreateView runs, for example when the view is recreated.
		loadInitDataTash=new LoadInitDataTask(getActivity());
		loadInitDataTash.execute((Void) null);
	}

	private void initData() {
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(new WorkBenchFragment());
		fragmentsList.add(new InteractionFragment());
		fragmentsList.add(new ContactFragment());
		tags = getResources().getStringArray(R.array.guidance_tab_module);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The badge is shown only when a message count object exists and is above zero. Any
			// other case hides it, and both branches do nothing if no view tagged 1 exists.
			if (CommonVariable.msgNum != null
					&& CommonVariable.msgNum.getPersonnelMessageNum() > 0
					&& llTabSwipPager.findViewWithTag(1) != null) {
				// 当存在交互消息时显示提示
				llTabSwipPager.findViewWithTag(1).setVisibility(View.VISIBLE);
			} else if (llTabSwipPager.findViewWithTag(1) != null) {
				llTabSwipPager.findViewWithTag(1).setVisibility(View.GONE);
			}
		}
	};

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only broadcasts with this action reach the receiver above.
		myIntentFilter.addAction("com.getMsgNum");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration made in onCreate.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	public class LoadInitDataTask extends AsyncTask<Void, Void, Boolean> {

		User user;
		Dialog mDialog;
		String result;
		
		public LoadInitDataTask(Context mContext) {
			super();
			// The dialog appears as soon as the task is constructed, before execute. Dismissing it
			// triggers cancel(true) on this task.
			this.mDialog = Utils.showProgressMainDialog(mContext);
			this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					LoadInitDataTask.this.cancel(true);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpSender sender=new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
					getString(R.string.action_get_user_info), null, null, true, true, null, 0);
			// The first request fetches the current user with GET. On error the returned string is
			// kept in result and the task reports failure.
			String userJson=sender.accessByGet();
			if (sender.isErrorCaught()) {
				result=userJson;
				return !sender.isErrorCaught();
			}
			User user = null;
			try{
				// A malformed body is swallowed here, leaving user null so the next check fails
				// the task.
				user = new Gson().fromJson(userJson,
						new TypeToken<User>() {}
				.getType());
			} catch (JsonSyntaxException e){
			}
			if (user == null) {
				result=userJson;
				return false;
			}
			CommonVariable.currentUser = user;
			
			List<BasicNameValuePair> joinParams=new ArrayList<BasicNameValuePair>();
			BasicNameValuePair joinParam = null;
			joinParam = new BasicNameValuePair("contacterVo.gridType","currentGrid");
			joinParams.add(joinParam);
			// The same sender is reused with a new action, filtering contacts by the current grid
			// and the organization id of the user just loaded.
			joinParam = new BasicNameValuePair("contacterVo.organization.id",CommonVariable.currentUser.getOrganization().getId());
			joinParams.add(joinParam);
			sender.updateParams(getString(R.string.action_contact_info), joinParams, false, false, null, 0);
			String contactJson=sender.access();
			if (sender.isErrorCaught())
			{
				result=contactJson;
				return !sender.isErrorCaught();
			}
				
			GridPage<ContactMobileManage> list = null;
			try {
				list = new Gson().fromJson(contactJson, new TypeToken<GridPage<ContactMobileManage>>() {}.getType());
			} catch (JsonSyntaxException e) {
			}
			if (list == null) {
				result=contactJson;
				return false;
			}
			// requestMsgInfo is called before the contact rows are stored in
			// CommonVariable.CONTACTLIST.
			Utils.requestMsgInfo(getActivity());
			CommonVariable.CONTACTLIST=list.getRows();
			// The error check already passed at this point, so this returns true.
			return !sender.isErrorCaught();

		}

		@Override
		protected void onPostExecute(final Boolean success) {
			loadInitDataTash = null;
			mDialog.dismiss();
			if (!success)
			{
				// Only failure gets a message; on success the loaded data already sits in
				// CommonVariable.
				Toast.makeText(getActivity(), "加载数据失败！", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		@Override
		protected void onCancelled() {
			// After cancel, onCancelled runs instead of onPostExecute, so it also clears the task
			// reference and closes the dialog.
			loadInitDataTash = null;
			mDialog.dismiss();
		}
	}
}
