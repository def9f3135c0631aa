/*
 * Shows a group's name, remark and member grid, and lets the user create a new group or edit an
 * existing one. onAttach reads the action and, in View mode, the group from the arguments, copying
 * its members into mContacters. onStart builds the action bar and sets which fields and listeners
 * are live for the current action. The member grid adapter reads mContacters directly, and members
 * picked in SelectContacterActivity replace that list. The submit button validates the form and
 * sends an add or edit request, popping the fragment on success. A long press on the grid shows
 * delete icons and a tap hides them.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.SelectContacterActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.bean.platformmsg.Contacter;
import com.aldelin.sgcp.bean.platformmsg.MyGroup;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGroupFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private View mContentView;
	private View mAddMemberView;
	private EditText mEditName;
	private EditText mEditDescription;
	private TextView mGroupName;
	private TextView mGroupDescription;
	private GridView mContacterGrid;
	private EditText mEditMember;
	private List<String> mIdListForCheck = null;
	private StringBuilder mIdSb = null;
	private boolean isViewMode = false;
	private Context mContext;
	private Action mAction;
	private TextView textView;
	private MyGroup mMyGroup;
	private TextView mMemberTitle;
	/**
	 * Holds the members for the grid adapter and for the submit ids; a non-null selection result
	 * replaces it outright.
	 */
	private List<ContactMobileManage> mContacters = new ArrayList<ContactMobileManage>();
	private TextView name = null;
	private ImageView delete = null;
	/**
	 * Delete mode flag: a long press sets it, a plain tap or a new selection clears it, and
	 * getView reads it for each cell.
	 */
	private boolean showDelBtn = false;
	/**
	 * Reused across submits, so it is cleared before each new id list is built.
	 */
	private StringBuffer editMemberId= new StringBuffer();
	/**
	 * Matched in onActivityResult to pick out the contact picker's result.
	 */
	private static final int REQUEST_CODE_SELECT_CONTACTER = 153;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		// The cast requires the host to be an AppCompatActivity; any other host throws
		// ClassCastException here.
		actionBarActivity = (AppCompatActivity) context;
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			mAction = (Action) bundle.get("action");
			// Only View mode loads a group from the arguments; Edit mode is reached at runtime
			// from View mode through the edit button.
			if(mAction== Action.View)
			{
				// In View mode the "mygroup" argument must be present, since its members are read
				// on the next line.
				mMyGroup=(MyGroup)bundle.get("mygroup");
				// Each Contacter becomes a ContactMobileManage carrying only id and name, so the
				// grid and the picker work with one type.
				for(Contacter contacter: mMyGroup.getSingleContacters())
				{
					ContactMobileManage conmag=new ContactMobileManage();
					conmag.setId(contacter.getId());
					conmag.setName(contacter.getName());
					mContacters.add(conmag);
				}
			}
		
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_create_group, null);

		int iconHeight = getResources().getDimensionPixelSize(
				R.dimen.requiredicon_height);
		mGroupName = (TextView) mContentView
				.findViewById(R.id.my_group_create_name_textview);
		mGroupDescription = (TextView) mContentView
				.findViewById(R.id.my_group_create_description_textview);
		// Marks the name as required with an icon to its left, sized by the requiredicon_height
		// dimension.
		mGroupName.setCompoundDrawablesWithIntrinsicBounds(
				Utils.getRequiredIcon(iconHeight), null, null, null);

		mMemberTitle = (TextView) mContentView
				.findViewById(R.id.my_group_create_add_member_textview);
		mMemberTitle.setCompoundDrawablesWithIntrinsicBounds(
				Utils.getRequiredIcon(iconHeight), null, null, null);

		mContacterGrid = (GridView) mContentView
				.findViewById(R.id.my_group_create_gridview);
		mAddMemberView = mContentView
				.findViewById(R.id.my_group_create_add_member);

		mEditName = (EditText) mContentView
				.findViewById(R.id.my_group_create_name_edittext);
		mEditDescription = (EditText) mContentView
				.findViewById(R.id.my_group_create_description_edittext);
		mEditMember = (EditText) mContentView
				.findViewById(R.id.my_group_create_add_member_edittext);
		return mContentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The custom bar reuses one layout: the add image acts as submit, the search image as edit
		// and the icon as back.
		View mButtonBarCustomLayout = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		textView = (TextView) mButtonBarCustomLayout
				.findViewById(R.id.moodlog_title);
		textView.setVisibility(View.VISIBLE);
		
		ImageView addImage = (ImageView) mButtonBarCustomLayout
				.findViewById(R.id.moodlog_addId);
		addImage.setImageResource(R.drawable.sumbit);
		addImage.setOnClickListener(new ViewClickListener());
		ImageView editImage = (ImageView) mButtonBarCustomLayout
				.findViewById(R.id.moodlog_searchId);
		editImage.setImageResource(R.drawable.issue_edit);
		editImage.setOnClickListener(new ViewClickListener());
		Spinner titleSpinnor = (Spinner) mButtonBarCustomLayout.findViewById(R.id.moodlog_spinner);
		titleSpinnor.setVisibility(View.GONE);
		ImageView backImage = (ImageView) mButtonBarCustomLayout
				.findViewById(R.id.moodlog_icon);
		backImage.setImageResource(R.drawable.icon_back);
		backImage.setOnClickListener(new ViewClickListener());
		// The adapter reads mContacters on each bind, so later changes to the list show after
		// notifyDataSetChanged.
		mContacterGrid.setAdapter(mContacterAdapter);

		// View mode disables the inputs and sets no grid or add-member listeners, so members
		// cannot change until the edit button switches to Edit.
		if (mAction == Action.View) {
			isViewMode = false;
			textView.setText(R.string.my_group_view_title);
			mMemberTitle.setText(R.string.my_group_view_member);
			mEditName.setEnabled(false);
			mEditDescription.setEnabled(false);
			mAddMemberView.setEnabled(false);
			mEditName.setText(mMyGroup.getMyGroup_name());
			mEditName.setTextColor(Color.BLACK);
			mEditDescription.setText(mMyGroup.getMyGroup_remark());
			mEditDescription.setTextColor(Color.BLACK);
			mEditMember.setHint("");
			editImage.setVisibility(View.VISIBLE);
			addImage.setVisibility(View.VISIBLE);
		}
		// Add mode wires the grid listeners and the add-member click, and hides the edit button
		// since there is nothing to edit yet.
		if (mAction == Action.Add) {
			textView.setText(R.string.my_group_create);
			mMemberTitle.setText(R.string.my_group_add_member);
			mEditName.setEnabled(true);
			mEditDescription.setEnabled(true);
			mEditName.setEnabled(true);
			mAddMemberView.setEnabled(true);
			mContacterGrid.setOnItemClickListener(this);
			mContacterGrid.setOnItemLongClickListener(this);
			mAddMemberView.setOnClickListener(onClick);
			editImage.setVisibility(View.GONE);
			addImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStart sets a title only for View and Add, so in Edit mode the update title is set
		// again here whenever the fragment resumes.
		if(mAction == Action.Edit){
			textView.setText(R.string.my_group_update_title);
		}
	}

	/**
	 * 新增群组
	 */
	public void increaceNewGroup(final Map<String, String> params) {
		// Sends the form params to the add-group action; on success the fragment is popped and on
		// failure the error text is shown as a tip.
		final String httpSenderAction = getString(R.string.action_add_mygroup);
		HttpSender httpSender = new HttpSender(getActivity(),
				HttpFactory.getInstance().getHttpClient(), httpSenderAction,
				HttpUtils.constructParameter(params), null, false, true,
				new HttpCallback() {
					@Override
					public void onReceive(String result, int... flag) {
						// The response can arrive after the fragment has been detached, when
						// getActivity returns null.
						if (getActivity() != null) {
							getActivity().getSupportFragmentManager()
									.popBackStack();
						}
					}

					@Override
					public void onFail(String errorMsg, int... flag) {
						Utils.showTip(errorMsg, false);
					}
				}, -1);
		HttpFactory.getInstance().execRequest(httpSender);
	}

	/**
	 * 修改群组
	 */
	public void updateGroup(final Map<String, String> params) {
		// Same flow as increaceNewGroup but against the edit action; the caller adds myGroup.id to
		// params first.
		final String httpSenderAction = getString(R.string.action_edit_group);
		HttpSender httpSender = new HttpSender(getActivity(),
				HttpFactory.getInstance().getHttpClient(), httpSenderAction,
				HttpUtils.constructParameter(params), null, false, true,
				new HttpCallback() {
					@Override
					public void onReceive(String result, int... flag) {
						if (getActivity() != null) {
							getActivity().getSupportFragmentManager()
									.popBackStack();
						}
					}

					@Override
					public void onFail(String errorMsg, int... flag) {
						Utils.showTip(errorMsg, false);
					}
				}, -1);
		HttpFactory.getInstance().execRequest(httpSender);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Passes the current members so the picker can show them as already selected.
			Intent intent = new Intent(mContext, SelectContacterActivity.class);
			intent.putExtra("isFromGroup", true);
			intent.putExtra("hasSelectedContacts", (ArrayList) mContacters);
			// With NO_HISTORY the picker is not kept on the back stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(intent, REQUEST_CODE_SELECT_CONTACTER);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_SELECT_CONTACTER
				&& resultCode == Activity.RESULT_OK) {
			// A null list means nothing came back, and the else branch then clears all members.
			List<ContactMobileManage> loadSelectContactList = (List<ContactMobileManage>) data
					.getSerializableExtra("checkedList");

			// Builds a comma-terminated id string, e.g. ids 3 and 7 give "3,7,", alongside a plain
			// list of the ids.
			mIdSb = new StringBuilder();
			mIdSb.setLength(0);
			mIdListForCheck = new ArrayList<String>();
			if (loadSelectContactList != null) {
				mContacters = loadSelectContactList;
				for (ContactMobileManage contacter : loadSelectContactList) {
					mIdListForCheck.add(contacter.getId());
					mIdSb.append(contacter.getId() + ",");
				}
			} else {
				mContacters.clear();
				mIdListForCheck.clear();
				mIdSb = new StringBuilder();
			}
			// A new selection leaves delete mode, so no delete icons show on the refreshed grid.
			showDelBtn = false;
			mContacterAdapter.notifyDataSetChanged();
			// The hint invites adding more when members exist and asks for a first pick when the
			// list is empty.
			if (mContacters.size() > 0) {
				mEditMember.setHint(R.string.continue_to_add);
			} else {
				mEditMember.setHint(R.string.click_to_add);
			}
		}
	}

	private BaseAdapter mContacterAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mContacters.size();
		}

		@Override
		public Object getItem(int position) {
			return mContacters.get(position);
		}

		@Override
		public long getItemId(int position) {

			return mContacters.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// The tag holds only the name view; the delete icon is looked up on every bind.
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.fragment_my_group_create_item_layout, null);
				name = (TextView) view.findViewById(R.id.my_group_create_item_name);
				view.setTag(name);
			}else {
				name = (TextView) view.getTag();
			}
				delete = (ImageView) view
						.findViewById(R.id.my_group_create_item_delete);
				// Each icon's listener captures the position it was bound at; removing that member
				// and refreshing rebinds all cells with new positions.
				if (showDelBtn) {
					delete.setVisibility(View.VISIBLE);
					delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(mIdListForCheck!=null){
								mIdListForCheck.remove(getItem(position));
							}
							mContacters.remove(position);
							notifyDataSetChanged();
						}
					});
				} else {
					delete.setVisibility(View.INVISIBLE);
				}
				ContactMobileManage contacter = (ContactMobileManage) getItem(position);
				name.setText(contacter.getName());

			return view;
		}

	};

	private class ViewClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// Both the title and the back icon pop the fragment off the back stack.
			switch (v.getId()) {
			case R.id.moodlog_title:
			case R.id.moodlog_icon:
				getFragmentManager().popBackStack();
				break;
			case R.id.moodlog_searchId:
				// The edit button turns View into Edit: it enables the inputs and wires the same
				// listeners that Add mode sets in onStart.
				mAction = Action.Edit;
				textView.setText(R.string.my_group_update_title);
				mMemberTitle.setText(R.string.my_group_add_member);
				mEditName.setEnabled(true);
				mEditDescription.setEnabled(true);
				mEditName.setEnabled(true);
				mAddMemberView.setEnabled(true);
				mContacterGrid.setOnItemClickListener(CreateGroupFragment.this);
				mContacterGrid.setOnItemLongClickListener(CreateGroupFragment.this);
				mAddMemberView.setOnClickListener(onClick);
				break;
			case R.id.moodlog_addId:
				final Map<String, String> params = new HashMap<String, String>();
				String name = mEditName.getText().toString();
				String describe = mEditDescription.getText().toString();
				// Checks run in order: a valid name, a trimmed name of at least two characters ("
				// a " fails), then at least one member; each failure shows a tip and sends
				// nothing.
				if (!Utils.validateString(name)) {
					Utils.showTip(getString(R.string.select_group_name), false);
					return;
				}
				if(name.trim().length()<2){
					Utils.showTip(getString(R.string.group_name_length), false);
					return;
				}
				if (mContacters.isEmpty()) {
					Utils.showTip(getString(R.string.select_group_contacter),
							false);
					return;
				}
			
				  
				params.put("myGroup.name", name);
				params.put("myGroup.remark", describe); 
				// Clearing first keeps ids from an earlier submit out of this one.
				if(editMemberId.length()!=0){
					editMemberId.setLength(0);
				}
				for(int i=0;i<mContacters.size();i++){
					editMemberId.append(mContacters.get(i).getId()+",");
				}
				// Drops the trailing comma, so "3,7," becomes "3,7"; the list was checked
				// non-empty, so the buffer holds at least one comma.
				String contacterId = editMemberId.substring(0,
						editMemberId.length() - 1);
				if (contacterId == null || "".equals(contacterId)) {
					Utils.showTip(getString(R.string.select_group_contacter), false);
					return;
				}
				params.put("contacterIdss", contacterId);
				// Only Add and Edit send a request; in View mode the submit validates the form but
				// sends nothing.
				if (mAction == Action.Add) {
					increaceNewGroup(params);
				}
				if (mAction == Action.Edit) {
					// The id comes from the group loaded in onAttach, which is always set when
					// Edit is reached through View mode.
					params.put("myGroup.id", mMyGroup.getMyGroup_id().toString());
					updateGroup(params);
				}

				break;
			default:
				break;
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Returning true consumes the long press, so no item click follows it and delete mode is
		// not turned straight off again.
		if (!showDelBtn) {
			showDelBtn = true;
			mContacterAdapter.notifyDataSetChanged();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A plain tap only leaves delete mode; it does not select or open a member.
		if (showDelBtn) {
			showDelBtn = false;
			mContacterAdapter.notifyDataSetChanged();
		}
	}

}
