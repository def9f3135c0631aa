/*
 * Shows a pull-to-refresh ranking of jurisdictions, filtered by a period the user picks in a
 * three-level picker. parseData fills the picker columns with period types, years from the current
 * one down to 1991, and the sub-periods of each type. initView shows the current year and month,
 * wires the adapter to the rank action, and attaches refresh to the pull gesture. A selection is
 * turned into request parameters and checked against a permission stored for that period type. If
 * allowed, the label and the adapter's parameters are updated and the list reloads; onResume also
 * reloads it every time the screen returns.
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
import com.aldelin.sgcp.android.adapter.JurisdictionRankAdapter;
import com.aldelin.sgcp.android.helper.TitleBar;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshBase;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 辖区排名
 */
public class JurisdictionRankActivity extends AppCompatActivity implements View.OnClickListener {
    private JurisdictionRankAdapter mAdapter;
    private TextView mDateTextView;
    private PullToRefreshListView mRefreshPull;
    /**
     * The three lists run in parallel: options2Items[i] holds the years for type i, and
     * options3Items[i][j] holds the sub-periods for type i and year j.
     */
    private List<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, JurisdictionRankActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jurisdiction_rank);
        new TitleBar.Builder(this).setTitle("辖区排名").build();
        parseData();
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_choose_date).setOnClickListener(this);
        mDateTextView = (TextView) findViewById(R.id.tv_date);

        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so January (0) is shown as 1月.
        mDateTextView.setText(String.format(Locale.getDefault(), "%d年%d月", cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1));

        mRefreshPull = (PullToRefreshListView) findViewById(R.id.pull_refresh);

        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        final View headerView = LayoutInflater.from(this).inflate(R.layout.jurisdiction_rank_header, null);
        mRefreshPull.getRefreshableView().addHeaderView(headerView);

        // The cast assumes the refreshable view is the list's InternalListView.
        mAdapter = new JurisdictionRankAdapter((PullToRefreshListView.InternalListView) mRefreshPull.getRefreshableView());
        mAdapter.setAction(getString(R.string.action_get_jurisdiction_rank));
        mRefreshPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                refresh();
            }
        });
        mRefreshPull.getRefreshableView().setAdapter(mAdapter);
    }

    /**
     * Restarts the adapter's load and then closes the pull indicator straight away.
     */
    private void refresh() {
        mAdapter.resetAdapterAndRefresh();
        mRefreshPull.onRefreshComplete();
    }

    /** 判断是否拥有某种权限 */
    private boolean hasPermission(String permission) {
        // Permissions are kept as a JSON string array under "permission_INFO" plus the user name.
        // A missing or empty value denies everything.
        SharedPreferences sharedPreferences = getSharedPreferences("sgcp_sp_name", Context.MODE_PRIVATE);
        String permissionKey = "permission_INFO" + CommonVariable.currentUser.getUserName();
        String jsonPermission = sharedPreferences.getString(permissionKey, "");
        if (!TextUtils.isEmpty(jsonPermission)) {
            Gson gson = new Gson();
            String[] result = gson.fromJson(jsonPermission, new TypeToken<String[]>() {
            }.getType());
            // "all" grants everything only as the sole entry; otherwise the name must match
            // exactly. For example, ["monthAssessment","yearAssessment"] denies quarterAssessment.
            if (result.length == 1 && result[0].equals("all")) { // 拥有全部权限
                return true;
            } else {
                for (String item : result) {
                    if (item.equals(permission)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, which gives the first load of the list.
        super.onResume();
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_choose_date) {
            showPickerView();
        }
    }

    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3,
                                                View v) {
                        //返回的分别是三个级别的选中位置
                        String year = options2Items.get(options1).get(option2);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("rankingVo.year", year.substring(0, year.indexOf("年")));
                        // Picker indexes start at zero and are sent one higher. For months, 0–11
                        // becomes 1–12; for quarter index 2, "3" is sent as the third quarter;
                        // half-years 0–1 become 1–2. The year type sends no month.
                        if (options1 == 0) {
                            params.put("rankingVo.type", "month");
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
                        // The parameters are built for every selection but applied only when the
                        // matching permission exists. Otherwise the label, parameters and list
                        // stay as they were.
                        if (((options1 == 0 && hasPermission("monthAssessment")) ||
                                (options1 == 1 && hasPermission("quarterAssessment")) ||
                                (options1 == 2 && hasPermission("halfYearAssessment")) ||
                                options1 == 3 && hasPermission("yearAssessment"))) {
                            // The label joins the year label and the sub-period. For the year type
                            // the sub-period is "", so only the year shows.
                            mDateTextView.setText(String.format("%s%s", options2Items.get(options1).get(option2)
                                    , options3Items.get(options1).get(option2).get(options3)));
                            mAdapter.setParams(params);
                            refresh();
                        } else {
                            Utils.showTip("没有对应权限,请添加权限后操作", false);
                        }
                    }
                })
                .setTitleText("")//标题文字
                .setDividerColor(getResources().getColor(R.color.gray_divider))
                .setTextColorCenter(getResources().getColor(R.color.msg_title)) // 色值
                // 设置居中的item文字颜色
                .setContentTextSize(18)
                .setSubCalSize(16)
                .setSubmitColor(getResources().getColor(R.color.date_title)) // 色值
                .setCancelColor(getResources().getColor(R.color.date_title)) // 色值
                .build();
        //三级联动效果
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Fills the picker columns. Call it only once, since the field lists are created once and a
     * second call would append duplicates.
     */
    private void parseData() {//选项1
        options1Items.add("月度");
        options1Items.add("季度");
        options1Items.add("半年度");
        options1Items.add("年度");

        // One year list is shared by all four types, and each type reuses a single sub-period list
        // for every year, so changing one entry changes it everywhere.
        ArrayList<String> options2Items_01 = new ArrayList<>();
        ArrayList<ArrayList<String>> options3Items_00 = new ArrayList<>();
        ArrayList<String> options3Items_01 = new ArrayList<>();
        options3Items_01.add("01月");
        options3Items_01.add("02月");
        options3Items_01.add("03月");
        options3Items_01.add("04月");
        options3Items_01.add("05月");
        options3Items_01.add("06月");
        options3Items_01.add("07月");
        options3Items_01.add("08月");
        options3Items_01.add("09月");
        options3Items_01.add("10月");
        options3Items_01.add("11月");
        options3Items_01.add("12月");

        ArrayList<ArrayList<String>> options3Items_01_02 = new ArrayList<>();
        ArrayList<String> options3Items_02 = new ArrayList<>();
        options3Items_02.add("第一季度");
        options3Items_02.add("第二季度");
        options3Items_02.add("第三季度");
        options3Items_02.add("第四季度");

        ArrayList<ArrayList<String>> options3Items_01_02_03 = new ArrayList<>();
        ArrayList<String> options3Items_03 = new ArrayList<>();
        options3Items_03.add("上半年");
        options3Items_03.add("下半年");

        ArrayList<ArrayList<String>> options3Items_01_02_03_04 = new ArrayList<>();
        ArrayList<String> options3Items_04 = new ArrayList<>();
        // A single blank entry gives the year type a third column with one choice, so options3 is
        // 0 and the label suffix is empty.
        options3Items_04.add("");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Years run from the current one down to 1991, newest first, so index 0 is the current
        // year.
        while (year > 1990) {
            options2Items_01.add(year + "年 ");
            options3Items_00.add(options3Items_01);
            options3Items_01_02.add(options3Items_02);
            options3Items_01_02_03.add(options3Items_03);
            options3Items_01_02_03_04.add(options3Items_04);
            year--;
        }

        options2Items.add(options2Items_01);
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_01);
        options3Items.add(options3Items_00);
        options3Items.add(options3Items_01_02);
        options3Items.add(options3Items_01_02_03);
        options3Items.add(options3Items_01_02_03_04);
    }
}
