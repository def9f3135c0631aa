/*
 * Shows a per-month statistics list of dispute types for the organization that is current in the
 * shared CommonVariable.CURRENTORGLIST. onAttach keeps a copy of that organization, and onCreate
 * sets the month to load. onCreateView reads the request action. onResume then builds a
 * DisputeStatisticAdapter from the action, the month and the organization id. Tapping the time
 * label opens a year-and-month picker, and each pick rebuilds the adapter the same way for the new
 * month. Pulling the list reloads the adapter that is currently installed.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.DisputeStatisticAdapter;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.widget.dialog.YearDatePickerDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class DisputeTypeStaticFragment extends Fragment implements View.OnClickListener {
	private View mContentView;
	public PullToRefreshListView mPullToRefreshListView;
	private DisputeStatisticAdapter statisticAdapter = null;
	private OrganizationList attachOrg;
	private Moudle moudle;
	private String action = "";
	private int mYear;
	private int mMonth;
	private TextView mSelectTime;
	private String mLoadDate;
	private View mActionBarView;
	private ActionBar mActionBar;
	private ImageButton issueTypeOrg;
	private ListView statisticListView;
	private TextView issueTypeBack;
	private TextView disputeTypeView;
	private TextView assisthandleView;
	private TextView addView;
	private String currentOrgId;
	private TextView actionBarTitle;

	@Override
	public void onAttach(Activity activity) {
		// Copies the child list and the current organization into a new holder, so onResume can
		// compare against the organization that was current at attach time even after the shared
		// value is replaced.
		attachOrg = new OrganizationList();
		attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST
				.getChildOrgList());
		attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		// mLoadDate starts as the current month in "yyyy-MM" form, the same format that the month
		// picker produces later.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
		mLoadDate = simpleDateFormat.format(new Date());
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.dispute_type_static_list,
				null);
		initView();
		// The action string is read once here and reused for every adapter built by onResume and
		// getDiaputeTypeStaticData.
		action = getResources().getString(R.string.action_get_dispute_static_type);

		return mContentView;
	}

	private void initView() {
		disputeTypeView = (TextView) mContentView
				.findViewById(R.id.tv_dispute_type);
		addView = (TextView) mContentView.findViewById(R.id.tv_dispute_add);
		assisthandleView = (TextView) mContentView
				.findViewById(R.id.tv_dispute_assisthandle);

		mPullToRefreshListView = (PullToRefreshListView) mContentView
				.findViewById(R.id.dispute_statistic_refreshlist);

		mSelectTime = (TextView) mContentView
				.findViewById(R.id.tv_disputetype_select_time);
		// Taps on the time label are handled by this fragment's own onClick.
		mSelectTime.setOnClickListener(this);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(boolean isByPullUp) {
						// Reloads whichever adapter onResume or the last month pick installed.
						// onRefreshComplete is called straight after, so the pull indicator closes
						// without waiting for data to arrive.
						statisticAdapter.resetAdapterAndRefresh();
						mPullToRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		mPullToRefreshListView.setVisibility(View.VISIBLE);
		// If another screen switched the shared organization, the snapshot is put back and the
		// activity refreshed, so this screen shows the organization it was opened with;
		// TextUtils.equals also accepts null ids.
		if (!TextUtils.equals(attachOrg.getCurrentOrg().getId(), CommonVariable.CURRENTORGLIST
				.getCurrentOrg().getId())) {
			CommonVariable.CURRENTORGLIST = attachOrg;
			((GridActivity) getActivity()).refresh();
		}

		((GridActivity) getActivity()).setDrawerListener(new ActionBarDrawerToggle(
				this.getActivity(),
				((GridActivity) this.getActivity()).getContentLayout(),
				R.drawable.login_logo, R.string.pass, R.string.cancel) {
			public void onDrawerClosed(View view) {
			}

			public void onDrawerOpened(View drawerView) {
			}
		});
		// A fresh adapter is built on every resume from the current mLoadDate and organization id;
		// it replaces the one in the list.
		statisticAdapter = new DisputeStatisticAdapter(mPullToRefreshListView
				.getRefreshableView(), mLoadDate);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("time", mLoadDate);
		params.put("orgId", ""
				+ CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
		statisticAdapter.setAction(action, params);
		mPullToRefreshListView.getRefreshableView().setAdapter(statisticAdapter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_dispute_static, menu);
		// Hides the second item of the inflated menu by position, so this depends on the item
		// order in the menu resource.
		menu.getItem(1).setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The return item closes the hosting activity; every item is still passed on to the
		// superclass.
		if (item.getItemId() == R.id.dispute_menu_return) {
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private class ViewMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.issuestatic_back:
				getActivity().finish();
				break;

			case R.id.issuestatic_icon:
				if (((GridActivity) getActivity()).mContentLayout.isDrawerOpen(Gravity.START)) {
					((GridActivity) getActivity()).mContentLayout.closeDrawer(Gravity.START);
				} else {
					((GridActivity) getActivity()).mContentLayout.openDrawer(Gravity.START);
				}
				Utils.showTip("moodlog_icon", true);
				((GridActivity) getActivity()).setDrawerListener(new ActionBarDrawerToggle(
						getActivity(),
						((GridActivity) getActivity()).getContentLayout(),
						R.drawable.org_normal, R.string.pass, R.string.cancel) {
					@Override
					public void onDrawerClosed(View view) {
						int orgInternalId = CommonVariable.CURRENTORGLIST.getCurrentOrg()
								.getOrgLevel().getInternalId();

						currentOrgId = CommonVariable.CURRENTORGLIST.getCurrentOrg().getId();
					}

					@Override
					public void onDrawerOpened(View drawerView) {

					}
				});
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_disputetype_select_time) {
			// The calendar starts at now and supplies the picker's initial year, month and day.
			final Calendar trendCalendar = Calendar.getInstance();
			YearDatePickerDialog yearDatePickerDialog = new YearDatePickerDialog(
					getActivity(), new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							trendCalendar.set(Calendar.YEAR, year);
							trendCalendar.set(Calendar.MONTH, monthOfYear + 1);
							mYear = year;
							// DatePicker months are zero-based; for example, index 2 gives mMonth
							// 3, which is below 10, so mLoadDate becomes the year followed by
							// "-03".
							mMonth = monthOfYear + 1;
							if (mMonth < 10) {
								mLoadDate = mYear + "-0" + mMonth;
							} else {
								mLoadDate = mYear + "-" + mMonth;
							}

							mSelectTime.setText(mLoadDate);
							// Rebuilds the adapter so the list reloads for the chosen month.
							getDiaputeTypeStaticData();
						}
					}, trendCalendar.get(Calendar.YEAR), trendCalendar.get(Calendar.MONTH),
					trendCalendar.get(Calendar.DAY_OF_MONTH));

			// The picker is searched only after show(), once the dialog's view hierarchy has been
			// built.
			yearDatePickerDialog.show();

			// Hide the day picker so only year and month can be chosen
			DatePicker dpView = yearDatePickerDialog.findDatePicker((ViewGroup) yearDatePickerDialog
					.getWindow().getDecorView());
			if (dpView != null) {
				// Goes down to the first child of the first child, the layout that holds the year,
				// month and day spinners in this picker; the casts throw if that layout is
				// different.
				ViewGroup dateRootLayou = (ViewGroup) dpView.getChildAt(0);
				boolean isFound = false;

				ViewGroup spinnerRootLayout = (ViewGroup) dateRootLayou.getChildAt(0);

				for (int i = 0; i < spinnerRootLayout.getChildCount(); i++) {
					View view = spinnerRootLayout.getChildAt(i);
					String viewName = view.getClass().getName();
					if (view instanceof NumberPicker) {
						// A month spinner with a maximum of 11 or a year spinner with a far larger
						// maximum falls outside 28 to 31, so it stays visible.
						NumberPicker numberPicker = (NumberPicker) view;
						// The day picker is recognised by a maximum value of 28 to 31 (days in
						// the month) and is hidden wherever the locale places it.
						if (numberPicker.getMaxValue() >= 28 && numberPicker.getMaxValue() <= 31) {
							view.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}

	/**
	 * Performs the same adapter setup as onResume, using the newly picked mLoadDate and the shared
	 * organization id.
	 */
	private void getDiaputeTypeStaticData() {
		statisticAdapter = new DisputeStatisticAdapter(mPullToRefreshListView
				.getRefreshableView(), mLoadDate);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("time", mLoadDate);
		params.put("orgId", ""
				+ CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
		statisticAdapter.setAction(action, params);
		mPullToRefreshListView.getRefreshableView().setAdapter(statisticAdapter);
	}
}
