/*
 * Activity that shows one selected module fragment in the content frame, plus a left drawer for
 * browsing the organizations held in CommonVariable.CURRENTORGLIST. The drawer list shows the
 * current organization's children; tapping one makes it current and requests a refresh. The
 * refresh worker thread loads the children from the local database, or from the server when none
 * are stored, then posts mRunnable to update the header, list and breadcrumb on the main thread.
 * The breadcrumb rows live in the static UnSerialVariable.ORGLINEARLAYOUT, which onPause detaches
 * and setContentViewLayout reattaches after setContentView and on each resume after a pause.
 */
package com.aldelin.sgcp.android.framework;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.UnSerialVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.AdanceDrawerLayout;
import com.aldelin.sgcp.widget.LetterBar;
import com.aldelin.sgcp.widget.left_view.IndexListAdapter;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GridActivity extends BaseActivity implements
		LetterBar.OnLetterTouchListener {
	/**
	 * Created along with the activity on the main thread, so runnables posted to it from the
	 * refresh worker run on the UI thread.
	 */
	protected Handler mHandler = new Handler();
	private LetterBar mLettersBar;
	private TextView mLetterView;
	/**
	 * Applies a finished refresh to the drawer; it is built in onCreate and posted only by the
	 * refresh worker, after CURRENTORGLIST has been reloaded.
	 */
	private Runnable mRunnable;
	public String mTitle;
	protected int mMoudleLocation;
	private List<Moudle> mMoudles = new ArrayList<Moudle>();
	protected RelativeLayout mLeftViewLayout;
	private ActionBarDrawerToggle mLeftViewToggle;
	private TextView mCurrentOrgView;
	protected LinearLayout mLeftSelectedOrgView;
	protected PullToRefreshListView mPullToRefreshListView;
	public List<Organization> mOrganizations = new ArrayList<Organization>();
	private IndexListAdapter mIndexListAdapter;
	/**
	 * When true, the next finished refresh appends no breadcrumb row. onItemClick clears it, while
	 * a header pull, a breadcrumb tap and refresh() set it. It is static, so every instance shares
	 * it.
	 */
	protected static boolean mNoAddOrgView = false;
	/**
	 * True from onCreate until the first onPause, so onResume skips rebuilding the drawer that
	 * onCreate has just built.
	 */
	protected static boolean mOnCreate = true;
	public AdanceDrawerLayout mContentLayout;// 侧拉抽屉
	/**
	 * Organizations shown as breadcrumb rows when onCreate runs; set through setmSelectOrgList and
	 * cleared on pause.
	 */
	public  List<Organization> mSelectOrgList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mOnCreate = true;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		setContentView(R.layout.activity_base);
		mLeftViewToggle = new ActionBarDrawerToggle(this, mContentLayout,
				R.drawable.login_logo, R.string.pass, R.string.cancel) {

			@Override
			public void onDrawerClosed(View view) {
				if (getSupportActionBar() != null) {
					getSupportActionBar().setTitle(mTitle);
				}
				supportInvalidateOptionsMenu();
				mLetterView.setVisibility(View.GONE);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// 重新渲染上面的选项
				supportInvalidateOptionsMenu();
				mLetterView.setVisibility(View.GONE);
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.getRefreshableView().setEnabled(true);
			}

		};
		// With no saved state the first module is shown; after recreation, the module index saved
		// in onSaveInstanceState is shown instead.
		if (savedInstanceState == null) {
			selectMoudle(0);
		} else {
			if (savedInstanceState.containsKey("isFromLoginKey")) {
				selectMoudle(savedInstanceState.getInt("isFromLoginKey"));
			}
		}
		mRunnable = new Runnable() {
			@Override
			public void run() {
				// The header names the user's own organization when its name matches the current
				// one, and otherwise names the current organization.
				if (CommonVariable.currentUser.getOrganization().getOrgName()
						.equals(
								CommonVariable.CURRENTORGLIST.getCurrentOrg()
										.getOrgName())) {
					mCurrentOrgView.setText(Html.fromHtml(String.format(
							getText(R.string.select_current_org).toString(),
							CommonVariable.currentUser.getOrganization()
									.getOrgName())));
				} else {
					mCurrentOrgView.setText(Html.fromHtml(String.format(
							getText(R.string.select_current_org).toString(),
							CommonVariable.CURRENTORGLIST.getCurrentOrg()
									.getOrgName())));
				}
				mIndexListAdapter.prepareDate((CommonVariable.CURRENTORGLIST
						.getChildOrgList()));
				mPullToRefreshListView.getRefreshableView().setAdapter(
						mIndexListAdapter);
				// After a child tap, the new current organization is appended as a breadcrumb row;
				// header pulls and breadcrumb taps skip this step.
				if (!mNoAddOrgView) {
					addLeftSelectView(CommonVariable.CURRENTORGLIST
							.getCurrentOrg());
				}
				// Ends the pull animation and re-enables the list that onItemClick disabled.
				mPullToRefreshListView.onRefreshComplete();
				mPullToRefreshListView.getRefreshableView().setEnabled(true);
			}

		};

		if (mSelectOrgList != null && mSelectOrgList.size()>0) {
			for (int i = 0; i < mSelectOrgList.size(); i++) {
				addLeftSelectView(mSelectOrgList.get(i));
			}
		}
		// Builds the drawer views only after setContentView, because it finds them by id.
		setContentViewLayout();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after a pause: onPause detached the breadcrumb container, so the drawer is
		// rebuilt and the container reattached.
		if (!mOnCreate) {
			setContentViewLayout();
		}
	}

	public void setDrawerListener(ActionBarDrawerToggle toggle){
		mContentLayout.setDrawerListener(toggle);
	}
	/**
	 * Appends a breadcrumb row for org to the shared container. The row is tagged with the
	 * organization and its text view with the row, so a click can reach both.
	 */
	private void addLeftSelectView(Organization org) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_base_left_org, null);
		view.setTag(org);
		UnSerialVariable.ORGLINEARLAYOUT.addView(view);
		view.setAnimation(AnimationUtils.loadAnimation(this, R.anim.in_from_left));
		final TextView textView = (TextView) view
				.findViewById(R.id.select_current_org_line);
		textView.setTag(view);
		textView.setText(org.getOrgName());
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mNoAddOrgView = true;
				View textViewParent = (View) arg0.getTag();
				Organization org = (Organization) textViewParent.getTag();
				// 查询所选组织的上级组织
				DatabaseOperate databaseOperate = new DatabaseOperate(GridActivity.this);
				Organization parentOrg = databaseOperate.getParentOrgId(org);
				databaseOperate.Close();
				// A parent with no name counts as no parent, so the tapped organization itself
				// becomes current; otherwise its parent becomes current and the refresh lists that
				// parent's children.
				if (parentOrg.getOrgName() == null) {
					CommonVariable.CURRENTORGLIST.setCurrentOrg(org);
				} else {
					CommonVariable.CURRENTORGLIST
							.setCurrentOrg(parentOrg);
				}

				// The tapped row and every row after it are removed; because mNoAddOrgView is
				// true, the refresh adds none back.
				removeViews(textViewParent);
				mPullToRefreshListView.scrollHeaderAndRefresh();

			}

			// Finds the index n of v among the container's children (0 if v is absent), then
			// removes every child from n on. It walks backwards so the indices still to visit stay
			// valid. Example: with rows A, B, C, D, a tap on C gives n = 2, so D and then C are
			// removed, leaving A and B.
			private void removeViews(View v) {
				int n = 0;
				for (int i = 0; i < UnSerialVariable.ORGLINEARLAYOUT
						.getChildCount(); i++) {
					if (UnSerialVariable.ORGLINEARLAYOUT.getChildAt(i) == v) {
						n = i;
					}
				}

				for (int i = UnSerialVariable.ORGLINEARLAYOUT.getChildCount() - 1; i > -1; i--) {
					if (i >= n) {
						UnSerialVariable.ORGLINEARLAYOUT.removeViewAt(i);
					}
				}
			}
		});
	}

	public List<Organization> getmSelectOrgList() {
		return mSelectOrgList;
	}

	public void setmSelectOrgList(List<Organization> mSelectOrgList) {
		this.mSelectOrgList = mSelectOrgList;
	}

	// 设置左侧抽屉
	private void setContentViewLayout() {
		// The shared breadcrumb container is created once and reused by every activity; onPause
		// detaches it so that it can be added here again.
		mLeftSelectedOrgView = (LinearLayout) findViewById(R.id.left_left_selected_layout);
		// 初始化侧拉菜单指定的数据库对应的视图
		if (UnSerialVariable.ORGLINEARLAYOUT == null) {
			UnSerialVariable.ORGLINEARLAYOUT = new LinearLayout(this);
			UnSerialVariable.ORGLINEARLAYOUT
					.setOrientation(LinearLayout.VERTICAL);
			UnSerialVariable.ORGLINEARLAYOUT
					.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
		mLeftSelectedOrgView.addView(UnSerialVariable.ORGLINEARLAYOUT);

		mContentLayout = (AdanceDrawerLayout) findViewById(R.id.base_layout);
		mContentLayout.setDrawerShadow(R.drawable.left_layout_shadow,
				Gravity.START);
		mContentLayout.setDrawerListener(mLeftViewToggle);
		mLeftViewLayout = (RelativeLayout) findViewById(R.id.left_org_layout);
		DrawerLayout.LayoutParams viewGroupLayoutParams = (DrawerLayout.LayoutParams) mLeftViewLayout
				.getLayoutParams();
		// The drawer width is two thirds of the stored screen width, using integer division: 1080
		// gives 1080 / 3 * 2 = 720, and 1000 gives 333 * 2 = 666. A result of 0 keeps the layout's
		// own width.
		viewGroupLayoutParams.width = Utils.getScreenInfo()[0] / 3 * 2 == 0 ? viewGroupLayoutParams.width
				: Utils.getScreenInfo()[0] / 3 * 2;
		mLeftViewLayout.setLayoutParams(viewGroupLayoutParams);
		mLettersBar = (LetterBar) findViewById(R.id.left_letter_list);
		mLettersBar.setShowString(this.getResources().getStringArray(
				R.array.letters));
		mLettersBar.setOnLetterTouchListener(this);
		mLetterView = (TextView) findViewById(R.id.left_letter_text);
		mCurrentOrgView = (TextView) findViewById(R.id.left_select_current_org);

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.left_list);
		List<Organization> childOrgList;
		childOrgList=new ArrayList<Organization>();
		// When there is no child list, no new adapter is made and mIndexListAdapter keeps its
		// earlier value, which is null on the first build; in that case the click and refresh
		// listeners below are not set either.
		if(CommonVariable.CURRENTORGLIST!=null&&CommonVariable.CURRENTORGLIST.getChildOrgList()!=null){
			childOrgList =CommonVariable.CURRENTORGLIST.getChildOrgList();
			mIndexListAdapter = new IndexListAdapter(childOrgList, this);
		}
		// The header text is set only when CURRENTORGLIST is not null.
		if (CommonVariable.CURRENTORGLIST != null)
			mCurrentOrgView.setText(Html.fromHtml(String.format(
					getText(R.string.select_current_org).toString(),
					CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgName()

			)));
		if(mIndexListAdapter!=null){
			mIndexListAdapter
					.setOnItemOrgClickListener(new IndexListAdapter.onItemOrgClickListener() {
						@Override
						public void onItemOrgClick(int position) {
							onItemClick(position);
						}
					});

			mPullToRefreshListView.getRefreshableView().setAdapter(mIndexListAdapter);
			mPullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
						@Override
						public void onRefresh(boolean isFromHeader) {
							// A pull from the header refreshes the same organization, so it
							// appends no breadcrumb row.
							if (isFromHeader) {
								mNoAddOrgView = true;
							}
							// Database and network work run on a new thread, and the results reach
							// the UI only through mHandler.
							new Thread(new Runnable() {
								@Override
								public void run() {
									DatabaseOperate databaseOperate = new DatabaseOperate(
											GridActivity.this);
									// The server is asked only when the current organization has a
									// level whose internal id is not 0 and the database lookup
									// returns null or an empty string for it. Otherwise the
									// children come straight from the database.
									OrganizationList org = null;
									// 当前组织在本地数据库中没有记录时，向服务器请求下级组织数据并存入数据库
									if (CommonVariable.CURRENTORGLIST
											.getCurrentOrg().getOrgLevel() != null
											&&
											CommonVariable
													.CURRENTORGLIST.getCurrentOrg()
													.getOrgLevel()
													.getInternalId() != 0
											&&
											(databaseOperate.judgerRepeat(null,
													CommonVariable.CURRENTORGLIST.getCurrentOrg())==null||""
													.equals(databaseOperate
															.judgerRepeat(
																	null,
																	CommonVariable.CURRENTORGLIST
																			.getCurrentOrg())))) {
										List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
										nvps.add(new BasicNameValuePair(
												"orgId",
												CommonVariable.CURRENTORGLIST
														.getCurrentOrg()
														.getId()));
										HttpSender sender = new HttpSender(
												GridActivity.this,
												HttpFactory.getInstance()
														.getHttpClient(),
												getString(R.string.action_org_info),
												nvps, null, false, false, null,
												new int[]{0});
										// Sends the current organization's id as orgId to the org
										// info action and waits on this thread for the reply text.
										String result = sender.access();
										// On a network error or an unparsable reply the thread
										// ends the refresh and returns early, so mRunnable never
										// runs.
										if (!sender.isErrorCaught()) {
											try {
												org = new Gson()
														.fromJson(
																result,
																new TypeToken<OrganizationList>() {
																}.getType());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
										if (org == null) {
											databaseOperate.Close();
											mHandler.post(new Runnable() {
												@Override
												public void run() {
													mPullToRefreshListView.onRefreshComplete();
													mPullToRefreshListView.getRefreshableView().setEnabled(true);
												}
											});
											return;
										}
										// Stores the fetched children and current organization so
										// that later refreshes can read them locally.
										new DatabaseOperate(GridActivity.this)
												.addCommodityData(
														org.getChildOrgList(),
														org.getCurrentOrg());
									}
									// 数据库存在数据的情况下，不用向服务器申请
									if(org==null){
										new DatabaseOperate(GridActivity.this)
												.getOrgsByParentId(CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
									}
									// CURRENTORGLIST is replaced with the database result for the
									// current organization's id, whether the rows were already
									// stored or were just fetched.
									CommonVariable.CURRENTORGLIST = new DatabaseOperate(GridActivity.this)
											.getOrgsByParentId(CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
									// mRunnable reads the new CURRENTORGLIST on the main thread;
									// the database is closed only after the post.
									mHandler.post(mRunnable);
									databaseOperate.Close();
								}
							}).start();
						}
					});
		}


	}

	/**
	 * Clears, refills and returns the shared mOrganizations list, so each call also changes the
	 * list returned by earlier calls. When ISLOADFUNCTION is false, only organizations whose type
	 * has internal id 0 are kept; otherwise every one is copied. Empty input gives an empty list.
	 */
	public List<Organization> prepareDate(List<Organization> organization) {
		mOrganizations.clear();
		for (Organization org : organization) {
			if (!CommonVariable.ISLOADFUNCTION) {
				if (org.getOrgType().getInternalId() == 0) {
					mOrganizations.add(org);
				}
			} else {
				mOrganizations.add(org);
			}

		}
		return mOrganizations;
	}

	protected void setMoudles(List<Moudle> moudles) {
		this.mMoudles = moudles;
	}

	protected List<Moudle> getMoudles() {
		return mMoudles;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Utils.hideUP(this);
	}

	/**
	 * A position past the end of the module list is ignored, so nothing is shown while that list
	 * is empty. Otherwise putBundleData fills the fragment's arguments, the fragment replaces the
	 * content frame, and the module's name becomes the title.
	 */
	protected void selectMoudle(int position) {
		if (mMoudles.size() <= position) {
			return;
		}
		Moudle moudle = mMoudles.get(position);
		Bundle bundle = new Bundle();
		putBundleData(position, bundle);
		moudle.getMoudle().setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, moudle.getMoudle()).commit();
		mTitle = moudle.getName();
		this.setTitle(mTitle);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate so the same module is shown after recreation.
		outState.putInt("isFromLoginKey", mMoudleLocation);
	}

	/**
	 * Hook for subclasses to add arguments for the module at position; it does nothing here.
	 */
	protected void putBundleData(int position, Bundle bundle) {
	}

	/**
	 * Hook that is told, on every menu preparation, whether the drawer is open; it does nothing
	 * here.
	 */
	protected void setOptionsMenuState(boolean isOpen, Menu menu) {

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean drawerOpen = mContentLayout.isDrawerOpen(mLeftViewLayout);
		setOptionsMenuState(drawerOpen, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button toggles the drawer instead of navigating.
		if (item.getItemId() == android.R.id.home) {
			switchLeftView();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void switchLeftView() {
		if (mContentLayout.isDrawerOpen(Gravity.START)) {
			mContentLayout.closeDrawer(Gravity.START);
		} else {
			mContentLayout.openDrawer(Gravity.START);
		}
	}

	@Override
	public void onLetterTouch(String letter, int selectionRow) {
		mLetterView.setText(letter);
		mLetterView.bringToFront();
		mLetterView.setVisibility(View.VISIBLE);
		if (mIndexListAdapter == null) {
			return;
		}
		// Scrolls to the position the adapter gives for the touched letter; -1 leaves the list
		// where it is.
		int position = mIndexListAdapter.getPositionForInitial(letter);
		if (position > -1) {
			mPullToRefreshListView.getRefreshableView().setSelection(position);
		}
	}

	@Override
	public void onActionUp() {
		mLetterView.setVisibility(View.GONE);
	}

	/**
	 * Clears mNoAddOrgView so the coming refresh appends the new current organization as a
	 * breadcrumb, and disables the list until that refresh finishes. The current organization
	 * changes only when the cached child list is non-empty.
	 */
	private synchronized void onItemClick(int position) {
		mNoAddOrgView = false;
		mPullToRefreshListView.getRefreshableView().setEnabled(false);
		if (CommonVariable.CURRENTORGLIST.getChildOrgList().size() > 0) {
			CommonVariable.CURRENTORGLIST
					.setCurrentOrg(mIndexListAdapter
							.getItem(position));
			Log.i("csc", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId()
					+ "哈哈");
		}
		mPullToRefreshListView.scrollHeaderAndRefresh();
	}

	public void refresh() {
		// Refreshes the current organization without adding a breadcrumb, then clears every
		// breadcrumb row.
		mNoAddOrgView = true;
		mPullToRefreshListView.scrollHeaderAndRefresh();
		UnSerialVariable.ORGLINEARLAYOUT.removeAllViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mOnCreate = false;
		// Detaches the shared breadcrumb container, because a view can have only one parent and
		// another activity's drawer may attach it next.
		mLeftSelectedOrgView.removeAllViews();
		if(mSelectOrgList!=null){
			mSelectOrgList.clear();
		}
	}

	public DrawerLayout getContentLayout() {
		return mContentLayout;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 对左侧的列表进行排序
	 */
	public void orderByInitial(List<Organization> organization) {
		// Sorts the given list in place by comparing each organization's initial with compareTo.
		Collections.sort(organization, new Comparator<Organization>() {
			@Override
			public int compare(Organization o1, Organization o2) {
				return o1.getInitial().compareTo(o2.getInitial());
			}
		});
	}
}
