/*
 * Shows one home-screen page whose layout and data depend on whether the current user is a leader.
 * When the page becomes visible, loadDatas calls initCycleView, which starts one AsyncTask for
 * leaders or two for everyone else. Each task makes a blocking HTTP call on its worker thread and
 * parses the JSON with Gson into the shared fields mHomePageInfo or assessObject. It then posts a
 * message to ViewHandler, which fills the lists, counters, scores and image carousel on the main
 * thread. Section visibility is decided once in onCreateView from the user's role and a permission
 * list stored in SharedPreferences, and onCreateView must run before any load because the handler
 * and every view reference are created there.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.AreaSurveyMoudleActivity;
import com.aldelin.sgcp.android.activity.AssessmentActivity;
import com.aldelin.sgcp.android.activity.DynamicworkActivity;
import com.aldelin.sgcp.android.activity.GridRankActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.android.activity.JurisdictionRankActivity;
import com.aldelin.sgcp.android.adapter.CommonHomeAdapter;
import com.aldelin.sgcp.bean.GridPage;
import com.aldelin.sgcp.bean.JobContent;
import com.aldelin.sgcp.bean.MobilePictureInfo;
import com.aldelin.sgcp.bean.NewHomePageInfo;
import com.aldelin.sgcp.bean.issue.Issue;
import com.aldelin.sgcp.bean.myassess.AssessObject;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.widget.CycleShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * View references are looked up once per onCreateView, while mHomePageInfo and assessObject are
 * overwritten by each finished load on a background thread and handed to the main thread through
 * the handler message.
 */
