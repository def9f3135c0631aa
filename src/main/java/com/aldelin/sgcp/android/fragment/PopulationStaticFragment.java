/*
 * Draws two charts from values fixed in the code: a five-month line chart and a five-slice pie
 * chart. onCreateView inflates the layout, and initView configures the pie, builds the line chart
 * with its data, then fills the pie. An options menu offers a return item that pops the back
 * stack. Each onResume refocuses the root view so the back key does the same.
 */
package com.aldelin.sgcp.android.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.aldelin.sgcp.R;

import java.util.ArrayList;

public class PopulationStaticFragment extends Fragment {
    private View mContentView;
    private LineChart mLineChart;
    private PieChart mPieChart;
    /**
     * True until the first line chart setup; keeps the 2x horizontal zoom from being applied again
     * when the view is rebuilt on the same instance.
     */
    private boolean isZoom = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed so onCreateOptionsMenu is called for this fragment.
        this.setHasOptionsMenu(true);
        mContentView = inflater.inflate(R.layout.fragment_population_static_layout, null);
        initView();
        return mContentView;
    }

    private void initView() {
        mLineChart = (LineChart) mContentView.findViewById(R.id.lineChartView);
        mPieChart = (PieChart) mContentView.findViewById(R.id.chart_pie_float);
        setPieChart();
        setChartLine();
        generatePieData();
    }

    // menu 显示
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_issue_edit, menu);
        // Hides the second item of the inflated menu, so that menu must hold at least two items.
        menu.getItem(1).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.issue_menu_return) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener only sees keys while the root view has focus, so focus is requested
        // again each time the fragment resumes.
        getFocus();
    }

    /**
     * 设置人口趋势折线图
     */
    private void setChartLine() {
        mLineChart.setDrawYValues(true);
        mLineChart.setDescription("");
        mLineChart.setDrawVerticalGrid(false);
        mLineChart.setDrawGridBackground(false);
        mLineChart.setUnit(" 人");
        XLabels xLabels = mLineChart.getXLabels();
        xLabels.setCenterXLabelText(true);
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        YLabels yLabels = mLineChart.getYLabels();
        yLabels.setLabelCount(4);
        if (isZoom) {
            // Scales the x axis by 2 and leaves y at 1, so about half the months are visible at
            // once and the rest are reached by panning.
            mLineChart.zoom(2.0f, 1f, 1f, 1f);
            isZoom = false;
        }
        mLineChart.setData(generateLineData());
        mLineChart.animateX(1000);
    }

    public LineData generateLineData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<Integer> data = new ArrayList<Integer>();

        // Each pass adds label i+"月" and value a[i] at x index i, giving points 0月=10, 1月=15,
        // 2月=30, 3月=45, 4月=67.
        for (int i = 0; i < 5; i++) {
            xVals.add(i + "月");
            int[] a = {10, 15, 30, 45, 67};
            data.add(a[i]);
            Log.e("TAG", a[0] + a[1] + "");
            yVals.add(new Entry(data.get(i), i));
        }
        LineDataSet set1 = new LineDataSet(yVals, "人口趋势");
        set1.setLineWidth(3f);
        set1.setCircleSize(5f);
        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        set1.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
        // The x labels and the single data set are paired by index, so both lists hold five
        // entries.
        LineData generateData = new LineData(xVals, set1);
        return generateData;
    }

    /**
     * 设置人口占比的饼状图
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
        // In percent mode each slice shows its share of the total: the pie values sum to 170, so
        // the 60 slice reads about 35.3%.
        mPieChart.setUsePercentValues(true);// 设置百分比
        mPieChart.animateXY(1500, 1500);
    }

    private void generatePieData() {
        ArrayList<String> xValues = new ArrayList<String>();
        ArrayList<String> yValues = new ArrayList<String>();
        ArrayList<Entry> entrys = new ArrayList<Entry>();
        String[] yData = {"20", "10", "30", "50", "60"};
        String[] xData = {"常住", "流动", "境外", "特殊", "三无"};
        for (int i = 0; i < 5; i++) {
            yValues.add(yData[i]);
            xValues.add(xData[i]);
        }
        for (int i = 0; i < yValues.size(); i++) {
            // Each string is parsed to a float and placed at x index i, pairing it with the label
            // at the same index in xValues.
            Entry entry = new Entry(Float.valueOf(yValues.get(i)), i);
            entrys.add(entry);
        }
        ArrayList<String> yu = new ArrayList<String>();
        yu.addAll(xValues);
        PieDataSet pieDataSet = new PieDataSet(entrys, "");
        pieDataSet.setSliceSpace(3f);
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Concatenates several stock palettes plus holo blue; slices take colours from the start
        // of this list in order.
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
        pieDataSet.setColors(colors);
        PieData pieData = new PieData(yu, pieDataSet);
        mPieChart.setData(pieData);
        // Clears any highlighted slice, then invalidate redraws with the new data.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * 获取焦点并监听返回键，松开返回键时弹出回退栈
     */
    private void getFocus() {
        mContentView.setFocusableInTouchMode(true);
        mContentView.requestFocus();
        mContentView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is consumed, so the back stack is popped once per press
                // rather than on both down and up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }
}
