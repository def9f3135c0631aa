/*
 * Shows a pull-to-refresh ranking list of grid staff, loaded by GridRankAdapter from a fixed
 * action. A three-column picker selects the period type (month, quarter, half year, year), the
 * year and the sub-period. The selection becomes request params, which are applied only if the
 * matching permission is stored for the current user, and then the list reloads. isMonth records
 * whether month mode is active, because only then does tapping an item open the assessment detail.
 */
package com.aldelin.sgcp.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.GridRankAdapter;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.bean.gridrank.GridRank;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 网格员综合排名
 */
public class GridRankActivity extends AppCompatActivity implements View.OnClickListener, GridRankAdapter.onItemSimpleClickCallable {
    private PullToRefreshListView mRefreshPull;
    private GridRankAdapter mAdapter;
    /**
     * The three picker columns are linked by index: options1Items[type], then
     * options2Items[type][yearIndex], then options3Items[type][yearIndex][subIndex].
     */
    private List<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    private TextView mDateTextView;
    /**
     * This starts true because the date label initially shows the current month.
     */
    private boolean isMonth = true;

    public static void start(Context context) {
        Intent starter = new Intent(context, GridRankActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_rang);
        TitleBar titleBar = new TitleBar.Builder(this).setTitle("网格员排名").build();
        // Fills the picker lists once. showPickerView reads them on every open.
        parseData();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_choose_date).setOnClickListener(this);
        mDateTextView = (TextView) findViewById(R.id.tv_date);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1: index 2 is shown as 3月, without zero padding.
        mDateTextView.setText(String.format(Locale.getDefault(), "%d年%d月", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        mRefreshPull = (PullToRefreshListView) findViewById(R.id.pull_refresh);
        View headView = LayoutInflater.from(this).inflate(R.layout.grid_rank_header, null);
        mRefreshPull.getRefreshableView().addHeaderView(headView);
        mAdapter = new GridRankAdapter((PullToRefreshListView.InternalListView) mRefreshPull.getRefreshableView());
        mAdapter.addOnItemClickCallable(this);
        mAdapter.setAction(getString(R.string.action_get_grid_rank));
        mRefreshPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(boolean pull) {
                refresh();
            }
        });
        // The header is added before setAdapter, which older ListView versions require.
        mRefreshPull.getRefreshableView().setAdapter(mAdapter);
    }

    /**
     * Asks the adapter to reload with its current params, then hides the pull indicator right
     * away.
     */
    private void refresh() {
        mAdapter.resetAdapterAndRefresh();
        mRefreshPull.onRefreshComplete();
    }

    /**
     * 判断当前用户有对应权限
     */
    private boolean hasPermission(String s) {
        SharedPreferences prefs = this.getSharedPreferences(
                "sgcp_sp_name", Context.MODE_PRIVATE);
        String moudlePermissionInfoStr = prefs.getString("permission_INFO"
                + CommonVariable.currentUser.getUserName(), "");
        if (TextUtils.isEmpty(moudlePermissionInfoStr)) {
            return false;
        }
        String[] permissions = new Gson().fromJson(
                moudlePermissionInfoStr, new TypeToken<String[]>() {
                }.getType());
        if (permissions.length == 1 && permissions[0].equals("all")) {
            return true;
        }
        for (String permission : permissions) {
            if (permission.equals(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first start, after onCreate, so the list loads every time the screen
        // comes to the front.
        refresh();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_choose_date) {
            showPickerView();

        }
    }

    /**
     * 显示选择器
     */
    private void showPickerView() {
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                // Year entries are built as the number followed by 年 and a space, so cutting at 年
                // leaves only the digits.
                String year = options2Items.get(options1).get(option2);
                HashMap<String, String> params = new HashMap<>();
                params.put("rankingVo.year", year.substring(0, year.indexOf("年")));
                if (options1 == 0) {
                    params.put("rankingVo.type", "month");
                    // options3 + 1 gives a 1-based sub-period, so the third month sends "3", the
                    // second quarter "2" and the second half "2". Year mode sends no month.
                    params.put("rankingVo.month", String.valueOf(options3 + 1));
                } else if (options1 == 1) {
                    params.put("rankingVo.type", "quarter");
                    params.put("rankingVo.month", String.valueOf(options3 + 1));
                } else if (options1 == 2) {
                    params.put("rankingVo.type", "halfYear");
                    params.put("rankingVo.month", String.valueOf(options3 + 1));
                } else {
                    params.put("rankingVo.type", "year");
                }
                // Here && binds tighter than ||, so each period type is checked only against its
                // own permission. Without that permission the adapter keeps its old params and the
                // list is not reloaded.
                if (options1 == 0 && hasPermission("monthAssessmentByGrid") || options1 == 1 && hasPermission("quarterAssessmentByGrid") || options1 == 2 && hasPermission("halfYearAssessmentByGrid") || options1 == 3 && hasPermission("yearAssessmentByGrid")) {
                    mDateTextView.setText(String.format("%s%s", options2Items.get(options1).get(option2), options3Items.get(options1).get(option2).get(options3)));
                    isMonth = options1 == 0;
                    mAdapter.setParams(params);
                    refresh();
                } else {
                    Utils.showTip("没有对应权限,请添加权限后操作", false);
                }
            }
        })
                .setTitleText("")
                .setDividerColor(getResources().getColor(R.color.gray_divider))
                .setTextColorCenter(getResources().getColor(R.color.msg_title)) //设置选中项文字颜色
                .setContentTextSize(18)
                .setSubCalSize(16)
                .setSubmitColor(getResources().getColor(R.color.date_title))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.date_title))//取消按钮文字颜色
                .build();
        // The picker uses the three lists as linked columns, so a change in the first column
        // switches the second and third.
        pickerView.setPicker(options1Items, options2Items, options3Items);
        pickerView.show();
    }


    private void parseData() {
        options1Items.add("月度");
        options1Items.add("季度");
        options1Items.add("半年度");
        options1Items.add("年度");
        ArrayList<String> yearList = new ArrayList<>();
        ArrayList<ArrayList<String>> monthArrayList = new ArrayList<>();
        ArrayList<String> monthList = new ArrayList<>();
        monthList.add("01月");
        monthList.add("02月");
        monthList.add("03月");
        monthList.add("04月");
        monthList.add("05月");
        monthList.add("06月");
        monthList.add("07月");
        monthList.add("08月");
        monthList.add("09月");
        monthList.add("10月");
        monthList.add("11月");
        monthList.add("12月");
        ArrayList<ArrayList<String>> quarterArrayList = new ArrayList<>();
        ArrayList<String> quarterList = new ArrayList<>();
        quarterList.add("第一季度");
        quarterList.add("第二季度");
        quarterList.add("第三季度");
        quarterList.add("第四季度");
        ArrayList<ArrayList<String>> halfYearArrayList = new ArrayList<>();
        ArrayList<String> halfYearList = new ArrayList<>();
        halfYearList.add("上半年");
        halfYearList.add("下半年");
        ArrayList<ArrayList<String>> yearArrayList = new ArrayList<>();
        ArrayList<String> yearList1 = new ArrayList<>();
        // Year mode has a single empty sub-entry, so the third column still has one item; options3
        // is 0 and the label gains nothing.
        yearList1.add("");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Years run from the current year downward while above the loop bound. Each year shares
        // the same sub-list object for each type.
        for (int i = year; i > 1990; i--) {
            yearList.add(i + "年 ");
            monthArrayList.add(monthList);
            quarterArrayList.add(quarterList);
            halfYearArrayList.add(halfYearList);
            yearArrayList.add(yearList1);
        }
        // All four period types share one year list, so year indexes line up across types.
        options2Items.add(yearList);
        options2Items.add(yearList);
        options2Items.add(yearList);
        options2Items.add(yearList);
        options3Items.add(monthArrayList);
        options3Items.add(quarterArrayList);
        options3Items.add(halfYearArrayList);
        options3Items.add(yearArrayList);
    }

    @Override
    public void onDetail(GridRank item) {
        // Only month mode opens the detail. The label is re-parsed with the 年/月 pattern and
        // rewritten as yyyy_MM, so a month part of 3月 becomes _03. A label that fails to parse
        // sends an empty date.
        if (isMonth) {
            String date = mDateTextView.getText().toString().trim();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM", Locale.getDefault());
            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
            String dateString = "";
            try {
                dateString = simpleDateFormat.format(format.parse(date));
            } catch (ParseException e) {
                // unparsable date: pass an empty date
            }
            AssessmentDetailActivity.start(this, item, dateString);
        }
    }

}