@SuppressLint("HandlerLeak")
public class NewAreaSurveyMoudleFragment extends NewMoudleBaseFragment implements
		android.view.View.OnClickListener {

	/**
	 * Root of the inflated layout; every findViewById in this class searches under it, so the
	 * lookups are valid only after onCreateView has set it.
	 */
	private View mContentView;

	/**
	 * Message codes posted from the tasks' onPostExecute to ViewHandler; both failure codes
	 * produce the same load-failed toast.
	 */
	private static final int LOADINFO_LEADER_MESSAGE_SUC = 16;

	private static final int LOADINFO_MESSAGE_FAILE = 17;

	private static final int LOADINFO_CADRE_MESSAGE_SUC = 18;

	private static final int LOADINFO_ASSEMENT_DATA_SUC = 19;

	private static final int LOADINFO_ASSEMENT_DATA_FAILE = 20;

	private CycleShowView cycleView;

	private TextView moreInfoTextView;

	// 更多基本数据
	private LinearLayout moreDataLayout;

	// 信息采集部分
	private TextView statisticsType;

	private LinearLayout workOrInfoLayout;

	private LinearLayout importEventLayout;

	private LinearLayout staticPlaceLayout1;

	private LinearLayout staticPlaceLayout2;

	private LinearLayout staticPlaceLayout3;

	private LinearLayout myIssueStaticLayout;

	private TextView houseCount;

	private TextView peopleCount;

	private TextView householdStaffCount;

	private TextView floatingPopulationCount;

	private TextView rentalHouseCount;

	private TextView rentalPeopleCount;

	// 领导布局
	private ListView propagandaCaseListView;

	private TextView propagandaCaseMore;

	private TextView propagandaCaseNoDataTextView;

	private ListView todoEventListView;

	private TextView todoEventMore;

	private TextView todoEventNoDataTextView;

	private ListView workListView;

	private TextView workMore;

	private TextView dynamicWorkNoDataTextView;

	private ListView infoListView;

	private TextView infoMore;

	private TextView infoProgressNoDataTextView;

	// 转敢模块的点击
	// UI
	private LinearLayout mAssessmentLayout;

	private LinearLayout toDoLayout;

	private TextView toDoView;

	private LinearLayout doneLayout;

	private TextView doneView;

	private LinearLayout finishLayout;

	private TextView finishView;

	private TextView mMonthassessmentTv;

	private TextView mQuarterassessmentTv;

	private TextView mHalfyearAssessmentTv;

	private TextView mYearassessmentTv;

	// 处理更新UI的handler
	private Handler handler;

	// 获取首页数据的Task
	private LoadLeaderDateTask mLoadLeaderDateTask;

	// 获取首页数据的Task
	private LoadPublicDataTask mLoadPublicDataTask;

	// 获取考评信息任务
	private LoadAssementDataTask mLoadAssementDataTask;

	/**
	 * Image URLs for the carousel; initHomePageImage clears and refills it on each load, and the
	 * loaders copy it into an array before handing it to cycleView.
	 */
	private List<String> listUrl = new ArrayList<String>();

	// 首页信息
	private NewHomePageInfo mHomePageInfo;

	/**
	 * Written by LoadAssementDataTask on its worker thread and passed as the message payload of
	 * LOADINFO_ASSEMENT_DATA_SUC.
	 */
	private AssessObject assessObject = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the root is not attached to container, which fits onCreateView
		// returning the view for the framework to attach.
		mContentView = inflater.inflate(R.layout.newarea_survey_moudle_layout,
				null);

		// The handler is created here on the main thread, so handleMessage and all view updates
		// run there; initView must precede initListener because the listeners are set on the views
		// it finds.
		handler = new ViewHandler();
		initView();
		initListener();
		return mContentView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The carousel only restarts when a later load delivers images, through loadLeaderData or
		// loadCaderData.
		cycleView.stopPlay();
		// A reply posted before the tasks below are cancelled must not reach the destroyed page.
		handler.removeCallbacksAndMessages(null);
		// Cancelling makes the task call onCancelled instead of onPostExecute, so it posts no
		// result message; a task that already finished has cleared its own field to null and is
		// skipped.
		if (mLoadLeaderDateTask != null) {
			mLoadLeaderDateTask.cancel(true);
			if (mLoadLeaderDateTask.mDialog != null) {
				mLoadLeaderDateTask.mDialog.dismiss();
			}
		}
		if (mLoadPublicDataTask != null) {
			mLoadPublicDataTask.cancel(true);
			mLoadPublicDataTask.mDialog.dismiss();
		}
		if (mLoadAssementDataTask != null) {
			mLoadAssementDataTask.cancel(true);
			mLoadAssementDataTask.mDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stays stopped until a new load finishes, because nothing restarts it on resume.
		cycleView.stopPlay();
	}

	/**
	 * Runs on the main thread, where the handler was created, and turns each task result into view
	 * updates; a null payload is ignored, so the page keeps what it showed before.
	 */
	@SuppressLint("HandlerLeak")
	class ViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADINFO_LEADER_MESSAGE_SUC: {
				// Leader and cadre loads share one NewHomePageInfo type but fill different parts
				// of the page.
				NewHomePageInfo HomePageInfo = (NewHomePageInfo) msg.obj;
				if (HomePageInfo != null) {
					loadLeaderData(HomePageInfo);
				}
			}
				break;

			case LOADINFO_MESSAGE_FAILE:
				Toast.makeText(getActivity(),
						getString(R.string.load_data_failed),
						Toast.LENGTH_SHORT).show();
				break;

			case LOADINFO_CADRE_MESSAGE_SUC: {
				NewHomePageInfo HomePageInfo = (NewHomePageInfo) msg.obj;
				if (HomePageInfo != null) {
					loadCaderData(HomePageInfo);
				}
			}
				break;

			// The payload is the object the assessment task stored before posting.
			case LOADINFO_ASSEMENT_DATA_SUC:
				AssessObject assessObject = (AssessObject) msg.obj;
				if (assessObject != null) {
					loadMyAssessmentData(assessObject);
				}
				break;

			case LOADINFO_ASSEMENT_DATA_FAILE:
				Toast.makeText(getActivity(),
						getString(R.string.load_data_failed),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

		}

	}

	/**
	 * Leaders get a single request with actionType "leader"; everyone else gets the "cadre"
	 * home-page request plus the assessment request. Each task shows its own progress dialog from
	 * its constructor, so two dialogs can be open at once.
	 */
	public void initCycleView() {
		// 判断登陆人是否是领导
		if (CommonVariable.currentUser.isLeader()) {
			mLoadLeaderDateTask = new LoadLeaderDateTask(getActivity());
			mLoadLeaderDateTask.execute((Void) null);
		} else {
			mLoadPublicDataTask = new LoadPublicDataTask(getActivity());
			mLoadPublicDataTask.execute((Void) null);

			mLoadAssementDataTask = new LoadAssementDataTask(getActivity());
			mLoadAssementDataTask.execute((Void) null);
		}
	}

	/**
	 * initLeaderView and initZhuanGanView run first because the visibility switch below uses
	 * fields that both of them assign.
	 */
	private void initView() {
		cycleView = (CycleShowView) mContentView.findViewById(R.id.cycle_view);

		initLeaderView();

		initZhuanGanView();

		// Leaders see the work/info and key-issue sections; every other user sees the three
		// statistics rows, the more-data link and the issue counters. This is decided only here,
		// once per view creation.
		if (CommonVariable.currentUser.isLeader()) {
			workOrInfoLayout.setVisibility(View.VISIBLE);
			importEventLayout.setVisibility(View.VISIBLE);

			staticPlaceLayout1.setVisibility(View.GONE);
			staticPlaceLayout2.setVisibility(View.GONE);
			staticPlaceLayout3.setVisibility(View.GONE);
			moreDataLayout.setVisibility(View.GONE);
			myIssueStaticLayout.setVisibility(View.GONE);
		} else {
			workOrInfoLayout.setVisibility(View.GONE);
			importEventLayout.setVisibility(View.GONE);

			staticPlaceLayout1.setVisibility(View.VISIBLE);
			staticPlaceLayout2.setVisibility(View.VISIBLE);
			staticPlaceLayout3.setVisibility(View.VISIBLE);
			moreDataLayout.setVisibility(View.VISIBLE);
			myIssueStaticLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Finds the cadre-side views, then shows or hides the assessment card and the ranking block
	 * from the stored permission list.
	 */
	private void initZhuanGanView() {
		importEventLayout = (LinearLayout) mContentView
				.findViewById(R.id.import_issue_title_layout);
		myIssueStaticLayout = (LinearLayout) mContentView
				.findViewById(R.id.myIssueStaticLayout);
		toDoLayout = (LinearLayout) mContentView.findViewById(R.id.layout_todo);
		doneLayout = (LinearLayout) mContentView.findViewById(R.id.layout_done);
		finishLayout = (LinearLayout) mContentView
				.findViewById(R.id.layout_finish);
		toDoView = (TextView) mContentView.findViewById(R.id.tv_todo);
		doneView = (TextView) mContentView.findViewById(R.id.tv_done);
		finishView = (TextView) mContentView.findViewById(R.id.tv_finish);
		staticPlaceLayout1 = (LinearLayout) mContentView
				.findViewById(R.id.stattic_place_layout1);
		staticPlaceLayout2 = (LinearLayout) mContentView
				.findViewById(R.id.stattic_place_layout2);
		staticPlaceLayout3 = (LinearLayout) mContentView
				.findViewById(R.id.stattic_place_layout3);
		statisticsType = (TextView) mContentView
				.findViewById(R.id.statisticsTypeId);
		mAssessmentLayout = (LinearLayout) mContentView
				.findViewById(R.id.ll_assessment);
		mMonthassessmentTv = (TextView) mContentView
				.findViewById(R.id.tv_monthassessment);
		mQuarterassessmentTv = (TextView) mContentView
				.findViewById(R.id.tv_quarterassessment);
		mHalfyearAssessmentTv = (TextView) mContentView
				.findViewById(R.id.tv_halfyear_assessment);
		mYearassessmentTv = (TextView) mContentView
				.findViewById(R.id.tv_yearassessment);
		moreDataLayout = (LinearLayout) mContentView
				.findViewById(R.id.moreDataLayoutId);
		householdStaffCount = (TextView) mContentView
				.findViewById(R.id.householdStaffCountId);
		floatingPopulationCount = (TextView) mContentView
				.findViewById(R.id.floatingPopulationCountId);
		rentalHouseCount = (TextView) mContentView
				.findViewById(R.id.rentalHouseCountId);
		rentalPeopleCount = (TextView) mContentView
				.findViewById(R.id.rentalPeopleCountId);
		moreInfoTextView = (TextView) mContentView.findViewById(R.id.tv_more);
		houseCount = (TextView) mContentView.findViewById(R.id.houseCountId);
		peopleCount = (TextView) mContentView.findViewById(R.id.peopleCountId);
		householdStaffCount = (TextView) mContentView
				.findViewById(R.id.householdStaffCountId);
		floatingPopulationCount = (TextView) mContentView
				.findViewById(R.id.floatingPopulationCountId);

		// The assessment card needs the "myEvaluateForMobile" permission, or a stored list made of
		// "all" alone.
		if (showNotAssementView("myEvaluateForMobile")) {
			mAssessmentLayout.setVisibility(View.VISIBLE);
		} else {
			mAssessmentLayout.setVisibility(View.GONE);
		}

		// The ranking block needs a non-grid-level account and at least one rank permission, and
		// each row inside it is then shown by its own permission. Example: a non-grid account
		// holding only "jurisdictionRanking" gets the block and the jurisdiction row, with the
		// grid row gone.
		if (!Utils.isGridLevelAccount()
				&& (showNotAssementView("jurisdictionRanking")
						|| showNotAssementView("gridMembersRanking"))) {
			mContentView.findViewById(R.id.rank_layout).setVisibility(
					View.VISIBLE);

			if (showNotAssementView("jurisdictionRanking")) {
				mContentView.findViewById(R.id.ll_jurisdiction_rank)
						.setVisibility(View.VISIBLE);
			} else {
				mContentView.findViewById(R.id.ll_jurisdiction_rank)
						.setVisibility(View.GONE);
			}

			if (showNotAssementView("gridMembersRanking")) {
				mContentView.findViewById(R.id.ll_grid_rank).setVisibility(
						View.VISIBLE);
			} else {
				mContentView.findViewById(R.id.ll_grid_rank).setVisibility(
						View.GONE);
			}
		} else {
			mContentView.findViewById(R.id.rank_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * 判断是否有该权限，用来Hide部分UI
	 * 
	 * @param per
	 *            权限名
	 */
	private boolean showNotAssementView(String per) {

		// The key is per user name, so each login reads its own list. Stored ["all"] grants any
		// permission; ["a","b"] grants "b" but not "c"; ["all","x"] does not grant "y", because
		// "all" counts only as the sole entry; a missing key reads as "" and denies everything.
		String key = "permission_INFO" + CommonVariable.currentUser.getUserName();
		// The list is read from the app-private preferences file "sgcp_sp_name" and is only read
		// here, never written.
		SharedPreferences preferences = getActivity().getSharedPreferences(
				"sgcp_sp_name", Context.MODE_PRIVATE);
		String jsonInfo = preferences.getString(key, "");

		if (!TextUtils.isEmpty(jsonInfo)) {
			Gson gson = new Gson();
			// The stored value is a JSON array of permission names, parsed into a String array.
			String[] user = gson.fromJson(jsonInfo,
					new TypeToken<String[]>() {
					}.getType());
			if (user.length == 1 && user[0].equals("all")) {
				return true;
			} else {
				for (String perStr : user) {
					if (perStr.equals(per)) {
						return true;
					}
				}
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Finds the four leader lists together with their "more" links and the empty-state labels that
	 * take a list's place when it has no rows.
	 */
	private void initLeaderView() {
		workOrInfoLayout = (LinearLayout) mContentView
				.findViewById(R.id.work_or_info_title_layout);
		importEventLayout = (LinearLayout) mContentView
				.findViewById(R.id.import_issue_title_layout);
		myIssueStaticLayout = (LinearLayout) mContentView
				.findViewById(R.id.myIssueStaticLayout);
		workListView = (ListView) mContentView
				.findViewById(R.id.list_dynamic_work);
		infoListView = (ListView) mContentView
				.findViewById(R.id.list_info_progress);
		propagandaCaseListView = (ListView) mContentView
				.findViewById(R.id.list_propaganda_case);
		todoEventListView = (ListView) mContentView
				.findViewById(R.id.list_todo_event);
		propagandaCaseMore = (TextView) mContentView
				.findViewById(R.id.tv_propaganda_case_more);
		todoEventMore = (TextView) mContentView
				.findViewById(R.id.tv_todo_event_more);
		workMore = (TextView) mContentView.findViewById(R.id.tv_dynamic_work_more);
		infoMore = (TextView) mContentView
				.findViewById(R.id.tv_info_progress_more);
		dynamicWorkNoDataTextView = (TextView) mContentView
				.findViewById(R.id.tv_dynamic_work_nodata);
		infoProgressNoDataTextView = (TextView) mContentView
				.findViewById(R.id.tv_info_progress_nodata);
		propagandaCaseNoDataTextView = (TextView) mContentView
				.findViewById(R.id.tv_propaganda_case_nodata);
		todoEventNoDataTextView = (TextView) mContentView
				.findViewById(R.id.tv_needdo_event_nodata);
	}

	/**
	 * Most clicks go to this fragment's onClick, which dispatches on view id; the more-info text
	 * and the more-data layout get their own listeners instead.
	 */
	private void initListener() {
		
		toDoLayout.setOnClickListener(NewAreaSurveyMoudleFragment.this);
		doneLayout.setOnClickListener(NewAreaSurveyMoudleFragment.this);
		finishLayout.setOnClickListener(NewAreaSurveyMoudleFragment.this);

		mYearassessmentTv.setOnClickListener(NewAreaSurveyMoudleFragment.this);
		mQuarterassessmentTv
				.setOnClickListener(NewAreaSurveyMoudleFragment.this);
		mHalfyearAssessmentTv
				.setOnClickListener(NewAreaSurveyMoudleFragment.this);
		mYearassessmentTv.setOnClickListener(NewAreaSurveyMoudleFragment.this);
		mMonthassessmentTv.setOnClickListener(NewAreaSurveyMoudleFragment.this);

		// Opens IssueActivity without an issueType extra, unlike every route through
		// gotoIssueActivity.
		moreInfoTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), IssueActivity.class);
				getActivity().startActivity(intent);
			}
		});

		moreDataLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AreaSurveyMoudleActivity.class);
				getActivity().startActivity(intent);
			}
		});

		propagandaCaseMore.setOnClickListener(this);
		todoEventMore.setOnClickListener(this);
		infoMore.setOnClickListener(this);
		workMore.setOnClickListener(this);
		mContentView.findViewById(R.id.ll_jurisdiction_rank)
				.setOnClickListener(this);
		mContentView.findViewById(R.id.ll_grid_rank).setOnClickListener(this);
	}

	/**
	 * Fills the four lists, then rebuilds listUrl and starts the carousel; each list helper shows
	 * at most three entries.
	 */
	private void loadLeaderData(NewHomePageInfo homePageInfo) {

		initDynamicWork(homePageInfo);
		initPropagandaCase(homePageInfo);
		initHomePageImage(homePageInfo);
		initInformation(homePageInfo);
		initNeedtodoIssue(homePageInfo);

		initHomePageImage(homePageInfo);
		// With no images the carousel gets no new data and is not restarted, so it keeps whatever
		// it held before.
		int length = listUrl.size();
		if (length != 0) {
			String[] strUrls = listUrl.toArray(new String[length]);
			cycleView.setData(strUrls);
			cycleView.startPlay();
		}
	}

	/**
	 * Fills the grid statistics, the carousel images and the issue counters from the "cadre"
	 * response.
	 */
	private void loadCaderData(NewHomePageInfo homePageInfo) {
		if (homePageInfo != null) {
			initBasciData(homePageInfo);
			initHomePageImage(homePageInfo);
			initMyIssueData(homePageInfo);
			if (listUrl != null) {
				int length = listUrl.size();
				if (length != 0) {
					String[] strUrls = listUrl.toArray(new String[length]);
					cycleView.setData(strUrls);
					cycleView.startPlay();
				}
			}
		}
	}

	// 初始化基本信息采集信息数据
	private void initBasciData(NewHomePageInfo homePageInfo) {
		// When the statistics object is null the whole block is skipped, and the labels keep their
		// previous text.
		if (homePageInfo.getGridInfoStatistics() != null) {
			statisticsType.setText(homePageInfo.getGridInfoStatistics()
					.getStatisticsType());
			houseCount.setText(homePageInfo.getGridInfoStatistics()
					.getHouseCount() + "");
			peopleCount.setText(homePageInfo.getGridInfoStatistics()
					.getPeopleCount() + "");
			householdStaffCount.setText(homePageInfo.getGridInfoStatistics()
					.getHouseholdStaffCount() + "");
			floatingPopulationCount.setText(homePageInfo.getGridInfoStatistics()
					.getFloatingPopulationCount() + "");
			rentalHouseCount.setText(homePageInfo.getGridInfoStatistics()
					.getRentalHouseCount() + "");
			rentalPeopleCount.setText(homePageInfo.getGridInfoStatistics()
					.getRentalPeopleCount() + "");
		}
	}

	/**
	 * 初始化考评信息
	 */
	private void loadMyAssessmentData(AssessObject assessObject) {
		// The month, quarter, half-year and year labels showing these scores are also the click
		// targets that open AssessmentActivity with types 1 to 4.
		if (assessObject != null) {
			mMonthassessmentTv.setText(String
					.valueOf(assessObject.getMonthScore()));
			mYearassessmentTv.setText(String
					.valueOf(assessObject.getYearScore()));
			mQuarterassessmentTv.setText(String.valueOf(assessObject
					.getQuarterScore()));
			mHalfyearAssessmentTv.setText(String.valueOf(assessObject
					.getHalfYearScore()));
		}
	}

	// 领导-民情-信息进度
	public void initInformation(NewHomePageInfo homePageInfo) {
		// Shows the first min(n, 3) titles of the information page. For example, 5 rows give three
		// titles, 2 rows give two, and 0 rows hide the list and show the no-data label. The list
		// is made visible first, so a previous empty state is undone.
		GridPage<JobContent> rowsList = homePageInfo.getInformatizationList();
		List<String> list = new ArrayList<String>();

		int rowsLength = rowsList.getRows().size();
		infoListView.setVisibility(View.VISIBLE);

		if (0 < rowsLength && rowsLength < 3) {
			for (int i = 0; i < rowsLength; i++) {
				list.add(rowsList.getRows().get(i).getJobContentTitle());
			}
			infoListView.setAdapter(new CommonHomeAdapter(getActivity(), list));
			infoProgressNoDataTextView.setVisibility(View.GONE);

		} else if (rowsLength >= 3) {
			for (int i = 0; i < 3; i++) {
				list.add(rowsList.getRows().get(i).getJobContentTitle());
			}
			infoListView.setAdapter(new CommonHomeAdapter(getActivity(), list));
			infoProgressNoDataTextView.setVisibility(View.GONE);
		} else if (rowsLength == 0) {
			// The list is hidden here. A later load with rows shows it again before filling the
			// adapter.
			infoListView.setVisibility(View.GONE);
			infoProgressNoDataTextView.setVisibility(View.VISIBLE);
		}
	}

	// 领导-事件管理-需处理事件
	public void initNeedtodoIssue(NewHomePageInfo homePageInfo) {
		// Same min(n, 3) rule as initInformation, applied to issue subjects; with 4 pending issues
		// the first three subjects are listed.
		GridPage<Issue> rowsList = homePageInfo.getNeedDoIssuePage();
		List<String> list = new ArrayList<String>();

		int rowsLength = rowsList.getRows().size();
		todoEventListView.setVisibility(View.VISIBLE);

		if (0 < rowsLength && rowsLength < 3) {
			for (int i = 0; i < rowsLength; i++) {
				list.add(rowsList.getRows().get(i).getSubject());
			}
			todoEventListView.setAdapter(new CommonHomeAdapter(getActivity(),
					list));
			todoEventNoDataTextView.setVisibility(View.GONE);

		} else if (rowsLength >= 3) {
			for (int i = 0; i < 3; i++) {
				list.add(rowsList.getRows().get(i).getSubject());
			}
			todoEventListView.setAdapter(new CommonHomeAdapter(getActivity(),
					list));
			todoEventNoDataTextView.setVisibility(View.GONE);
		} else if (rowsLength == 0) {
			todoEventListView.setVisibility(View.GONE);
			todoEventNoDataTextView.setVisibility(View.VISIBLE);
		}
	}

	// 领导-事件管理-公示案例
	public void initPropagandaCase(NewHomePageInfo homePageInfo) {
		// Same min(n, 3) rule for the publicity-case issue subjects, and the same empty-state
		// switch.
		GridPage<Issue> rowsList = homePageInfo.getPublicltyCassIssues();
		List<String> list = new ArrayList<String>();

		int rowsLength = rowsList.getRows().size();
		propagandaCaseListView.setVisibility(View.VISIBLE);

		if (0 < rowsLength && rowsLength < 3) {
			for (int i = 0; i < rowsLength; i++) {
				list.add(rowsList.getRows().get(i).getSubject());
			}
			propagandaCaseListView.setAdapter(new CommonHomeAdapter(
					getActivity(), list));
			propagandaCaseNoDataTextView.setVisibility(View.GONE);

		} else if (rowsLength >= 3) {
			for (int i = 0; i < 3; i++) {
				list.add(rowsList.getRows().get(i).getSubject());
			}

			propagandaCaseListView.setAdapter(new CommonHomeAdapter(
					getActivity(), list));
			propagandaCaseNoDataTextView.setVisibility(View.GONE);

		} else if (rowsLength == 0) {
			propagandaCaseNoDataTextView.setVisibility(View.VISIBLE);
			propagandaCaseListView.setVisibility(View.GONE);
		}
	}

	// 领导-工作管理-动态工作
	public void initDynamicWork(NewHomePageInfo homePageInfo) {
		// Unlike the other three list helpers, a null work page is tolerated: the section is left
		// exactly as it was.
		GridPage<JobContent> rowsList = homePageInfo.getWorkList();
		List<String> list = new ArrayList<String>();

		if (rowsList != null) {
			int rowsLength = rowsList.getRows().size();
			workListView.setVisibility(View.VISIBLE);
			if (0 < rowsLength && rowsLength < 3) {
				for (int i = 0; i < rowsLength; i++) {
					list.add(rowsList.getRows().get(i).getJobContentTitle());
				}
				workListView.setAdapter(new CommonHomeAdapter(getActivity(),
						list));
				dynamicWorkNoDataTextView.setVisibility(View.GONE);

			} else if (rowsLength >= 3) {
				for (int i = 0; i < 3; i++) {
					list.add(rowsList.getRows().get(i).getJobContentTitle());
				}
				workListView.setAdapter(new CommonHomeAdapter(getActivity(),
						list));
				dynamicWorkNoDataTextView.setVisibility(View.GONE);
			} else if (rowsLength == 0) {
				dynamicWorkNoDataTextView.setVisibility(View.VISIBLE);
				workListView.setVisibility(View.GONE);
			}
		}

	}

	// 首页 图片
	public void initHomePageImage(NewHomePageInfo HomePageInfo) {
		// Clears listUrl and appends the large-resolution URL of each enabled picture in response
		// order; because it clears first, calling it twice for one response leaves the same list.
		if (!listUrl.isEmpty()) {
			listUrl.clear();
		}

		for (MobilePictureInfo imageInfo : HomePageInfo.getEnablePicture()) {
			String imageUrl = imageInfo.getLargeResolutionPower();
			listUrl.add(imageUrl);
		}
	}

	public void initMyIssueData(NewHomePageInfo newHomePageInfo) {
		if (newHomePageInfo != null && newHomePageInfo.getIssueStatic() != null) {
			toDoView.setText(newHomePageInfo.getIssueStatic().getPending()
					.toString());
			doneView.setText(newHomePageInfo.getIssueStatic().getProcessing()
					.toString());
			finishView.setText(newHomePageInfo.getIssueStatic().getConcluded()
					.toString());
		}
		// 下划线
		toDoView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// setFlags replaces the paint's whole flag set with just the underline, so anti-aliasing
		// is switched back on after each call.
		toDoView.getPaint().setAntiAlias(true);// 抗锯齿
		doneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		doneView.getPaint().setAntiAlias(true);// 抗锯齿
		finishView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		finishView.getPaint().setAntiAlias(true);// 抗锯齿
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the issue counters and "more" links open IssueActivity with an
		// issueType string, where the need-do link passes "", the score labels open
		// AssessmentActivity, and the ranking rows open their rank screens.
		switch (v.getId()) {
		case R.id.layout_done:
			gotoIssueActivity("done");
			break;

		case R.id.layout_finish:
			gotoIssueActivity("finish");
			break;

		case R.id.layout_todo:
			gotoIssueActivity("todo");
			break;

		case R.id.tv_halfyear_assessment:
			gotoAssessmentActivity("3");
			break;

		case R.id.tv_monthassessment:
			gotoAssessmentActivity("1");
			break;

		case R.id.tv_quarterassessment:
			gotoAssessmentActivity("2");
			break;

		case R.id.tv_yearassessment:
			gotoAssessmentActivity("4");
			break;

		case R.id.tv_propaganda_case_more:
			gotoIssueActivity("exam");
			break;

		case R.id.tv_todo_event_more:
			gotoIssueActivity("");
			break;

		case R.id.tv_dynamic_work_more:
			gotoDynamicWorkActivity("dynmaic_work",
					getString(R.string.xiaqu_dynamic_work));
			break;

		case R.id.tv_info_progress_more:
			gotoDynamicWorkActivity("info_progress",
					getString(R.string.xiaqu_info_progress));
			break;
		case R.id.ll_jurisdiction_rank:
			JurisdictionRankActivity.start(getActivity());
			break;
		case R.id.ll_grid_rank:
			GridRankActivity.start(getActivity());
			break;
		default:
			break;

		}
	}

	/**
	 * 跳转到考评界面(1:月度考评,2:季度考评 3:半年考评 4:年度考评)
	 */
	private void gotoAssessmentActivity(String type) {
		// The type string goes in the "assessment_type" extra, with the values listed in the
		// javadoc above.
		Intent intent = new Intent(getActivity(), AssessmentActivity.class);
		intent.putExtra("assessment_type", type);
		startActivity(intent);
	}

	/**
	 * The receiving IssueActivity reads its filter from the "issueType" extra; the need-do link
	 * passes an empty string here.
	 */
	private void gotoIssueActivity(String issueType) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), IssueActivity.class);
		intent.putExtra("issueType", issueType);
		getActivity().startActivity(intent);
	}

	/**
	 * DynamicworkActivity receives the module key in "moduleType" and the screen title in "title".
	 */
	private void gotoDynamicWorkActivity(String modudleType, String tilteString) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), DynamicworkActivity.class);
		intent.putExtra("moduleType", modudleType);
		intent.putExtra("title", tilteString);
		getActivity().startActivity(intent);
	}

	// viewpage获取焦点执行loadDatas()
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Covers the first page shown, since a setUserVisibleHint call that arrives before the
		// view exists is skipped by its isVisible check.
		super.onActivityCreated(savedInstanceState);
		if (getUserVisibleHint()) {
			loadDatas();
		}
	}

	// viewpage切换执行loadDatas()
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Every later selection of the page triggers a fresh load, with new tasks and new progress
		// dialogs.
		if (isVisibleToUser && this.isVisible()) {
			loadDatas();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void loadDatas() {
		initCycleView();
	}

	/**
	 * Loads the leader home page. The progress dialog is created in the constructor, and
	 * dismissing it, whether by the user or by onPostExecute, cancels the task.
	 */
	public class LoadLeaderDateTask extends AsyncTask<Void, Void, Boolean> {

		private Dialog mDialog;
		private String result;

		public LoadLeaderDateTask(Context context) {
			mDialog = Utils.showProgressDialog(context);
			// When onPostExecute dismisses the dialog, this cancel hits a task that has already
			// finished and has no effect.
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					LoadLeaderDateTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Requests page 1 of the leader home data, five rows sorted by issueId descending,
			// with jobContentLevel 0 and moduleType "informatization"; at most three of the five
			// rows are shown per list.
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("actionType", "leader"));
			list.add(new BasicNameValuePair("jobContentLevel", "0"));
			list.add(new BasicNameValuePair("page", "1"));
			list.add(new BasicNameValuePair("sord", "desc"));
			list.add(new BasicNameValuePair("moduleType", "informatization"));
			list.add(new BasicNameValuePair("rows", "5"));
			list.add(new BasicNameValuePair("sidx", "issueId"));

			// The request is scoped to the currently selected organisation.
			list.add(new BasicNameValuePair("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId()));

			HttpSender request = new HttpSender(getActivity(), HttpFactory
					.getInstance().getHttpClient(),
					getString(R.string.action_get_homepage_date), list, null,
					false, false, null, new int[] { 0 });

			// access() blocks this worker thread until the response body is returned; success is
			// later read from isErrorCaught.
			result = request.access();
			try {
				// Date fields in this response are parsed with the pattern yyyy-MM-dd, while the
				// cadre task uses a default Gson.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd")
						.create();
				mHomePageInfo = gson.fromJson(result, NewHomePageInfo.class);
			} catch (JsonSyntaxException e) {
				return false;
			}
			// A body that fails to parse returns false. Otherwise success depends on the
			// transport result, and a null mHomePageInfo is ignored by the handler.
			return !request.isErrorCaught();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			// Clearing the field tells onDestroy there is nothing left to cancel, and the dialog
			// is dismissed before the handler updates the page.
			mLoadLeaderDateTask = null;
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
			if (success) {
				handler.obtainMessage(LOADINFO_LEADER_MESSAGE_SUC,
						mHomePageInfo).sendToTarget();
			} else {
				handler.obtainMessage(LOADINFO_MESSAGE_FAILE).sendToTarget();
			}
		}

		/**
		 * A cancelled load posts no message, so the page keeps its current content without a
		 * failure toast.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mLoadLeaderDateTask = null;
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	/**
	 * Loads the non-leader home page with actionType "cadre" and the current orgId as the only
	 * parameters; the dialog and cancel handling match LoadLeaderDateTask.
	 */
	public class LoadPublicDataTask extends AsyncTask<Void, Void, Boolean> {

		private Dialog mDialog;
		private String result;

		public LoadPublicDataTask(Context context) {
			mDialog = Utils.showProgressDialog(context);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					LoadPublicDataTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("actionType", "cadre"));
			list.add(new BasicNameValuePair("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId()));
			HttpSender request = new HttpSender(getActivity(), HttpFactory
					.getInstance().getHttpClient(),
					getString(R.string.action_get_homepage_date), list, null,
					false, false, null, new int[] { 0 });

			result = request.access();
			// A transport error ends the task before parsing, and in this branch the expression
			// always evaluates to false.
			if (request.isErrorCaught()) {
				return !request.isErrorCaught();
			}

			try {
				Gson gson = new Gson();
				mHomePageInfo = gson.fromJson(result,
						new TypeToken<NewHomePageInfo>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				return false;
			}
			return !request.isErrorCaught();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			mLoadPublicDataTask = null;
			// Dismissing here fires the dismiss listener, whose cancel has no effect on a task
			// that has already finished.
			mDialog.dismiss();
			if (success) {
				handler.obtainMessage(LOADINFO_CADRE_MESSAGE_SUC,
						mHomePageInfo).sendToTarget();
			} else {
				handler.obtainMessage(LOADINFO_MESSAGE_FAILE).sendToTarget();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mLoadPublicDataTask = null;
			mDialog.dismiss();
		}
	}

	/**
	 * 获取考评信息的Task
	 * 
	 */
	public class LoadAssementDataTask extends AsyncTask<Void, Void, Boolean> {

		private Dialog mDialog;
		private String result;

		public LoadAssementDataTask(Context context) {
			mDialog = Utils.showProgressDialog(context);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					LoadAssementDataTask.this.cancel(true);
				}
			});
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The assessment request sends no parameters; its URL comes from the
			// action_get_home_assessinfo string.
			HttpSender request = new HttpSender(getActivity(), HttpFactory
					.getInstance().getHttpClient(),
					getString(R.string.action_get_home_assessinfo), null,
					null, false, false, null, new int[] { 0 });
			result = request.access();
			// A transport error returns false before parsing, which ends in
			// LOADINFO_ASSEMENT_DATA_FAILE and its toast.
			if (request.isErrorCaught()) {
				return !request.isErrorCaught();
			}
			try {
				Gson gson = new Gson();
				assessObject = gson.fromJson(result,
						new TypeToken<AssessObject>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				return false;
			}
			return !request.isErrorCaught();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			// Clears the field so that onDestroy skips this finished task, then reports the result
			// to ViewHandler.
			mLoadAssementDataTask = null;
			mDialog.dismiss();
			if (success) {
				handler.obtainMessage(LOADINFO_ASSEMENT_DATA_SUC,
						assessObject).sendToTarget();
			} else {
				handler.obtainMessage(LOADINFO_ASSEMENT_DATA_FAILE)
						.sendToTarget();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled assessment load posts nothing, so the score labels keep their previous
			// values.
			super.onCancelled();
			mLoadAssementDataTask = null;
			mDialog.dismiss();
		}
	}
}
