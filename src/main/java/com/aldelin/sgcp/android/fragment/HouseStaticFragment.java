/*
 * Shows two statistics charts for one module: a line (trend) chart and a pie chart. The line chart
 * is first filled from arrays passed in the fragment arguments. The pie chart is first loaded by a
 * background task for the previous month. Tapping either date label opens a year-month picker, and
 * choosing a month requests that chart's data with orgId, type (moduleName) and yearMonth. The pie
 * reply is drawn straight from its callback, while the line reply is packed into a Bundle and
 * passed to StaticHandler, which redraws the line chart. Arguments must be set before attach, and
 * initView must run after inflation because it finds every view in mContentView.
 */
package com.aldelin.sgcp.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.aldelin.sgcp.bean.StatisticsBaseInfoAddCountVo;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.util.http.HttpCallback;
import com.aldelin.sgcp.util.http.HttpFactory;
import com.aldelin.sgcp.util.http.HttpSender;
import com.aldelin.sgcp.util.http.HttpUtils;
import com.aldelin.sgcp.widget.dialog.YearDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The suppression covers the SimpleDateFormat instances built without an explicit locale in
 * initView and in the pie task.
 */
@SuppressLint("SimpleDateFormat")
public class HouseStaticFragment extends Fragment implements View.OnClickListener {

    /**
     * Message codes for staticHandler; handleMessage acts on LOAD_LINECHART_DATA_SUC and sends
     * every other code to its default branch.
     */
    private static final int LOAD_LINECHART_DATA_SUC = 0;
    private static final int LOAD_LINECHART_DATA_FAILE = 1;
    private static final int LOAD_PIECHART_DATA_SUC = 2;
    private static final int LOAD_PIECHART_DATA_FAILE = 3;
    private boolean isLeader;
    private View mContentView;
    private LineChart mLineChart;
    private PieChart mPieChart;
    private Menu mMenu;
    private GetPieStaticDataTask mGetDataTask;
    private TextView tv_trend_titleTv, tv_pie_titleTv;
    private Button showPieBtn;
    private Button showLineBtn;
    private TextView trendSelectTimeTv, pieSelectTimeTv;
    /**
     * Set in onCreateView from the current user's organization and sent as orgId by
     * getLineStaticData and getPieStsaticData, so those requests depend on onCreateView having
     * run.
     */
    private String currentOrgId = null;
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment, so line data posted to it is drawn on that thread.
     */
    private Handler staticHandler = new StaticHandler();
    /**
     * mMonth is written by both picker callbacks and holds the last chosen month as 1 to 12; mYear
     * is set only by the trend picker.
     */
    private int mYear, mMonth;
    /**
     * Parallel arrays filled by GetPieStaticDataTask: index i holds a count and its statistics
     * type. They stay null when the reply is empty, and onPostExecute then skips drawing.
     */
    String[] pieData, pieName;

