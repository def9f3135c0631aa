/*
 * Shows the user's groups, fetched from the server, in a list where a tap opens a group, the
 * create button starts a new one and a long press deletes one. In select mode the user ticks
 * groups instead and submits them to the calling activity. onCreate reads the mode and any
 * pre-selected groups from the arguments, and onCreateView binds the adapter to a still-empty
 * mGroups. onResume then replaces mGroups on every resume and refreshes the adapter. In select
 * mode the adapter's check boxes share stateMap and checkedContactList, and the submit menu item
 * returns checkedContactList as the activity result.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.bean.platformmsg.MyGroup;
import com.aldelin.sgcp.util.Debug;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Mode read from the "selectGroup" argument; only Action.Select changes behaviour here (check
	 * boxes, pre-selection, submit menu), and any other value or null leaves plain browsing.
	 */
	private Action mAction;
	/**
	 * Groups the caller already chose, from "hasSelectedGroupContacts"; they are matched to rows
	 * by id, not by object identity.
	 */
	private ArrayList<ContactMobileManage> hasSelectedGroupContactList;
	private Context mContext;
	private ListView mGroupList;
	/**
	 * Groups currently ticked; created only in select mode, so outside it this stays null and
	 * submit returns null under "checkedGroupList".
	 */
	private ArrayList<ContactMobileManage> checkedContactList = null;
  /**
   * Keyed by list position. The value is true while that row counts as checked and false once the
   * user unchecks it, so the pre-selection does not check it again; it guards checkedContactList
   * against double adds and removes.
   */
  private HashMap<Integer, Boolean> stateMap ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments mAction stays null, so the Select branch below, which reads the bundle
		// again, cannot run on a null bundle.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAction = (Action) bundle.getSerializable("selectGroup");
		}
		if (mAction == Action.Select) {
			checkedContactList = new ArrayList<ContactMobileManage>();
			hasSelectedGroupContactList = (ArrayList<ContactMobileManage>) bundle
					.getSerializable("hasSelectedGroupContacts");
			stateMap = new HashMap<Integer, Boolean>();
		}
	}

	/**
	 * Create button: swaps this list for CreateGroupFragment in Add mode; the back stack entry
	 * lets back return to the list.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FragmentTransaction transaction = ((FragmentActivity) mContext)
					.getSupportFragmentManager().beginTransaction();
			CreateGroupFragment fragment = new CreateGroupFragment();
			transaction.replace(R.id.fragment_container, fragment);
			Bundle bundle = new Bundle();
			bundle.putSerializable("action", Action.Add);
			fragment.setArguments(bundle);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	};
	/**
	 * Reassigned wholesale by each fetch; the adapter reads this field on every call, so
	 * notifyDataSetChanged after reassignment is enough to show the new list.
	 */
	private List<ContactMobileManage> mGroups = new ArrayList<ContactMobileManage>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		actionBarActivity = (AppCompatActivity) activity;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mGroupList is assigned in onCreateView, which runs before onStart, so it is not null
		// here.
		mGroupList.setOnItemClickListener(this);
		mGroupList.setOnItemLongClickListener(this);
		// Custom action bar: only the title shows, add, search and spinner are hidden, and the
		// left icon closes the hosting activity.
		View mActionBarLayout = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		TextView mTitle = ((TextView) mActionBarLayout
				.findViewById(R.id.moodlog_title));
		mTitle.setText(R.string.my_group_title);
		mTitle.setVisibility(View.VISIBLE);
		ImageView mAddId = ((ImageView) mActionBarLayout
				.findViewById(R.id.moodlog_addId));
		mAddId.setImageResource(R.drawable.cancel);
		mAddId.setVisibility(View.GONE);
		ImageView mSearchId = ((ImageView) mActionBarLayout
				.findViewById(R.id.moodlog_searchId));
		mSearchId.setImageResource(R.drawable.sumbit);
		mSearchId.setVisibility(View.GONE);
		((Spinner) mActionBarLayout.findViewById(R.id.moodlog_spinner))
				.setVisibility(View.GONE);
		ImageView mLeftView = (ImageView) mActionBarLayout
				.findViewById(R.id.moodlog_icon);
		mLeftView.setImageResource(R.drawable.org_normal);
		mLeftView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
		// Needed for onCreateOptionsMenu to be called; that method adds items only in select mode.
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the list on every resume, including when back returns here from
		// CreateGroupFragment, so created or changed groups appear.
		HttpSender sender = new HttpSender(
				this.getActivity(),
				HttpFactory.getInstance().getHttpClient(),
				getString(R.string.action_find_mygroups),
				null,
				null,
				false,
				false,
				new HttpCallback() {

					@Override
					public void onReceive(String data, int... params) {
						try {
							// The reply must be a JSON array of groups; on a parse error the
							// previous mGroups stays and a tip is shown.
							mGroups = new Gson().fromJson(
									data,
									new TypeToken<List<ContactMobileManage>>() {
									}.getType());
							mMyGroupAdapter.notifyDataSetChanged();
						} catch (JsonSyntaxException e) {
							Debug.Log(e);
							Utils.showTip(R.string.error_response_data_invalid,
									false);
						}
					}

					@Override
					public void onFail(String data, int... params) {
						Utils.showTip(R.string.error_msg_invalid, false);
					}
				}, new int[] { -1 });

		HttpFactory.getInstance().execRequest(sender);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_grouplist_layout, null);
		mGroupList = (ListView) v.findViewById(R.id.my_group_list);
		Utils.setBothSidePadding(v);
		// The adapter is attached while mGroups is empty, so the list shows zero rows until the
		// fetch in onResume completes.
		mGroupList.setAdapter(mMyGroupAdapter);
		v.findViewById(R.id.my_group_create).setOnClickListener(onClick);
		return v;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the app's home id and the platform's home id close the activity. Submit sends
		// checkedContactList back with RESULT_OK; returning false leaves the item unconsumed for
		// other handlers.
		if (item.getItemId() == R.id.home
				|| item.getItemId() == android.R.id.home) {
			((Activity) mContext).finish();
		} else if (item.getItemId() == R.id.contacts_menu_sumbie) {
			Intent intent = new Intent();
			intent.putExtra("checkedGroupList", checkedContactList);
			this.getActivity().setResult(Activity.RESULT_OK, intent);
			this.getActivity().finish();
		}
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Fetches the tapped group's details by passing its id as the groupId query parameter,
		// then opens it read-only in CreateGroupFragment with Action.View.
		HttpSender sender = new HttpSender(this.getActivity(),
				HttpFactory.getInstance().getHttpClient(),
				getString(R.string.action_get_group_members) + "?groupId="
						+ mGroups.get(position).getId(), null, null, false,
				false, new HttpCallback() {

					@Override
					public void onReceive(String data, int... params) {
						// The user may have left the list before the reply: a detached fragment
						// has no fragment manager, so the group is not opened.
						if (!isAdded()) {
							return;
						}
						try {
							MyGroup group = new Gson().fromJson(data,
									new TypeToken<MyGroup>() {
									}.getType());
							Bundle bundle = new Bundle();
							bundle.putSerializable("mygroup", group);
							bundle.putSerializable("action", Action.View);
							// Runs when the response arrives. A list left in the background has
							// saved its state, so the transaction is committed allowing state loss.
							FragmentTransaction transaction = getFragmentManager()
									.beginTransaction();
							CreateGroupFragment fragment = new CreateGroupFragment();
							fragment.setArguments(bundle);
							transaction.replace(R.id.fragment_container,
									fragment);
							transaction.addToBackStack(null);
							transaction.commitAllowingStateLoss();
						} catch (JsonSyntaxException e) {
							Utils.showTip(R.string.error_msg_invalid, false);
						}
					}

					@Override
					public void onFail(String data, int... params) {
						Utils.showTip(R.string.error_response_data_invalid,
								false);
					}
				}, new int[] { 0 });
		// The dialog instance shows a progress indicator while the request runs.
		HttpFactory.getDialogInstance(mContext)
				.execRequestShowProgress(sender);
	}

	private BaseAdapter mMyGroupAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused as they are; a row view is inflated only when there is none
			// to recycle.
			if (convertView == null) {
				v = LayoutInflater.from(mContext).inflate(
						R.layout.fragment_my_group_list_item_layout, null);
			}
      // The arrow is hidden in select mode; outside it this code leaves its visibility as the
      // layout sets it.
      ImageView mView=(ImageView) v.findViewById(R.id.img_arrow);
			((TextView) v.findViewById(R.id.my_group_item_name))
					.setText(((ContactMobileManage) getItem(position))
							.getName());
			// In select mode the arrow is hidden and the check box shown. Rows are recycled, so
			// each getView call sets the check box from stateMap.
			if (mAction == Action.Select) {
				CheckBox mCheckBox = (CheckBox) v
						.findViewById(R.id.group_check);
				mCheckBox.setVisibility(View.VISIBLE);
        mView.setVisibility(View.GONE);
				if (hasSelectedGroupContactList != null
						&& hasSelectedGroupContactList.size() > 0) {
					// Example: the caller passed a group whose id equals row 2's id. The first
					// getView for row 2 puts 2->true and adds the caller's object; once the user
					// unchecks, 2->false, and a later getView sees the key and does not add it
					// again.
					for (ContactMobileManage contactMobileManage : hasSelectedGroupContactList) {
						if (contactMobileManage.getId().equals(mGroups.get(position).getId())) {
              if(!stateMap.containsKey(position))
              {
                stateMap.put(position, true);
                checkedContactList.add(contactMobileManage);

              }
						}
					}
				}
				// The listener is attached before setChecked, so setChecked fires it for this
				// position; the stateMap guards make that call a no-op because stateMap already
				// matches the box.
				mCheckBox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {
                  // Guards against adding the same group twice when the box is set checked again,
                  // for example on rebinding.
                  if(!Boolean.TRUE.equals(stateMap.get(position)))
                  {
                    checkedContactList.add(mGroups.get(position));
                    stateMap.put(position, true);
                  }
								} else {
                  if(Boolean.TRUE.equals(stateMap.get(position))) {
                    // By id: a pre-selected group, or one checked before the list was fetched
                    // again, is held as another object than mGroups' one.
                    for (int i = checkedContactList.size() - 1; i >= 0; i--) {
                      if (checkedContactList.get(i).getId().equals(mGroups.get(position).getId())) {
                        checkedContactList.remove(i);
                      }
                    }
                    stateMap.put(position, false);
                  }
								}
							}});
            // Reflects whether this position is pre-selected above or checked by the user.
            mCheckBox.setChecked(Boolean.TRUE.equals(stateMap.get(position)));
			}
			return v;
		}

		@Override
		public long getItemId(int position) {
			return mGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return mGroups.get(position);
		}

		@Override
		public int getCount() {
			return mGroups.size();
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Cleared so items left by other fragments do not show. Outside select mode the menu stays
		// empty. Inside it the item at index 1 is hidden, so the menu resource must hold at least
		// two items.
		menu.clear();
		if (mAction == Action.Select) {
			inflater.inflate(R.menu.menu_select_contacts, menu);
			menu.getItem(1).setVisible(false);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Asks for confirmation before deleting. Returning true consumes the long press, so
		// onItemClick does not also open the group.
		new BaseDialog.Builder(this.getActivity())
				.setTitle(getString(R.string.tip))
				.setMessage(getString(R.string.makesure_delete_group))
				.addPositiveButton(
						new BaseDialog.Builder.OnDialogButtonClickListener() {

							@Override
							public boolean onDialogButtonClick(View v) {
								// The group id is sent as the form parameter "myGroup.id".
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("myGroup.id", mGroups.get(position)
										.getId());
								HttpSender httpSender = new HttpSender(
										getActivity(), HttpFactory
												.getInstance().getHttpClient(),
										getString(R.string.action_delete_group),
										HttpUtils.constructParameter(map),
										null,
										false,
										true,
										new HttpCallback() {
											@Override
											public void onReceive(String data,
													int... params) {
												// The row is removed locally only after the server
												// responds, so no reload is needed. The tip's text
												// comes from the activity: the list may have been
												// left, and detached, by then.
												mGroups.remove(position);
												mMyGroupAdapter
														.notifyDataSetChanged();
												Utils.showTip(
														mContext.getString(R.string.delete_success),
														false);
											}

											@Override
											public void onFail(String data,
													int... params) {
												// On failure the text the server returned is shown
												// unchanged as the tip.
												Utils.showTip(data, false);
											}
										}, new int[] { 0 });
								HttpFactory.getDialogInstance(getActivity())
										.execRequestShowProgress(httpSender);
								return false;
							}
						})
				.addNegativeButton(new BaseDialog.Builder.OnDialogButtonClickListener() {

					@Override
					public boolean onDialogButtonClick(View v) {
						return false;
					}
				}).show();
		return true;
	}
}
