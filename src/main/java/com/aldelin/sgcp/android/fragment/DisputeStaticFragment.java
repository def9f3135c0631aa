/*
 * Shows dispute statistics for the current organization as a line chart of counts per month and a
 * pie chart of four counts, and either chart can be reloaded for a chosen month. Trend arrays come
 * in through the fragment arguments at attach time and are drawn in onCreateView. Pie data is
 * fetched by a background task started in onCreate and drawn in its onPostExecute. Picking a month
 * writes "yyyy-MM" into that chart's label, and the request then reads the label back as dateStr.
 * The action-bar buttons and the drawer listeners handle going back, opening the type statistics
 * screen and switching organization.
 */
package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.DisputeTypeStaticActivity;
import com.aldelin.sgcp.android.framework.GridActivity;
import com.aldelin.sgcp.bean.Action;
import com.aldelin.sgcp.bean.OrganizationList;
import com.aldelin.sgcp.bean.issue.DisputeStatistic;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.DatePickerWidget;
import com.aldelin.sgcp.widget.dialog.YearDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisputeStaticFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Filled by GetPieDataTask off the main thread and read in onPostExecute; pieData[i] is the
	 * number string for the slice named pieName[i].
	 */
	private String[] pieData;
	private String[] pieName;
	/**
	 * Parallel arrays: trendMonth[i] is the x label for the count trendNum[i], so trendNum must be
	 * at least as long as trendMonth.
	 */
	private String[] trendMonth;
	private int[] trendNum;
	/**
	 * Holds the running pie task; both tasks set it back to null when they finish or are
	 * cancelled.
	 */
	private GetPieDataTask mGetDataTask;
	private IssueEditFragment mIssueEditFragment;
	private ImageButton addImgBut;
	private ImageButton moreImgBut;
	private ImageView issue_logImg;
	private TextView issue_static;
	private TextView issue_back;
	private TextView actionBarTitle;
	private LineChart mLineChart;
	private PieChart mPieChart;
	private TextView tv_pie_titleTv;
	private TextView tv_trend_titleTv;
	private TextView trendSelectTimeTv;
	private TextView pieSelectTimeTv;
	private int mYear;
	/**
	 * One-based month from the last picker selection, shared by both pickers.
	 */
	private int mMonth;
	private DatePickerWidget mDatePickerWidget;
	private TextView trendSearchBtn;
	private TextView pieSearchBtn;

	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
	private View mContentView;
	private Button showPieBtn;
	private Button showLineBtn;

	/**
	 * Starts as the user's own organization id and is replaced by the selected organization
	 * whenever a drawer-close listener runs.
	 */
	private String currentOrgId = null;
	/**
	 * One-shot flag, so the 2x horizontal zoom is applied only on the first setChartLine call and
	 * not stacked on later calls.
	 */
	private boolean isZoom = true;
    private Menu mMenu;
	/**
	 * Snapshot of the global organization list taken at attach, holding the same child list and
	 * current org references; onResume compares against it.
	 */
	private OrganizationList attachOrg;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a GridActivity; the cast fails for any other activity, and the field is
		// set before super so it is ready once attach completes.
		this.actionBarActivity = (GridActivity) activity;

		this.attachOrg = new OrganizationList();
		attachOrg.setChildOrgList(CommonVariable.CURRENTORGLIST.getChildOrgList());
		attachOrg.setCurrentOrg(CommonVariable.CURRENTORGLIST.getCurrentOrg());

		// The arguments must carry "trendNum" as an int[] and "trendMonth" as a String[]; initView
		// draws them right away with no null check.
		Bundle args = this.getArguments();
		trendNum = (int[]) args.getSerializable("trendNum");
		trendMonth = (String[]) args.getSerializable("trendMonth");
		this.currentOrgId = CommonVariable.currentUser.getOrganization().getId();
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取饼图数据
		mGetDataTask = new GetPieDataTask(getActivity());
		// The task's constructor has already shown a progress dialog; dismissing that dialog
		// cancels the task.
		mGetDataTask.execute((Void) null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContentView = inflater.inflate(
				R.layout.fragment_dispute_static_layout, null);
		// Views must be looked up before the charts are set up and the listeners attached, since
		// initView uses mContentView.
		initView();
		return mContentView;
	}

	private void initView() {
		mLineChart = (LineChart) mContentView.findViewById(R.id.lineChartView);
		mPieChart = (PieChart) mContentView.findViewById(R.id.chart_pie_float);
		tv_trend_titleTv = (TextView) mContentView
				.findViewById(R.id.tv_trend_title);
		tv_pie_titleTv = (TextView) mContentView.findViewById(R.id.tv_pie_title);
		tv_trend_titleTv.setText(R.string.dispute_trend);
		tv_pie_titleTv.setText(R.string.dispute_pie);
		trendSelectTimeTv = (TextView) mContentView
				.findViewById(R.id.tv_trend_select_time);
		pieSelectTimeTv = (TextView) mContentView
				.findViewById(R.id.tv_pie_select_time);
		
		// Styling is applied before any data arrives, so the first data set is drawn with these
		// settings.
		setPieChart(); 
		pieSelectTimeTv.setOnClickListener(this);
		trendSelectTimeTv.setOnClickListener(this);
		// setChartLine runs before generateLineData so the zoom and label settings apply to the
		// first trend data drawn.
		setChartLine();
		generateLineData(trendMonth, trendNum);

		// 为标题栏添加按钮
				final View actionbarContainer = setActionBarLayout(R.layout.activity_issue_static_layout);

				 this.actionBarTitle = (TextView)
						actionbarContainer.findViewById(R.id.issuestatic_title);
				actionBarTitle.setVisibility(View.VISIBLE);
				actionBarTitle.setText(getString(R.string.dispute_static));

				 this.issue_static = (TextView)
						actionbarContainer.findViewById(R.id.issuestatic_static);
				 this.issue_back = (TextView)
						actionbarContainer.findViewById(R.id.issuestatic_back);
				issue_static.setVisibility(View.VISIBLE);
				issue_back.setVisibility(View.VISIBLE);

				this.issue_logImg = (ImageButton) actionbarContainer
						.findViewById(R.id.issuestatic_icon);
				issue_logImg.setImageResource(R.drawable.org_normal);
				// Each view gets its own listener instance, which branches on the clicked view's
				// id, so one class serves all three buttons.
				issue_logImg.setOnClickListener(new ViewMenuClickListener());
				issue_logImg.setVisibility(View.VISIBLE);
				issue_static.setOnClickListener(new ViewMenuClickListener());
				issue_back.setOnClickListener(new ViewMenuClickListener()); // 为其添加按钮监听器
	}
	

	@Override
	public void onResume() {
		super.onResume();
		//切换组织后重新加载侧滑菜单
		if(!attachOrg.getCurrentOrg().getId().equals(CommonVariable.CURRENTORGLIST.getCurrentOrg().getId())){
			CommonVariable.CURRENTORGLIST = attachOrg;
			((GridActivity) getActivity()).refresh();
		}
		
		((GridActivity) getActivity()).setDrawerListener(new ActionBarDrawerToggle(getActivity(),
				((GridActivity) getActivity()).getContentLayout(),
				R.drawable.org_normal, R.string.pass, R.string.cancel) {
			@Override
			public void onDrawerClosed(View drawerView) {
				// This listener reads the level from the global current org. A level internal id of 0
				// replaces the content with IssueEditFragment in Add mode, and the back stack
				// entry lets Back return here.
				int searchOrgLevel = CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel().getInternalId();
				currentOrgId = CommonVariable.CURRENTORGLIST.getCurrentOrg().getId();
				if (searchOrgLevel == 0) {
					mIssueEditFragment = new IssueEditFragment();
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// 执行替换操作
					ft.replace(R.id.content_frame, mIssueEditFragment);
					Bundle args = new Bundle();
					args.putSerializable("action", Action.Add);
					mIssueEditFragment.setArguments(args);
					ft.addToBackStack(null);
					ft.commit();
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}
		});
	}

	

	/**
	 * 设置线形图表
	 */
	private void setChartLine() {

		mLineChart.setDrawYValues(true);
		mLineChart.setDescription("");
		mLineChart.setDrawVerticalGrid(false);
		mLineChart.setDrawGridBackground(false);
		mLineChart.setUnit(" 件");
		mLineChart.getXLabels().setCenterXLabelText(false);
		mLineChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		// Four y-axis labels keep the axis readable for small counts.
		mLineChart.getYLabels().setLabelCount(4);
		if (isZoom) {
			// MPAndroidChart's zoom(scaleX, scaleY, x, y) doubles the horizontal scale and leaves
			// the vertical one alone, so only about half the months fit on screen at once.
			mLineChart.zoom(2, 1, 1, 1);
			isZoom = false;
		}
		mLineChart.animateX(1000);
	}

	/**
	 * 设定线形图表的数据
	 */
	public LineData generateLineData(String[] trendMonth,
			int[] trendNum) {
		// Entry i takes trendNum[i] as its value and i as its x index, which ties it to the label
		// xValues[i]. For example, labels {"A","B"} with counts {3,5} give the entries (3,0) and
		// (5,1).
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();

		ArrayList<Integer> popuNums = new ArrayList<Integer>();
		// The loop length comes from trendMonth, so a shorter trendNum throws
		// ArrayIndexOutOfBoundsException, and empty arrays draw an empty chart.
		for (int i = 0; i < trendMonth.length; i++) {
			xValues.add(trendMonth[i]);
			popuNums.add(trendNum[i]);
			yValues.add(new Entry(popuNums.get(i), i));
		}

		LineDataSet dataSet = new LineDataSet(yValues, "人口趋势");
		dataSet.setLineWidth(3.0f);
		dataSet.setCircleSize(5.0f);
		dataSet.setHighLightColor(Color.rgb(244, 117, 117));
		dataSet.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
		dataSet.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);

		LineData lineData = new LineData(xValues, dataSet);

		// Setting new data replaces the old data set; invalidate forces a redraw. The returned
		// LineData is the same object that was set on the chart.
		mLineChart.setData(lineData);
		mLineChart.invalidate();
		return lineData;
	}

	/**
	 * 设置饼图
	 */
	private void setPieChart() {
		mPieChart.setHoleColorTransparent(true);
		mPieChart.setHoleRadius(60f);
		mPieChart.setDescription("");
		mPieChart.setDrawYValues(true);
		mPieChart.setDrawCenterText(true);
		mPieChart.setDrawHoleEnabled(true);
		mPieChart.setRotationAngle(0);
		mPieChart.setDrawXValues(true);
		mPieChart.setRotationEnabled(true);
		// Slices are labelled as percentages of the total rather than raw counts.
		mPieChart.setUsePercentValues(true);
		// Animates both axes over 1500 ms.
		mPieChart.animateXY(1500, 1500);
	}

	/**
	 * 生成饼图的数据源
	 */
	private void generatePieData(String[] pieData, String[] pieName) {
		// Slice count comes from pieData, so pieName needs at least as many entries, paired by
		// index.
		int count = pieData.length;

		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<String> dataList = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		for (int i = 0; i < count; i++) {
			dataList.add(pieData[i]);
			xValues.add(pieName[i]);
		}
		for (int i = 0; i < dataList.size(); i++) {
			// Each string is parsed with Float.valueOf, so a non-numeric value throws
			// NumberFormatException. For example, {"2","6","0","2"} shown as percentages gives
			// 20%, 60%, 0% and 20%.
			yValues.add(new Entry(Float.valueOf(dataList.get(i)), i));
		}
		ArrayList<String> xVals = new ArrayList<String>();
		xVals.addAll(xValues);

		// create a dataset and give it a type
		PieDataSet dataSet = new PieDataSet(yValues, "");
		dataSet.setSliceSpace(3f);

		// add a lot of colors

		ArrayList<Integer> colors = new ArrayList<Integer>();
		// Colors from several palettes are joined into one list, and slices take them in order
		// from the start.
		for (int c : ColorTemplate.VORDIPLOM_COLORS)
			colors.add(c);
		for (int c : ColorTemplate.JOYFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.COLORFUL_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.LIBERTY_COLORS)
			colors.add(c);

		for (int c : ColorTemplate.PASTEL_COLORS)
			colors.add(c);

		colors.add(ColorTemplate.getHoloBlue());

		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);

		// undo all highlights

		mPieChart.setData(data);
		// Clears any highlight left over from the previous data set.
		mPieChart.highlightValues(null);
		mPieChart.invalidate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	

		case R.id.tv_pie_select_time:
			// The picker opens on the current date.
			final Calendar ca2 = Calendar.getInstance();
			YearDatePickerDialog dialog2  = new YearDatePickerDialog(getActivity(), 
												new DatePickerDialog.OnDateSetListener() {
												@Override
												public void onDateSet(DatePicker view, int year,
														int monthOfYear, int dayOfMonth) {
													ca2.set(Calendar.YEAR, year);
													ca2.set(Calendar.MONTH, monthOfYear + 1);
													// DatePicker months run from 0 to 11, so picking the
													// fourth month gives 3, which becomes mMonth 4 and
													// the label "year-04". The zero padding matches the
													// yyyy-MM form sent as dateStr.
													mMonth = monthOfYear + 1;
													if (mMonth < 10) {
														pieSelectTimeTv.setText(year + "-0"
																+ mMonth);
													} else {
														pieSelectTimeTv.setText(year + "-"
																+ mMonth);
													}
													// The request reads pieSelectTimeTv's text, so the
													// label must be set before this call.
													getDisputePieData();
												}
											}, ca2.get(Calendar.YEAR), ca2.get(Calendar.MONTH),
													ca2.get(Calendar.DAY_OF_MONTH));
		    // The dialog is shown first so its DatePicker exists before findDatePicker searches
		    // the window's views.
		    dialog2.show();
		    // 隐藏月份之后的选择器，只保留年和月
		    DatePicker dp3=dialog2.findDatePicker((ViewGroup) dialog2.getWindow().getDecorView());
			 if (dp3 != null) {
			 // Goes two levels into the DatePicker to reach the layout that holds its spinners as
			 // direct children.
			 ViewGroup tav3 = (ViewGroup) ((ViewGroup) dp3.getChildAt(0)).getChildAt(0);
			 // The day spinner, whose max value is 28 to 31, is hidden wherever the locale places
			 // it.
			 for (int i = 0; i < tav3.getChildCount(); i++) {
			 View child3 = tav3.getChildAt(i);
					if (child3 instanceof NumberPicker && ((NumberPicker) child3).getMaxValue() >= 28
							&& ((NumberPicker) child3).getMaxValue() <= 31) {
						child3.setVisibility(View.GONE);
					}
				}
			}
			break;
			
		case R.id.tv_trend_select_time:
			final Calendar ca = Calendar.getInstance();
			YearDatePickerDialog dialog1  = new YearDatePickerDialog(getActivity(), 
										new DatePickerDialog.OnDateSetListener() {
										@Override
										public void onDateSet(DatePicker view,
												int year, int monthOfYear,
												int dayOfMonth) {
											ca.set(Calendar.YEAR, year);
											ca.set(Calendar.MONTH, monthOfYear + 1);
											mYear = year;
											// Stores the one-based month; the label built below is
											// what getDiaputeTotalData sends as dateStr.
											mMonth = monthOfYear + 1;
											if (mMonth < 10) {
												trendSelectTimeTv.setText(mYear
														+ "-0" + mMonth);
											} else {
												trendSelectTimeTv.setText(mYear
														+ "-" + mMonth);
											}
											getDiaputeTotalData();
										}
									}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH),
											ca.get(Calendar.DAY_OF_MONTH));
			    dialog1.show();
			    // Hides the day spinner, the same way as the pie branch.
			    DatePicker dp1=dialog1.findDatePicker((ViewGroup) dialog1.getWindow().getDecorView());
				 if (dp1 != null) {
				 ViewGroup tav1 = (ViewGroup) ((ViewGroup) dp1.getChildAt(0)).getChildAt(0);
    				 for (int i = 0; i < tav1.getChildCount(); i++) {
    				 View child = tav1.getChildAt(i);
    						if (child instanceof NumberPicker && ((NumberPicker) child).getMaxValue() >= 28
    								&& ((NumberPicker) child).getMaxValue() <= 31) {
    							child.setVisibility(View.GONE);
    						}
    					}
    				}
			break;
		default:
			break;
		}
	}

	/**
	 * 按所选月份获取纠纷趋势数据
	 */
	public void getDiaputeTotalData() {
		// orgId comes from the global current org, not from currentOrgId. dateStr is the label
		// text, so it has the yyyy-MM form once a month has been picked.
		Map<String, String> para = new HashMap<String, String>();
		para.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
		para.put("dateStr", trendSelectTimeTv.getText().toString());
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(), getActivity().getString(
				R.string.action_get_dispute_static_trend),
				HttpUtils.constructParameter(para), null, false, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... requestCode) {
						// Parses the JSON array into DisputeStatistic objects; the date format
						// applies to any Date fields they have.
						Gson gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd").create();
						List<DisputeStatistic> trendMonthAndValue = new ArrayList<DisputeStatistic>();
						try {
							trendMonthAndValue = gson
									.fromJson(
											result,
											new TypeToken<List<DisputeStatistic>>() {
											}.getType());
							int len = trendMonthAndValue.size();
							int[] num = new int[len];
							String[] mo = new String[len];
							for (int j = 0; j < len; j++) {
								mo[j] = trendMonthAndValue.get(j).getMonth();
								// getNum is turned into a string and parsed as an int. A value
								// that is not an integer throws, the catch below logs it, and the
								// chart keeps its old data.
								num[j] = Integer.parseInt(""
										+ trendMonthAndValue.get(j).getNum());
							}
							generateLineData(mo, num);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(String result, int... requestCode) {
						Utils.showTip(result, false);
					}
				}, 0);
		// The request runs through the dialog-showing HttpFactory instance; the result comes back
		// to the callback above.
		HttpFactory.getDialogInstance(getActivity())
				.execRequestShowProgress(sender);
	}

	/**
	 * 按所选月份获取纠纷饼图数据
	 */
	public void getDisputePieData() {
		// The request has the same form as the trend request but uses the pie action string and
		// pieSelectTimeTv's month.
		Map<String, String> para = new HashMap<String, String>();
		para.put("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId());
		para.put("dateStr", pieSelectTimeTv.getText().toString());
		HttpSender sender = new HttpSender(getActivity(), HttpFactory
				.getInstance().getHttpClient(), getActivity().getString(
				R.string.action_get_dispute_static_pie),
				HttpUtils.constructParameter(para), null, false, true, new HttpCallback() {

					@Override
					public void onReceive(String result, int... requestCode) {
						Gson gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd").create();
						List<DisputeStatistic> pieValue = new ArrayList<DisputeStatistic>();
						try {
							pieValue = gson
									.fromJson(
											result,
											new TypeToken<List<DisputeStatistic>>() {
											}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Nothing is drawn for a screen left before the reply: a detached
						// fragment has no resources.
						if (pieValue == null || pieValue.isEmpty() || !isAdded()) {
							return;
						}

						// Only the first statistic is used. Its four counts are taken in a fixed
						// order that must match R.array.dispute_pie_name, since generatePieData
						// pairs them by index.
						String[] pieData = new String[] {
								String.valueOf(pieValue.get(0).getAssisthandle()),
								String.valueOf(pieValue.get(0).getCompleted()),
								String.valueOf(pieValue.get(0).getScore()), 
								String.valueOf(pieValue.get(0).getSupervise())
							};
						String[] pieName = getResources().getStringArray(R.array.dispute_pie_name);
						generatePieData(pieData, pieName);
					}

					@Override
					public void onFail(String result, int... requestCode) {
						Utils.showTip(result, false);
					}
				}, 0);
		HttpFactory.getDialogInstance(getActivity())
				.execRequestShowProgress(sender);
	}
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		inflater.inflate(R.menu.menu_dispute_static, menu);
		// The inflated menu is kept in mMenu.
		mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // The statistics item opens the same screen as the action-bar statistics button, and the
	    // return item finishes the host activity. Both still fall through to the superclass
	    // result.
	    switch (item.getItemId()) {
	       case R.id.dispute_menu_static:
	    	    Intent intent2 = new Intent();
				intent2.setClass(getActivity(), DisputeTypeStaticActivity.class);
				startActivity(intent2);
	    	   break;
		       case R.id.dispute_menu_return:
			       getActivity().finish();
			       break;
	       default:  
	          break;
	    }
	    return super.onOptionsItemSelected(item);
	}

    
	/**
	 * 加载趋势图数据任务
	 * 
	 */
	public class GetDataTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * The progress dialog is created and shown in the constructor, so it appears as soon as
		 * the task is built, before execute.
		 */
		private Dialog mDialog;
		private String result;

		public GetDataTask(Context context) {
			mDialog = Utils.showProgressDialog(context);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Dismissing the progress dialog cancels the task with interruption allowed.
					GetDataTask.this.cancel(true);
				}

			});
			
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			List<BasicNameValuePair> para = new ArrayList<BasicNameValuePair>();
			// Sends the fragment's currentOrgId, which tracks drawer selections, unlike the pie
			// task, which reads the global org.
			para.add(new BasicNameValuePair("orgId", currentOrgId));
			para.add(new BasicNameValuePair("dateStr", ""));
			HttpSender httpSender = new HttpSender(getActivity(), HttpFactory
					.getInstance().getHttpClient(),
					getString(R.string.action_get_dispute_static_trend), para,
					null, false, false, null, 0);

			// access blocks until the response arrives, which is why it runs inside
			// doInBackground.
			result = httpSender.access();
			// ----String转json------------
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			List<DisputeStatistic> trendMonthAndValue = new ArrayList<DisputeStatistic>();

			try {
				trendMonthAndValue = gson
						.fromJson(
								result,
								new TypeToken<List<DisputeStatistic>>() {
								}.getType());
				int len = trendMonthAndValue.size();
				// Replaces the trend arrays shared with initView; if parsing throws partway, the
				// arrays keep the entries filled so far.
				trendNum = new int[len];
				trendMonth = new String[len];
				for (int j = 0; j < len; j++) {
					trendMonth[j] = trendMonthAndValue.get(j).getMonth();
					trendNum[j] = Integer.parseInt(""
							+ trendMonthAndValue.get(j).getNum());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Success reflects only whether the sender caught an error, not whether the JSON
			// parsed.
			return !httpSender.isErrorCaught();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			mGetDataTask = null;
			mDialog.dismiss();

			new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
				}
			}).start();
		}

		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so the dialog is dismissed here as well.
			super.onCancelled();
			mGetDataTask = null;
			mDialog.dismiss();
		}
	}

	/**
	 * 加载饼图数据任务
	 */
	public class GetPieDataTask extends AsyncTask<Void, Void, Boolean> {

		private Dialog mDialog;
		private String result;
		private Resources mResources;

		public GetPieDataTask(Context context) {
			mResources = context.getResources();
			mDialog = Utils.showProgressDialog(context);
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					GetPieDataTask.this.cancel(true);
				}

			});
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			List<BasicNameValuePair> para = new ArrayList<BasicNameValuePair>();
			// orgId comes from the global organization list at the time the task runs.
			para.add(new BasicNameValuePair("orgId", CommonVariable.CURRENTORGLIST.getCurrentOrg().getId()));
			para.add(new BasicNameValuePair("dateStr", sf.format(Calendar.getInstance().getTime())));
			HttpSender httpSender = new HttpSender(getActivity(), HttpFactory
					.getInstance().getHttpClient(),
					getString(R.string.action_get_dispute_static_pie), para,
					null, false, false, null, 0);
			result = httpSender.access();
			// ----String转json------------
			Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
			List<DisputeStatistic> pieValue = new ArrayList<DisputeStatistic>();
			try {
				pieValue = gson
						.fromJson(
								result,
								new TypeToken<List<DisputeStatistic>>() {
								}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pieValue == null || pieValue.isEmpty()) {
				return false;
			}
			// These fields are written on the worker thread and read in onPostExecute on the main
			// thread; AsyncTask makes doInBackground's writes visible there.
			pieData = new String[] {
					String.valueOf(pieValue.get(0).getAssisthandle()),
					String.valueOf(pieValue.get(0).getCompleted()),
					String.valueOf(pieValue.get(0).getScore()), 
					String.valueOf(pieValue.get(0).getSupervise())
					};
			// Reads the resources taken from the context given to the constructor, so the
			// fragment need not be attached when this line runs.
			pieName = mResources.getStringArray(R.array.dispute_pie_name);
			return !httpSender.isErrorCaught();
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			super.onPostExecute(success);
			mGetDataTask = null;
			// The dialog is dismissed before drawing so the chart update is not hidden behind it.
			mDialog.dismiss();

			// 实现主页面数据的更新
			if (pieData != null) {
				generatePieData(pieData, pieName);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mGetDataTask = null;
			mDialog.dismiss();
		}
	}

	/**
	 * Handles the three action-bar views by id: back finishes the activity, the icon toggles the
	 * drawer and swaps in a new drawer listener, and the statistics button opens
	 * DisputeTypeStaticActivity.
	 */
	private class ViewMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			FragmentManager fm = actionBarActivity
					.getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			switch (v.getId()) {
			case R.id.issuestatic_back: {
				DisputeStaticFragment.this.getActivity().finish();
			}
				break;
			case R.id.issuestatic_icon: {
				// Opens the start drawer if it is closed and closes it if it is open.
				if (((GridActivity) DisputeStaticFragment.this.getActivity()).mContentLayout
						.isDrawerOpen(Gravity.START)) {
					((GridActivity) DisputeStaticFragment.this.getActivity()).mContentLayout
							.closeDrawer(Gravity.START);
				} else {
					((GridActivity) DisputeStaticFragment.this.getActivity()).mContentLayout
							.openDrawer(Gravity.START);
				}
				Utils.showTip("moodlog_icon", true);
				((GridActivity) DisputeStaticFragment.this.getActivity()).setDrawerListener(new ActionBarDrawerToggle(
						DisputeStaticFragment.this.getActivity(),
						((GridActivity) DisputeStaticFragment.this.getActivity()).getContentLayout(),
						R.drawable.org_normal, R.string.pass, R.string.cancel) {
					@Override
					public void onDrawerClosed(View drawerView) {
						// This replacement listener reads the level from the global current org,
						// as the onResume listener does. Level 0
						// opens IssueEditFragment in Add mode on the back stack.
						int searchOrgLevel = CommonVariable.CURRENTORGLIST.getCurrentOrg().getOrgLevel()
								.getInternalId();
						currentOrgId = CommonVariable.CURRENTORGLIST.getCurrentOrg().getId();
						if (searchOrgLevel == 0) {
							mIssueEditFragment = new IssueEditFragment();
							FragmentManager fm = getActivity()
									.getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							// 执行替换操作
							ft.replace(R.id.content_frame,
									mIssueEditFragment);
							Bundle args = new Bundle();
							args.putSerializable("action", Action.Add);
							mIssueEditFragment.setArguments(args);
							ft.addToBackStack(null);
							ft.commit();
						}
					}

					@Override
					public void onDrawerOpened(View drawerView) {
					}
				});
			}
				break;
			case R.id.issuestatic_static: {
				Intent intent = new Intent();
				intent.setClass(getActivity(), DisputeTypeStaticActivity.class);
				startActivity(intent);
			}
				break;
			default:
				break;
			}
		}
	}
}