    /**
     * Initial trend values from the arguments. generateLineData walks lineMonth by its length and
     * indexes lineData at the same positions, so lineData needs at least as many entries.
     */
    private int[] lineData;
    private String[] lineMonth;
    private String moduleName;// 模块名
    private String moudleType;//人口 房屋 楼栋长

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        isLeader = bundle.getBoolean("isLeader");
        moduleName = bundle.getString("moduleName");
        moudleType=bundle.getString("moudleType");
        // The casts require the keys "trendNum" and "trendMonth" to hold an int[] and a String[].
        // A missing key gives null, which generateLineData dereferences when initView runs.
        lineData = (int[]) bundle.getSerializable("trendNum");
        lineMonth = (String[]) bundle.getSerializable("trendMonth");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_dispute_static_layout, null);
        initView();
        // CommonVariable.currentUser must already hold a user with an organization, or this line
        // throws.
        currentOrgId = CommonVariable.currentUser.getOrganization().getId();
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        this.setHasOptionsMenu(true);
        return mContentView;
    }

    /**
     * The order matters: views are looked up first, both charts are configured before any data is
     * set, and the pie task is started before the labels get their text because it computes its
     * own yearMonth.
     */
    private void initView() {
        mLineChart = (LineChart)mContentView.findViewById(R.id.lineChartView);
        mPieChart = (PieChart)mContentView.findViewById(R.id.chart_pie_float);
        tv_trend_titleTv = (TextView)mContentView.findViewById(R.id.tv_trend_title);
        tv_pie_titleTv = (TextView)mContentView.findViewById(R.id.tv_pie_title);
        // A null, empty or unmatched moudleType leaves whatever titles the layout defines.
        if(moudleType!=null&&!moudleType.equals("")){
            if(moudleType.equals("house")){
                tv_trend_titleTv.setText("房屋总数趋势图");
                tv_pie_titleTv.setText("房屋总数饼状图");
            }else if(moudleType.equals("longBan")){
                tv_trend_titleTv.setText("楼栋长总数趋势图");
                tv_pie_titleTv.setText("楼栋长总数饼状图");
            }else if(moudleType.equals("newEconomicOrganizations")){
                tv_trend_titleTv.setText("组织总数趋势图");
                tv_pie_titleTv.setText("组织总数饼状图");
            }else if(moudleType.equals("peopleNum")){
                tv_trend_titleTv.setText(R.string.collection_trend);
                tv_pie_titleTv.setText(R.string.collection_piechart);
            }
        }
        trendSelectTimeTv = (TextView)mContentView.findViewById(R.id.tv_trend_select_time);
        pieSelectTimeTv = (TextView)mContentView.findViewById(R.id.tv_pie_select_time);
        setPieChart();
        pieSelectTimeTv.setOnClickListener(this);
        trendSelectTimeTv.setOnClickListener(this);
        setChartLine();
        // 展示饼状图数据
        mGetDataTask = new GetPieStaticDataTask(getActivity());
        // Passing a single null Void runs doInBackground once; the progress dialog is already
        // showing, because the task constructor opens it.
        mGetDataTask.execute((Void)null);
        Calendar up = Calendar.getInstance();
        Date date = new Date();
        up.setTime(date);
        // Rolling back one month also crosses year ends: during January the label shows the
        // previous year with month 12, formatted "yyyy-MM" with a zero-padded month.
        up.add(Calendar.MONTH, -1);
        java.text.SimpleDateFormat formatstr = new java.text.SimpleDateFormat("yyyy-MM");
        String curDate = formatstr.format(up.getTime());
        trendSelectTimeTv.setText(curDate);
        pieSelectTimeTv.setText(curDate);
        // 展示趋势图数据
        generateLineData(lineMonth, lineData);
    }

    /**
     * Guards the 1.5x horizontal zoom so setChartLine applies it once per fragment instance, even
     * if it is called again.
     */
    private boolean isZoom = true;

    /**
     * 设置趋势统计的基本属性
     */
    private void setChartLine() {
        mLineChart.setDrawYValues(true);
        mLineChart.setDescription("");
        mLineChart.setDrawVerticalGrid(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setUnit(" ");

        XLabels xLabels = mLineChart.getXLabels();
        xLabels.setCenterXLabelText(false);
        xLabels.setPosition(XLabels.XLabelPosition.TOP_INSIDE);

        // Four Y-axis labels; the line chart animates along X over 1000 ms once configured.
        mLineChart.getYLabels().setLabelCount(4);
        if (isZoom) {
            // Scales X by 1.5 and leaves Y at 1, about the point (1, 1).
            mLineChart.zoom(1.5f, 1, 1, 1);
            isZoom = false;
        }
        mLineChart.animateX(1000);
    }

    /**
     * Builds a fixed five-point series from the local array and sets it on the chart. For example,
     * i = 2 gives the label "2月" and Entry(30, 2), meaning value 30 at x index 2.
     */
    public LineData generateLineData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yValsOwn = new ArrayList<Entry>();
        ArrayList<Integer> num = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            xVals.add(i + "月");
            // y轴的数据
            int yValOwn[] = {10, 15, 30, 45, 67};
            num.add(yValOwn[i]);
            Log.e("TAG", (yValOwn[0] + yValOwn[1]) + "");
            // Entry takes the value first and the x index second; the Integer from num is unboxed
            // to a float.
            yValsOwn.add(new Entry(num.get(i), i));
        }
        LineDataSet setComp1 = new LineDataSet(yValsOwn, "事件总数趋势");
        setComp1.setLineWidth(3);
        setComp1.setCircleSize(5f);
        setComp1.setHighLightColor(Color.rgb(244, 117, 117));
        setComp1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        setComp1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        // 需要填充的数据
        LineData mLineData = new LineData(xVals, setComp1);

        mLineChart.setData(mLineData);
        mLineChart.invalidate();
        return mLineData;

    }

    /**
     * Pairs xName[i] as the label with value[i] as the point at index i. Empty arrays produce an
     * empty series, and a value array shorter than xName throws ArrayIndexOutOfBoundsException.
     */
    public LineData generateLineData(String[] xName, int[] value) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yValsOwn = new ArrayList<Entry>();
        ArrayList<Integer> num = new ArrayList<>();
        for (int i = 0; i < xName.length; i++) {
            xVals.add(xName[i]);
            // y轴的数据
            int yValOwn[] = {10, 15, 30, 45, 67};
            num.add(value[i]);
            Log.e("TAG", (yValOwn[0] + yValOwn[1]) + "");
            yValsOwn.add(new Entry(num.get(i), i));
        }
        LineDataSet setComp1 = new LineDataSet(yValsOwn, "人口趋势");
        setComp1.setLineWidth(3);
        setComp1.setCircleSize(5f);
        setComp1.setHighLightColor(Color.rgb(244, 117, 117));
        setComp1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        setComp1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        // 需要填充的数据
        LineData mLineData = new LineData(xVals, setComp1);

        // setData replaces the previous series, and invalidate redraws the chart at once; the same
        // LineData is also returned.
        mLineChart.setData(mLineData);
        mLineChart.invalidate();
        return mLineData;

    }

    /**
     * 设置饼状图的基本属性
     */
    private void setPieChart() {
        // A transparent hole taking 60 percent of the radius turns the pie into a ring.
        mPieChart.setHoleColorTransparent(true);

        mPieChart.setHoleRadius(60f);

        mPieChart.setDescription("");

        mPieChart.setDrawYValues(true);
        mPieChart.setDrawCenterText(true);
        mPieChart.setDrawHoleEnabled(true);

        mPieChart.setRotationAngle(0);
        mPieChart.setDrawXValues(true);
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        // Slices are labelled as shares of the total: counts 1 and 3 show as 25% and 75%.
        mPieChart.setUsePercentValues(true);

        // The 1500 ms animation starts at configuration, before the task has supplied data.
        mPieChart.animateXY(1500, 1500);
    }

    /**
     * Counts arrive as strings and are parsed with Float.valueOf, so a non-numeric entry throws
     * NumberFormatException. names must have at least numbers.length entries.
     */
    private void generatePieData(String[] numbers, String[] names) {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<String> number = new ArrayList<String>();
        ArrayList<String> name = new ArrayList<String>();
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // y轴的数据
        for (int i = 0; i < numbers.length; i++) {
            number.add(numbers[i]);
            name.add(names[i]);
        }
        for (int i = 0; i < number.size(); i++) {
            yVals1.add(new Entry(Float.valueOf(number.get(i)), i));
        }

        for (int i = 0; i < name.size(); i++) {
            xVals.add(name.get(i));
        }

        // y轴的集合
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Five template palettes plus holo blue are joined into one list, and slices take colours
        // from it by index.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.JOYFUL_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.COLORFUL_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.LIBERTY_COLORS)
        {
            colors.add(c);
        }

        for (int c : ColorTemplate.PASTEL_COLORS)
        {
            colors.add(c);
        }

        colors.add(ColorTemplate.getHoloBlue());
        // 设置各个曲线块的颜色
        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        mPieChart.setData(data);

        // Clears any slice highlighted on the previous data before the redraw.
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pie_select_time:
                // 得到系统的日历
                final Calendar piecalendar = Calendar.getInstance();
                YearDatePickerDialog pieDatePickerDialog = new YearDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 将选择的时间显示到TextView控件上
                        piecalendar.set(Calendar.YEAR, year);
                        // DatePickerDialog reports monthOfYear from zero, so adding 1 gives 1 to
                        // 12. Picking the fourth month gives monthOfYear 3, mMonth 4 and a label
                        // ending in "-04".
                        piecalendar.set(Calendar.MONTH, monthOfYear + 1);
                        mMonth = monthOfYear + 1;
                        // Zero-padding keeps the label in the same "yyyy-MM" form that initView
                        // writes, and the label text is sent as yearMonth.
                        if (mMonth < 10) {
                            pieSelectTimeTv.setText(year + "-" + "0" + mMonth);
                        } else {
                            pieSelectTimeTv.setText(year + "-" + mMonth);
                        }
                        // The request reads yearMonth back from pieSelectTimeTv, so it must run
                        // after the setText above.
                        getPieStsaticData();
                    }

                }, piecalendar.get(Calendar.YEAR), piecalendar.get(Calendar.MONTH), piecalendar.get(Calendar.DAY_OF_MONTH));
                // The dialog is shown first so that its DatePicker is in the window when
                // findDatePicker searches the decor view.
                pieDatePickerDialog.show();
                DatePicker pickerPie = pieDatePickerDialog.findDatePicker((ViewGroup)pieDatePickerDialog.getWindow().getDecorView());

                if (pickerPie != null) {
                    // This assumes the picker's first child holds, as its own first child, the
                    // group containing the spinners; a different structure there fails the casts.
                    ViewGroup mSpinners = (ViewGroup)((ViewGroup)pickerPie.getChildAt(0)).getChildAt(0);
                    // hide the day spinner (max value 28 to 31) wherever the locale places it
                    for (int i = 0; i < mSpinners.getChildCount(); i++) {
                        final View spinner = mSpinners.getChildAt(i);

                        // The day spinner is recognised by a maximum between 28 and 31, whereas a
                        // month spinner tops out at 12 or less and a year spinner at a year
                        // number.
                        if (spinner instanceof NumberPicker && ((NumberPicker)spinner).getMaxValue() >= 28
                            && ((NumberPicker)spinner).getMaxValue() <= 31) {

                            spinner.setVisibility(View.GONE);

                        }

                    }
                }

                break;
            case R.id.tv_trend_select_time:
                // 得到系统的日历
                final Calendar trendcalendar = Calendar.getInstance();
                YearDatePickerDialog trendDatePickerDialog = new YearDatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // 将选择的时间显示到TextView控件上
                        trendcalendar.set(Calendar.YEAR, year);
                        trendcalendar.set(Calendar.MONTH, monthOfYear + 1);
                        // Only the trend branch records mYear; mMonth is shared with the pie
                        // branch.
                        mYear = year;
                        mMonth = monthOfYear + 1;
                        if (mMonth < 10) {
                            trendSelectTimeTv.setText(year + "-" + "0" + mMonth);
                        } else {
                            trendSelectTimeTv.setText(year + "-" + mMonth);
                        }
                        // Like the pie branch, the request reads yearMonth from the label text set
                        // just above.
                        getLineStaticData();
                    }

                }, trendcalendar.get(Calendar.YEAR), trendcalendar.get(Calendar.MONTH), trendcalendar.get(Calendar.DAY_OF_MONTH));
                trendDatePickerDialog.show();
                DatePicker picker = trendDatePickerDialog.findDatePicker((ViewGroup)trendDatePickerDialog.getWindow().getDecorView());

                if (picker != null) {
                    // Same spinner walk as the pie picker: the day spinner (max 28 to 31) is
                    // hidden, leaving a year-month choice.
                    ViewGroup mSpinner = (ViewGroup)((ViewGroup)picker.getChildAt(0)).getChildAt(0);

                    for (int i = 0; i < mSpinner.getChildCount(); i++) {
                        final View mspinner = mSpinner.getChildAt(i);

                        if (mspinner instanceof NumberPicker
                            && ((NumberPicker)mspinner).getMaxValue() >= 28
                            && ((NumberPicker)mspinner).getMaxValue() <= 31) {

                            mspinner.setVisibility(View.GONE);

                        }

                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Loads the initial pie data for the previous month. Because the constructor opens a progress
     * dialog, the task is created on the UI thread with a live context.
     */
    public class GetPieStaticDataTask extends AsyncTask<Void, Void, Boolean> {
        private String result;
        private Dialog mDialog;

        public GetPieStaticDataTask(Context context) {
            mDialog = Utils.showProgressDialog(context);
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Dismissing the dialog cancels the task, and onCancelled then runs instead of
                    // onPostExecute. After a normal finish, onPostExecute's dismiss also fires
                    // this listener, but cancelling a completed task has no effect.
                    cancel(true);
                }
            });
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
            // The org id comes from CURRENTORGLIST here, while picker-driven requests send
            // currentOrgId taken from the current user.
            String orgId = CommonVariable.CURRENTORGLIST.getCurrentOrg().getId();
            BasicNameValuePair orgIdpara = new BasicNameValuePair("orgId", orgId);
            parameters.add(orgIdpara);
            String type = moduleName;
            BasicNameValuePair statType = new BasicNameValuePair("type", type);
            parameters.add(statType);
            Calendar up = Calendar.getInstance();
            Date date = new Date();
            up.setTime(date);
            // Uses the same previous-month rule as initView, so the first pie request matches the
            // label text.
            up.add(Calendar.MONTH, -1);
            SimpleDateFormat formatstr = new SimpleDateFormat("yyyy-MM");
            String curDate = formatstr.format(up.getTime());
            BasicNameValuePair yearMonth = new BasicNameValuePair("yearMonth", curDate);
            parameters.add(yearMonth);
            result =
                new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                    getString(R.string.action_get_pie_static_data), parameters,
                    null, false, false, null, new int[] {
                        0
                    }).access();
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            List<StatisticsBaseInfoAddCountVo> gridList = new ArrayList<StatisticsBaseInfoAddCountVo>();
            // A null or empty result skips parsing and still returns true, leaving pieData as it
            // was (null on the first run), so nothing is drawn.
            if (result != null && !result.equals("")) {

                try {
                    gridList =
                        gson.fromJson(result, new TypeToken<List<StatisticsBaseInfoAddCountVo>>() {
                        }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                // If JSON parsing fails, the task returns false and no pie data is stored.
                int size = gridList.size();
                // Each parsed item fills one slot: two items give arrays of length 2, with types
                // in pieName and counts in pieData.
                pieData = new String[size];
                pieName = new String[size];
                for (int i = 0; i < size; i++) {
                    pieName[i] = gridList.get(i).getStatisticsType();
                    // The count is turned into a string here and parsed back to a float in
                    // generatePieData.
                    pieData[i] = String.valueOf(gridList.get(i).getThisMonthCount());
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // Clears the fragment's reference once the task finishes; onCancelled does the same.
            mGetDataTask = null;
            mDialog.dismiss();
            // A parse failure shows a tip; a success with data draws the pie on the UI thread.
            if (!success) {
                Utils.showTip("数据解析失败", false);
            } else if (pieData != null) {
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
     * Receives line-chart data posted from getLineStaticData and redraws the chart on the
     * handler's looper. As an inner class, it holds a reference to the fragment.
     */
    private class StaticHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_LINECHART_DATA_SUC:
                    // msg.obj is the Bundle built in getLineStaticData, which uses the same
                    // "trendMonth" and "trendNum" keys as the fragment arguments.
                    Bundle b = (Bundle)msg.obj;
                    generateLineData(b.getStringArray("trendMonth"), b.getIntArray("trendNum"));
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Requests the trend for the month shown in trendSelectTimeTv; a parse failure shows a tip
     * and leaves the chart as is.
     */
    public void getLineStaticData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orgId", currentOrgId);
        params.put("type", moduleName);
        params.put("yearMonth", trendSelectTimeTv.getText().toString());
        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(
            new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_get_line_static_data),
                HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {
                    @Override
                    public void onReceive(String response, int... statusCodes) {
                        // A null or empty response is ignored without a tip.
                        if (response != null && !response.equals("")) {
                            Gson gson =
                                new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                            List<StatisticsBaseInfoAddCountVo> gridList = new ArrayList<StatisticsBaseInfoAddCountVo>();
                            try {
                                gridList =
                                    gson.fromJson(response,
                                        new TypeToken<List<StatisticsBaseInfoAddCountVo>>() {
                                        }.getType());
                                // Each item becomes one point: its statistics type is the x label
                                // and its this-month count is the y value.
                                int size = gridList.size();
                                int[] thisMonthData = new int[size];
                                String[] preMonthName = new String[size];
                                for (int i = 0; i < size; i++) {
                                    preMonthName[i] =
                                        gridList.get(i).getStatisticsType();
                                    // The count is converted through its string form; a
                                    // non-integer value throws NumberFormatException, which the
                                    // catch below turns into a tip.
                                    thisMonthData[i] =
                                        Integer.parseInt(gridList.get(i).getThisMonthCount()+"");
                                }
                                Bundle mLineBundle = new Bundle();
                                mLineBundle.putStringArray("trendMonth", preMonthName);
                                mLineBundle.putIntArray("trendNum", thisMonthData);
                                // Drawing is routed through staticHandler instead of happening
                                // here, so the chart is updated on the handler's thread.
                                staticHandler.obtainMessage(LOAD_LINECHART_DATA_SUC, mLineBundle).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Utils.showTip("数据解析失败", false);
                            }
                        }

                    }

                    @Override
                    public void onFail(String message, int... statusCodes) {
                        Utils.showTip(message, false);
                    }
                }, new int[] {
                    0
                }));
    }

    /**
     * Requests pie data for the month in pieSelectTimeTv and redraws the pie from the callback.
     */
    public void getPieStsaticData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orgId", currentOrgId);
        params.put("type", moduleName);
        params.put("yearMonth", pieSelectTimeTv.getText().toString());

        HttpFactory.getDialogInstance(getActivity()).execRequestShowProgress(
            new HttpSender(getActivity(), HttpFactory.getInstance().getHttpClient(),
                getActivity().getString(R.string.action_get_pie_static_data),
                HttpUtils.constructParameter(params), null, false, true, new HttpCallback() {
                    @Override
                    public void onReceive(String response, int... statusCodes) {

                        // Unlike the line request, the response is not checked for emptiness
                        // first; Gson returns null for a null or empty string, which the null
                        // check below handles.
                        Gson gson =
                            new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        List<StatisticsBaseInfoAddCountVo> gridList = new ArrayList<StatisticsBaseInfoAddCountVo>();
                        try {
                            gridList =
                                gson.fromJson(response,
                                    new TypeToken<List<StatisticsBaseInfoAddCountVo>>() {
                                    }.getType());

                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showTip("数据解析失败", false);
                            return;
                        }
                        // Covers a null or empty reply and the JSON literal null; the chart keeps
                        // its previous data.
                        if (gridList == null) {
                            return;
                        }
                        int size = gridList.size();
                        String[] data = new String[size];
                        String[] name = new String[size];
                        for (int i = 0; i < size; i++) {
                            name[i] = gridList.get(i).getStatisticsType();
                            data[i] = String.valueOf(gridList.get(i).getThisMonthCount());
                        }

                        // Unlike the line request, the pie chart is drawn directly in the
                        // callback.
                        generatePieData(data, name);

                    }

                    @Override
                    public void onFail(String message, int... statusCodes) {

                        Utils.showTip(message, false);

                    }
                }, new int[] {
                    0
                }));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dispute_static, menu);
        mMenu = menu;
        // Hides the second menu item, so menu_dispute_static must define at least two items or
        // getItem(1) throws.
        mMenu.getItem(1).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The return item closes the host activity; every item, including this one, is still
        // passed on to super.
        if (item.getItemId() == R.id.dispute_menu_return) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
