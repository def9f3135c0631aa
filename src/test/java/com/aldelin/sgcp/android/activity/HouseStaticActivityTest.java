/*
 * Tests the trend line and pie of the statistics screen against records seeded into the basicData
 * collection. It reaches the screen either through the household statistics list or through the 采集
 * tab's module grid. The static helpers wait for chart data and read it back as "label=value"
 * strings; they also open the month pickers and build month and day strings relative to today.
 * PopulationStaticActivityTest reuses points.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewMoudleCollectionFragment;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class HouseStaticActivityTest extends MainScreenTestCase {

	@Test
	public void trendAndPieFollowTheStoredRecordsAndThePickedMonths() throws Exception {
		// Clearing first keeps the counts independent of records other tests stored.
		clear("basicData");
		// There are three household records: one on the 5th two months back, one today and one in
		// 2020-01. The later assertions depend on these dates.
		record("basicData", "type", "householdStaff", "orgId", "1111", "createDate", day(-2));
		record("basicData", "type", "householdStaff", "orgId", "1112", "createDate", day(0));
		record("basicData", "type", "householdStaff", "orgId", "1121", "createDate", "2020-01-05");
		// The household statistics are opened as admin, through a helper in
		// BasicDataMoudleStatisticsActivityTest.
		BasicDataMoudleStatisticsActivity stats = BasicDataMoudleStatisticsActivityTest.openHouseholdStatistics(this,
				"admin", "admin123");
		ListView list = ((PullToRefreshListView) stats.findViewById(R.id.population_statistic_refreshlist)).getRefreshableView();
		// Waits for the 东城街道 row before pressing the menu item that opens the chart screen.
		BasicDataMoudleStatisticsActivityTest.rows(list, "东城街道");
		shadowOf(stats).clickMenuItem(R.id.issue_menu_edit);
		final HouseStaticActivity house = open(HouseStaticActivity.class);
		charts(house);

		Chart<?> line = (Chart<?>) house.findViewById(R.id.lineChartView);
		final Chart<?> pie = (Chart<?>) house.findViewById(R.id.chart_pie_float);
		// The trend is cumulative over six months ending now. The 2020 record counts in every
		// month, the record from two months back counts from month(-2) on, and today's record
		// counts only in month(0), giving 1,1,1,2,2,3.
		assertEquals(Arrays.asList(month(-5) + "=1", month(-4) + "=1", month(-3) + "=1", month(-2) + "=2",
				month(-1) + "=2", month(0) + "=3"), points(line, month(0)));
		// The pie for the current month has 2 in 东城街道 and nothing in 西城街道.
		assertEquals(Arrays.asList("东城街道=2", "西城街道=0"), points(pie, "东城街道"));

		// Picking last month shifts the six-month window back by one, so it runs from month(-6) to
		// month(-1). The counts follow the same cumulative rule.
		pick(house, R.id.tv_trend_select_time, -1);
		assertEquals(month(-1), ((TextView) house.findViewById(R.id.tv_trend_select_time)).getText().toString());
		assertEquals(Arrays.asList(month(-6) + "=1", month(-5) + "=1", month(-4) + "=1", month(-3) + "=1",
				month(-2) + "=2", month(-1) + "=2"), points(line, month(-1)));
		// a month before any record: every slice is empty
		house.findViewById(R.id.tv_pie_select_time).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 4 is May, matching the 2019-05 label expected
		// below.
		dialog.updateDate(2019, 4, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("empty pie", new Callable<Boolean>() {
			public Boolean call() {
				// The pie labels stay the same for an empty month, so the wait also checks the
				// label text and a zero sum. Without that, points() could read the old data.
				return "2019-05".equals(((TextView) house.findViewById(R.id.tv_pie_select_time)).getText().toString())
						&& pie.getData().getYValueSum() == 0;
			}
		});
		assertEquals(Arrays.asList("东城街道=0", "西城街道=0"), points(pie, "东城街道"));
	}

	/** House, building-head and organisation statistics: their own titles, the stored records of their type. */
	@Test
	public void houseBuildingHeadAndOrganisationStatistics() throws Exception {
		clear("basicData");
		record("basicData", "type", "actualHouse", "orgId", "1211", "createDate", day(-2));
		record("basicData", "type", "longBan", "orgId", "1111", "createDate", day(-2));
		GuidanceByTabActivity main = mainAs("admin", "admin123");
		tab(main, 1, NewMoudleCollectionFragment.class);
		ListView groups = (ListView) main.findViewById(R.id.newmoudle_listView);
		// Each row holds the group position in the list, the item position in that group's grid,
		// the expected trend title and the expected pie. The single actualHouse record shows as
		// 西城街道=1 and the longBan record as 东城街道=1.
		Object[][] modules = { { 1, 0, "房屋总数趋势图", "[东城街道=0, 西城街道=1]" },
				{ 2, 0, "楼栋长总数趋势图", "[东城街道=1, 西城街道=0]" }, { 2, 1, "组织总数趋势图", "[东城街道=0, 西城街道=0]" } };
		for (Object[] m : modules) {
			((GridView) groups.getAdapter().getView((Integer) m[0], null, groups).findViewById(R.id.newmoudle_item_gridViewId))
					.performItemClick(null, (Integer) m[1], 0);
			// The statistics screen the grid opens leads, through its menu item, to the chart
			// screen.
			shadowOf(open(BasicDataMoudleStatisticsActivity.class)).clickMenuItem(R.id.issue_menu_edit);
			HouseStaticActivity house = open(HouseStaticActivity.class);
			charts(house);
			assertEquals(m[2], ((TextView) house.findViewById(R.id.tv_trend_title)).getText().toString());
			assertEquals(m[3], points((Chart<?>) house.findViewById(R.id.chart_pie_float), "东城街道").toString());
		}
	}

	/** Waits for the charts the screen shows once its first data is in. */
	static void charts(final android.app.Activity activity) throws Exception {
		waitFor("charts", new Callable<Boolean>() {
			public Boolean call() {
				// The pie view appearing in the layout is taken as the sign that the first data
				// has arrived.
				return activity.findViewById(R.id.chart_pie_float) != null;
			}
		});
	}

	/** Picks the month offset months from now in the picker the label opens. */
	static void pick(android.app.Activity activity, int label, int offset) {
		activity.findViewById(label).performClick();
		Calendar month = Calendar.getInstance();
		// Calendar.add carries over the year, so -1 in January gives December of the previous
		// year.
		month.add(Calendar.MONTH, offset);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The day is always 1, since only the year and month of the pick matter to the labels.
		dialog.updateDate(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The chart's points as "label=value", once its last (or first) label is the one expected. */
	static List<String> points(final Chart<?> chart, final String label) throws Exception {
		waitFor("chart with " + label, new Callable<Boolean>() {
			public Boolean call() {
				ChartData<?> data = chart.getData();
				// Matching either the first or the last label lets one helper serve the trend,
				// whose newest month is last, and the pie, whose first slice is known. The count
				// check guards the indexing.
				return data != null && data.getXValCount() > 0 && (label.equals(data.getXVals().get(0))
						|| label.equals(data.getXVals().get(data.getXValCount() - 1)));
			}
		});
		List<String> points = new ArrayList<String>();
		ChartData<?> data = chart.getData();
		for (int i = 0; i < data.getXValCount(); i++) {
			// Each value is rounded to a whole number, so a float such as 3.0 becomes "3".
			points.add(data.getXVals().get(i) + "=" + Math.round(data.getDataSet().getEntryForXIndex(i).getVal()));
		}
		return points;
	}

	static String month(int offset) {
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, offset);
		// yyyy-MM is the form the chart labels and the picker labels are compared in.
		return new SimpleDateFormat("yyyy-MM").format(month.getTime());
	}

	/** A day of the month offset months from now (today for 0). */
	static String day(int offset) {
		Calendar day = Calendar.getInstance();
		// For 0 the date is today. Otherwise it is the 5th of the month offset months away, so
		// day(-2) always falls inside month(-2).
		if (offset != 0) {
			day.set(Calendar.DAY_OF_MONTH, 5);
			day.add(Calendar.MONTH, offset);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}
}
