/*
 * Shows the contacts of one grid level at a time (previous, current or next). It lets the user
 * jump by first letter, filter by text and start a video call from a row; in Select mode it also
 * collects checked contacts and returns them, with any picked groups, to the calling activity.
 * Arguments read in onCreate fix the mode. onCreateView builds the views and styles the three
 * level buttons, and onResume creates a fresh adapter and loads the level in mTag. Loaded data
 * comes back through mHandler, which fills the letter index and the search base list
 * mOldContactList, while checked contacts wait in CheckContactMobile until submit.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.appcloud.voip.sdk.VoipManager;
import com.aldelin.lib.util.Tip;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.MyGroupActivity;
import com.aldelin.sgcp.android.adapter.ContactsAdapater;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.User;
import com.aldelin.sgcp.bean.platformmsg.ContactMobileManage;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.widget.CharacterParser;
import com.aldelin.sgcp.widget.ClearEditText;
import com.aldelin.sgcp.widget.LetterBar;
import com.aldelin.sgcp.widget.PinyinComparator;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for letter-bar touches, adapter check changes, clicks on the level
 * buttons and action-bar items, and list row clicks, so all of these run in this one instance.
 */
@SuppressLint("UseSparseArrays")
public class ContactFragment extends BaseFragment implements
		LetterBar.OnLetterTouchListener, ContactsAdapater.onActionListener,
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String CURRENT_GRID = "currentGrid";// 当前网格
	private static final String NEXT_GRID = "nextGrid";// 下级网格
	private static final String PREVIOUS_GRID = "previousGrid";// 上级网格
	private static final int LOAD_CONTACTDATAS_MESSAGE = 0x01;// 加载
	private static final int LOAD_CONTACTDATAS_REFRESH_MESSAGE = 0x02;// 刷新
	private static final int TAG_PREVIOUS_GRID = 0x03;// 上级网格标志
	private static final int TAG_CURRENT_GRID = 0x04;// 当前网格标志
	private static final int TAG_NEXT_GRID = 0x05;// 下级网格标志
	/**
	 * SELECTED, UNSELECT and UNUSE are the only states setButtonRes reacts to; any other string
	 * leaves the button unchanged.
	 */
	private static final String SELECTED = "selected";
	private static final String UNSELECT = "unSelect";
	private static final String UNUSE = "unUse";
	private static final String PROFILE_PATH = CommonConstant.IMAGE_PATH;

	private View mContantView;// 最外层view
	private PullToRefreshListView mContansListView;// 通讯录列表
	private LetterBar mLetterBar;// 侧边字母
	private TextView mLetterView;// 中间字母
	private ContactsAdapater mContactsAdapater;// 列表适配器
	private List<ContactMobileManage> mContactList = new ArrayList<>();// 当前加载数据
	/**
	 * Last list posted through mHandler and the base that filterData searches; for an empty query
	 * this very list goes to the adapter and is sorted in place.
	 */
	private List<ContactMobileManage> mOldContactList = new ArrayList<>();// 原来加载数据
	private Handler mHandler;// 处理事件
	private CharacterParser characterParser;// 汉字转汉语拼音
	private PinyinComparator pinyinComparator;// 字母排序
	private EditText mSearchEdit;// 搜索框
	private Action mAction = null;// 数据
	private List<ContactMobileManage> checkedContactList = null;
	private ClearEditText mClearEditText;// 搜索框
	private List<ContactMobileManage> superiorCheckContactList = new ArrayList<>();// 上级选中人员
	private List<ContactMobileManage> currentCheckContactList = new ArrayList<>();// 本级选中人员
	private List<ContactMobileManage> lowerlevelCheckContactList = new ArrayList<>();// 下级选中人员
	/**
	 * Checked contacts in Select mode, keyed by getId, so checking the same contact twice keeps
	 * one entry; getCheckedContact reads it at submit.
	 */
	private Map<String, ContactMobileManage> CheckContactMobile = new HashMap<>();
	private boolean isFromGroup = false;// 从我的群组进入时隐藏选择群组入口

	private Button mCurrentLevelBtn = null;// 本级
	private Button mLowerLevelBtn = null;// 下级
	private Button mPreLevelBtn = null;// 上级
	/**
	 * The drawer-close refresh in onResume fires only when this equals 2; the current-level button
	 * and onDestroy set it back to 1.
	 */
	private int selectCount = 1;
	private boolean isSelectGroup = false;// 是否有选择
	private TextView mSelectGroup;
	/**
	 * Kept across pause and resume, so onResume reloads the last chosen level rather than always
	 * the current one.
	 */
	private int mTag = TAG_CURRENT_GRID;// 默认加载本级
	private Map<String, String> mParams = new HashMap<>();// 获取通讯录参数

	private List<ContactMobileManage> hasSelectedContactList;
	/**
	 * Groups picked earlier: sent to MyGroupActivity when it opens, replaced by its result in
	 * onActivityResult, and returned as checkedGroup on submit.
	 */
	private List<ContactMobileManage> hasSelectedGroupContactList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are optional; without them mAction stays null, so no submit icon or selection
		// bar is shown and no group state is set.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mAction = (Action) bundle.getSerializable("action");
			hasSelectedContactList = (List<ContactMobileManage>) bundle
					.getSerializable("hasSelectedContacts");
			hasSelectedGroupContactList = (ArrayList<ContactMobileManage>) bundle
					.getSerializable("hasSelectedGroupContacts");
			isFromGroup = bundle.getBoolean("isFromGroup");
		}
		// Created here, before any load, because refreshListValues, the pull-refresh listener and
		// the handler all use it.
		letterPosition = new HashMap<>();//按照字母定位
		initHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContactList = CommonVariable.CONTACTLIST;
		mContantView = inflater.inflate(R.layout.fragment_contact, null);
		initView();
		// 设置下级不可见
		if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
				.getInternalId() == 0) {
			mLowerLevelBtn.setEnabled(false);
			mLowerLevelBtn.setClickable(false);
			// Giving the disabled button the UNUSE look matters because setButtonRes ignores
			// UNSELECT for disabled buttons, so changeSelectedBtnColor below keeps it grey.
			setButtonRes(mLowerLevelBtn, UNUSE);
		}
		// 设置上级不可见
		if (CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
				.getInternalId() == 60) {
			mPreLevelBtn.setEnabled(false);
			mPreLevelBtn.setClickable(false);
			setButtonRes(mPreLevelBtn, UNUSE);
		}
		changeSelectedBtnColor(mTag);//默认设置按下本级按钮
		// Must run before onResume, which wraps the adapter around mContansListView; initListener
		// comes after because it attaches to mClearEditText found here.
		initListView();
		initActionBar();
		initListener();

		return mContantView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// In Select mode (isSelectGroup set in initView) no drawer listener is installed, so
		// closing the drawer never reloads the list.
		if (!isSelectGroup) {
			((GridActivity) getActivity())
					.setDrawerListener(new ActionBarDrawerToggle(getActivity(),
							((GridActivity) getActivity()).getContentLayout(),
							R.drawable.login_logo, R.string.pass, R.string.cancel) {
						/** 当一个抽屉被完全关闭的时候调用 */
						@Override
						public void onDrawerClosed(View drawerView) {
							// Reloads through a header refresh only when the next-level button is
							// usable and selectCount is 2.
							if (mLowerLevelBtn.isEnabled() && selectCount == 2) {
								mContansListView.scrollHeaderAndRefresh();
							}
						}

						/** 当一个抽屉被完全打开的时候被调用 */
						@Override
						public void onDrawerOpened(View drawerView) {
						}
					});
		}
		/** 初始化数据 **/
		mContactsAdapater = new ContactsAdapater(
				mContansListView.getRefreshableView(), mAction, mHandler);
		/** 设置请求参数 **/
		refreshListValues(mTag);
		// The adapter is rebuilt on every resume and only attached after refreshListValues has
		// given it the tag, action and params for mTag.
		mContansListView.getRefreshableView().setAdapter(mContactsAdapater);
		mContactsAdapater.setActionListener(this);
		mContansListView.getRefreshableView().setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		selectCount = 1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host is not an AppCompatActivity; onResume
		// further assumes a GridActivity.
		actionBarActivity = (AppCompatActivity) activity;
	}

	private void initHandler() {
		// Built with no looper argument, so it binds to the looper of the thread running onCreate,
		// the main thread, and list updates from messages run on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LOAD_CONTACTDATAS_MESSAGE:
					// The adapter posts each loaded page here. The letter index only gains letters
					// not seen before, so positions from earlier pages of the same load are kept.
					mOldContactList = (List<ContactMobileManage>) msg.obj;
					initLetter(mOldContactList);
					break;
				case LOAD_CONTACTDATAS_REFRESH_MESSAGE:
					// Only redraws the rows; the letter index and mOldContactList stay as they
					// are.
					mContactsAdapater.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/** 设置顶部TextView标题 **/
	private void initActionBar() {
		View view = setActionBarLayout(R.layout.activity_moodlog_actionbar);
		TextView title = (TextView) view.findViewById(R.id.moodlog_title);
		title.setVisibility(View.VISIBLE);
		title.setText(R.string.contact);
		title.setOnClickListener(this);
		ImageView mTitleImg = (ImageView) view.findViewById(R.id.moodlog_addId);
		mTitleImg.setImageResource(R.drawable.sumbit);
		mTitleImg.setOnClickListener(this);
		mTitleImg.setVisibility(View.GONE);
		ImageView mSecImg = (ImageView) view.findViewById(R.id.moodlog_searchId);
		mSecImg.setImageResource(R.drawable.issue_edit);
		mSecImg.setOnClickListener(this);
		mSecImg.setVisibility(View.GONE);
		Spinner mSpinner = (Spinner) view.findViewById(R.id.moodlog_spinner);
		mSpinner.setVisibility(View.GONE);
		ImageView mIcon = (ImageView) view.findViewById(R.id.moodlog_icon);
		mIcon.setImageResource(R.drawable.icon_back);
		mIcon.setOnClickListener(this);
		// Only Select mode shows the submit icon, whose click runs backPreviousActivity, and gives
		// the bar the checked-contacts title.
		if (mAction == Action.Select) {
			mTitleImg.setVisibility(View.VISIBLE);
			title.setText(R.string.checked_contacts);
		}
	}

	private void initView() {
		mPreLevelBtn = (Button) mContantView.findViewById(R.id.pre_commId);
		mLowerLevelBtn = (Button) mContantView.findViewById(R.id.next_commId);
		mCurrentLevelBtn = (Button) mContantView.findViewById(R.id.cur_commId);
		// Select mode hides the plain search field and shows the selection bar; isSelectGroup also
		// keeps onResume from installing the drawer listener.
		if (mAction == Action.Select) {
			isSelectGroup = true;
			LinearLayout mSelectLayout = (LinearLayout) mContantView.findViewById(R.id.layout_select);
			mSelectLayout.setVisibility(View.VISIBLE);
			mSearchEdit = (EditText) mContantView.findViewById(R.id.edit_search);
			mSearchEdit.setVisibility(View.GONE);
			mSelectGroup = (TextView) mContantView.findViewById(R.id.tv_select);
			// Opened from a group screen, the group picker entry is hidden, so
			// hasSelectedGroupContactList can then only come from the arguments.
			if (isFromGroup) {
				mSelectGroup.setVisibility(View.GONE);
			} else {
				mSelectGroup.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 调用选择群组activty
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("selectGroup", Action.Select);
						if (hasSelectedGroupContactList != null) {
							bundle.putSerializable("hasSelectedGroupContacts",
									(Serializable) hasSelectedGroupContactList);
						}
						intent.putExtras(bundle);
						intent.setClass(getActivity(),
								MyGroupActivity.class);
						// Request code 101 is what onActivityResult matches to read the picked
						// groups.
						startActivityForResult(intent, 101);
					}
				});
			}
			Utils.setBothSidePadding(mSelectLayout);
			checkedContactList = new ArrayList<>();
		}
		mPreLevelBtn.setOnClickListener(this);
		mLowerLevelBtn.setOnClickListener(this);
		mCurrentLevelBtn.setOnClickListener(this);
	}

	private void initListView() {
		mContansListView = (PullToRefreshListView) mContantView
				.findViewById(R.id.contacts_list);
		mContansListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(boolean releaseFromFoot) {
						// 加载重置适配器
						letterPosition.clear();
						// The index is emptied first so the reload rebuilds letter positions from
						// scratch; onRefreshComplete is called as soon as the adapter call
						// returns.
						mContactsAdapater.resetAdapterAndRefresh();
						mContansListView.onRefreshComplete();
					}
				});
		mLetterBar = (LetterBar) mContantView.findViewById(R.id.letter_list);
		// The letters the bar shows come from the letters string array; onLetterTouch looks each
		// touched letter up in letterPosition.
		mLetterBar.setShowString(getResources().getStringArray(R.array.letters));
		mLetterBar.setOnLetterTouchListener(this);
		mLetterView = (TextView) mContantView.findViewById(R.id.letter_text);
		mClearEditText = (ClearEditText) mContantView.findViewById(R.id.filter_edit);
		// 实例化汉字转拼音
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
	}

	private void initListener() {
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke re-filters mOldContactList from scratch, so deleting characters
				// widens the result again.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 按照字母定位
	private Map<String, Object> letterPosition;

	/**
	 * Stores, for each first letter from getFirstZm, the index of the first contact carrying it;
	 * later contacts with that letter are skipped, and a null list adds nothing. Example: letters
	 * A, A, B, C, C give A=0, B=2, C=3.
	 */
	private void initLetter(List<ContactMobileManage> contacts) {
		if (null == contacts)
			return;
		for (int i = 0; i < contacts.size(); i++) {
			// 取得其在汉语拼音中的第一个字母
			String firstLetter = contacts.get(i).getFirstZm();
			if (!letterPosition.containsKey(firstLetter)) {
				letterPosition.put(firstLetter, i);
			}
		}
	}

	/**
	 * Returns the index stored by initLetter, or -1 when no contact with that letter has been
	 * loaded since the index was last cleared.
	 */
	public int getPosition(String letter) {
		if (letterPosition.containsKey(letter))
			return (Integer) letterPosition.get(letter);
		else
			return -1;
	}

	/**
	 * An empty query reuses mOldContactList itself; otherwise a new list keeps contacts whose name
	 * contains the query or whose getSelling string starts with it, both case sensitive. Example:
	 * query "li" keeps a contact whose getSelling result is "liming" even if the name holds no
	 * "li".
	 */
	private void filterData(String filterStr) {
		List<ContactMobileManage> filterDateList = new ArrayList<>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mOldContactList;
		} else {
			filterDateList.clear();
			for (ContactMobileManage contactMobile : mOldContactList) {
				String nameString = contactMobile.getName();
				if ((nameString.indexOf(filterStr.toString()) != -1)
						|| characterParser.getSelling(nameString).startsWith(
								filterStr.toString())) {
					filterDateList.add(contactMobile);
				}
			}
		}
		// 根据a-z进行排序
		try {
			// A failing comparator is swallowed, so the adapter may then get the list partly or
			// wholly unsorted.
			Collections.sort(filterDateList, pinyinComparator);
		} catch (Exception e) {
		}
		mContactsAdapater.updateListView(filterDateList);
	}

	@Override
	public void onLetterTouch(String currentLetter, int position) {
		this.mLetterView.setText(currentLetter);
		this.mLetterView.bringToFront();
		this.mLetterView.setVisibility(View.VISIBLE);
		// The index counts rows of the loaded list from initLetter, not of a filtered view; a
		// missing letter passes -1 on unchanged.
		int si = getPosition(currentLetter);
		mContansListView.getRefreshableView().setSelection(si);
	}

	@Override
	public void onActionUp() {
		// Called when the finger leaves the letter bar; hides the large letter shown by
		// onLetterTouch.
		mLetterView.setVisibility(View.GONE);
	}

	// 处理跳转页面带回来的值
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the group picker is used; a cancelled pick keeps the previous
		// group list.
		if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			Bundle bundle = new Bundle();
			hasSelectedGroupContactList = (ArrayList<ContactMobileManage>) data
					.getExtras().getSerializable("checkedGroupList");
		}
	}

	/** 刷新列表数据 **/
	private void refreshListValues(int tag) {
		// Positions from the previous level are dropped; the reload refills them through mHandler.
		letterPosition.clear();
		mContactsAdapater.setTag(tag);
		// getActionUrl also refills mParams with the organization id and the gridType for this
		// tag.
		mContactsAdapater.setAction(getActionUrl(tag));
		// Starts the load by scrolling to the header refresh; onRefreshComplete then ends the pull
		// state.
		mContansListView.scrollHeaderAndRefresh();
		mContansListView.onRefreshComplete();
	}

	/** Select模式下的同步通讯录数据 **/
	@Override
	public void setSelectContact(
			ContactMobileManage currentContactManageMobileBean, boolean isCheck) {
		if (currentContactManageMobileBean == null)
			return;
		// Keyed by getId: checking adds the contact unless that id is already present, unchecking
		// removes it, and a null contact is ignored.
		String fromUserId = currentContactManageMobileBean.getId();
		if (isCheck) {
			if (!CheckContactMobile.containsKey(fromUserId)) {
				CheckContactMobile.put(fromUserId,
						currentContactManageMobileBean);
			}
		} else {
			if (CheckContactMobile.containsKey(fromUserId)) {
				CheckContactMobile.remove(fromUserId);
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Cleared before every click, which through the TextWatcher runs filterData with an empty
		// query and restores the unfiltered list.
		mClearEditText.setText("");
		switch (view.getId()) {
		case R.id.cur_commId: // 本级网格
			// Only this tab resets selectCount; the other tabs leave it unchanged.
			selectCount = 1;
			mTag = TAG_CURRENT_GRID;
			refreshListValues(mTag);
			changeSelectedBtnColor(mTag);
			break;
		case R.id.next_commId: // 下级网格
			mTag = TAG_NEXT_GRID;
			refreshListValues(mTag);
			mContansListView.onRefreshComplete();
			changeSelectedBtnColor(mTag);
			break;
		case R.id.pre_commId: // 上级网格
			mTag = TAG_PREVIOUS_GRID;
			refreshListValues(mTag);
			changeSelectedBtnColor(mTag);
			break;
		case R.id.moodlog_icon: // 返回
			/** 回到主界面 **/
			getActivity().finish();
			break;
		case R.id.moodlog_title: // 返回
			/** 回到主界面 **/
			getActivity().finish();
			break;
		case R.id.moodlog_addId:// 提交选中的联系人
			backPreviousActivity();
			break;
		default:
			break;
		}
	}

	// 绑定数据设置返回带的值
	private void backPreviousActivity() {
		Intent mIntent = new Intent();
		Bundle mBundle = new Bundle();
		// checkedGroup is added only when groups were picked, while checkedList is always sent,
		// possibly empty.
		if ( hasSelectedGroupContactList != null
				&& hasSelectedGroupContactList.size() > 0) {
			mBundle.putSerializable("checkedGroup",
					(Serializable) hasSelectedGroupContactList);
		}
		List<ContactMobileManage> checkedContact = new ArrayList<>();
		// getCheckedContact builds a new list from CheckContactMobile, in HashMap iteration order
		// rather than the order of checking.
		mBundle.putSerializable("checkedList",
				(Serializable) getCheckedContact());
		mIntent.putExtras(mBundle);
		getActivity().setResult(Activity.RESULT_OK, mIntent);
		getActivity().finish();
	}

	private void changeSelectedBtnColor(int tag) {
		// Exactly one button gets SELECTED and the others get UNSELECT, which setButtonRes ignores
		// for disabled buttons; an unknown tag changes nothing.
		if (tag == TAG_CURRENT_GRID) {
			setButtonRes(mCurrentLevelBtn, SELECTED);
			setButtonRes(mLowerLevelBtn, UNSELECT);
			setButtonRes(mPreLevelBtn, UNSELECT);
		} else if (tag == TAG_NEXT_GRID) {
			setButtonRes(mLowerLevelBtn, SELECTED);
			setButtonRes(mCurrentLevelBtn, UNSELECT);
			setButtonRes(mPreLevelBtn, UNSELECT);
		} else if (tag == TAG_PREVIOUS_GRID) {
			setButtonRes(mPreLevelBtn, SELECTED);
			setButtonRes(mLowerLevelBtn, UNSELECT);
			setButtonRes(mCurrentLevelBtn, UNSELECT);
		}
	}

	/** 根据tag获取请求的不同的Action **/
	private String getActionUrl(int tag) {
		// mParams is one map reused by every call, so it is cleared first to drop the previous
		// level's gridType.
		mParams.clear();
		User mUser = CommonVariable.currentUser;
		// The organization id is sent only when currentUser and its organization are both set.
		if (mUser != null && mUser.getOrganization() != null) {
			mParams.put("contacterVo.organization.id", CommonVariable.currentUser
					.getOrganization().getId());
		}
		mContactsAdapater.setRequestParams(mParams);
		switch (tag) {
		case TAG_CURRENT_GRID:
			mParams.put("contacterVo.gridType", CURRENT_GRID);// 获取本级通讯录
			break;
		case TAG_NEXT_GRID:
			mParams.put("contacterVo.gridType", NEXT_GRID);// 获取下级通讯录
			break;
		case TAG_PREVIOUS_GRID:
			mParams.put("contacterVo.gridType", PREVIOUS_GRID);// 获取上级通讯录
			break;
		}
		// Every tag uses the same action string; only the gridType parameter tells the levels
		// apart.
		return getString(R.string.action_contact_info);
	}

	private void setButtonRes(View view, String status) {
		// SELECTED and UNUSE always restyle the button; UNSELECT restyles it only while it is
		// enabled.
		if (SELECTED.equals(status)) {
			((Button) view).setTextColor(getResources().getColor(R.color.Red));
			((Button) view)
					.setBackgroundResource(R.drawable.contact_drawable_button_selected);
		} else if (UNSELECT.equals(status) && view.isEnabled()) {
			((Button) view).setTextColor(getResources().getColor(
					R.color.Unselect_contact));
			((Button) view)
					.setBackgroundResource(R.drawable.contact_drawable_button_default);
		} else if (UNUSE.equals(status)) {
			((Button) view).setTextColor(getResources().getColor(
					R.color.Ray_contact));
			((Button) view)
					.setBackgroundResource(R.drawable.contact_drawable_button_unuse);

		}
	}

	// 获取所有选中的值
	public List<ContactMobileManage> getCheckedContact() {
		// A new list on each call, so adding to or removing from it leaves CheckContactMobile
		// untouched.
		List<ContactMobileManage> list = new ArrayList<ContactMobileManage>();
		Iterator<String> it = CheckContactMobile.keySet().iterator();
		while (it.hasNext()) {
			list.add(CheckContactMobile.get(it.next().toString()));
		}
		return list;
	}
	//打视频电话
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// The row shown at this position (after a filter, or on another grid tab).
			ContactMobileManage contactMobileManage = (ContactMobileManage) parent.getItemAtPosition(position);
			String name = contactMobileManage.getName();
			String fromUserId = contactMobileManage.getFromUserId();
			// A contact without a fromUserId cannot be called: a tip is shown and no invite is
			// sent. The call uses getFromUserId, not the getId key used for selection.
			if (TextUtils.isEmpty(fromUserId)) {
				Tip.show("目标Id为空");
				return;
			}
			VoipManager.getInstance().inviteConnectVideo(fromUserId, false, name);
	}
}
