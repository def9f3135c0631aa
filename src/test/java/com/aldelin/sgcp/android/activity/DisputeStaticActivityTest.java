/*
 * Tests the dispute statistics reached through the workbench tab's module menu. It covers the
 * three menu entries, the six-month trend line, the monthly pie, the side drawer and the per-type
 * table, all following the issues stored before login. A second test picks a pie month while
 * holding the server store's monitor. The screen is closed and destroyed before that block ends,
 * and the test then waits for the pending work. The static helpers run the drawer's slide frames,
 * build a poll condition on a chart's y-value sum, and read the type table rows.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.HomeTabFragment;
import com.aldelin.sgcp.android.fragment.WorkBenchFragmentTest;
import com.aldelin.sgcp.bean.issue.DisputeStatistic;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.github.mikephil.charting.charts.Chart;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DisputeStaticActivityTest extends MainScreenTestCase {

	@Test
	public void disputeMenuTrendPieAndTypesFollowTheStoredIssues() throws Exception {
		// Dates are computed relative to today, so the stored issues fall into this month or
		// nearby months.
		String today = HouseStaticActivityTest.day(0);
		clear(Store.ISSUES);
		issue(today, false, "9101", true, "1111", "111");
		issue(today, true, "9102", false, "1112");
		issue(HouseStaticActivityTest.day(-2), false, "9103", false, "1111");
		issue(today, false, "9101", true, "1211");
		clear("assessments");
		// A single assessment this month gives the pie its score slice of 5.
		record("assessments", "userName", "wangge01", "yearMonth", HouseStaticActivityTest.month(0), "score", "5");

		GuidanceByTabActivity main = mainAs("shequ01", "123456");
		tab(main, 2, HomeTabFragment.class);
		WorkBenchFragmentTest.module(main, 2, 2).findViewById(R.id.moudle_icon1).performClick();
		open(BasicDataMoudleStatisticsActivity.class);
		DisputeSelectShowActivity menu = open(DisputeSelectShowActivity.class);
		ListView modules = (ListView) menu.findViewById(R.id.dispute_selected_list);
		// The menu has three entries: index 1 starts the type table, index 2 the issue list, and
		// index 0 the statistics screen used below.
		assertEquals(3, modules.getAdapter().getCount());
		modules.performItemClick(null, 1, 1);
		waitStarted(DisputeTypeStaticActivity.class);
		modules.performItemClick(null, 2, 2);
		waitStarted(IssueActivity.class);
		modules.performItemClick(null, 0, 0);
		DisputeStaticActivity dispute = open(DisputeStaticActivity.class);
		HouseStaticActivityTest.charts(dispute);

		Chart<?> line = (Chart<?>) dispute.findViewById(R.id.lineChartView);
		Chart<?> pie = (Chart<?>) dispute.findViewById(R.id.chart_pie_float);
		// m[i] is the month i months before now, so m[0] is this month and m[6] is six months
		// back.
		String[] m = new String[7];
		for (int i = 0; i <= 6; i++)
			m[i] = HouseStaticActivityTest.month(-i);
		// The trend shows six months, oldest first, ending at m[0]. Each entry reads month=count.
		assertEquals(Arrays.asList(m[5] + "=0", m[4] + "=0", m[3] + "=0", m[2] + "=1", m[1] + "=0", m[0] + "=2"),
				HouseStaticActivityTest.points(line, m[0]));
		// the pie starts on this month
		assertEquals(Arrays.asList("协办=1", "办结=1", "积分=5", "督办=1"), HouseStaticActivityTest.points(pie, "协办"));
		HouseStaticActivityTest.pick(dispute, R.id.tv_pie_select_time, -1);
		// Waits for the chart's values to sum to 0 so that the previous month's slices are no
		// longer shown when they are read.
		waitFor("pie of last month", sum(pie, 0));
		assertEquals(Arrays.asList("协办=0", "办结=0", "积分=0", "督办=0"), HouseStaticActivityTest.points(pie, "协办"));
		// Moving the trend back one month shifts its six-month window to end at m[1].
		HouseStaticActivityTest.pick(dispute, R.id.tv_trend_select_time, -1);
		assertEquals(Arrays.asList(m[6] + "=0", m[5] + "=0", m[4] + "=0", m[3] + "=0", m[2] + "=1", m[1] + "=0"),
				HouseStaticActivityTest.points(line, m[1]));

		// the drawer: the action-bar icon opens and closes it
		View icon = dispute.getSupportActionBar().getCustomView().findViewById(R.id.issuestatic_icon);
		icon.performClick();
		// Opening and closing are animated, so slide runs the frames before isDrawerOpen reports
		// the end state.
		slide(dispute.getContentLayout());
		assertTrue(dispute.getContentLayout().isDrawerOpen(Gravity.START));
		icon.performClick();
		slide(dispute.getContentLayout());
		assertFalse(dispute.getContentLayout().isDrawerOpen(Gravity.START));
		// The custom bar's static item opens the per-type table.
		dispute.getSupportActionBar().getCustomView().findViewById(R.id.issuestatic_static).performClick();
		DisputeTypeStaticActivity types = open(DisputeTypeStaticActivity.class);
		ListView list = ((PullToRefreshListView) types.findViewById(R.id.dispute_statistic_refreshlist)).getRefreshableView();
		assertEquals(Arrays.asList("矛盾纠纷 2 1", "安全隐患 0 0", "民生服务 0 0", "合计 2 1"), types(list, "2"));
		// Picks a month two back. The poll recognises the reloaded table by its total of added
		// issues.
		HouseStaticActivityTest.pick(types, R.id.tv_disputetype_select_time, -2);
		assertEquals(Arrays.asList("矛盾纠纷 0 0", "安全隐患 1 0", "民生服务 0 0", "合计 1 0"), types(list, "1"));
	}

	/** A month picked for the pie, then the screen left before its counts arrive: the late reply breaks nothing. */
	@Test
	public void pieMonthPickedThenLeftBeforeItsCountsArrive() throws Exception {
		GuidanceByTabActivity main = mainAs("shequ01", "123456");
		tab(main, 2, HomeTabFragment.class);
		WorkBenchFragmentTest.module(main, 2, 2).findViewById(R.id.moudle_icon1).performClick();
		open(BasicDataMoudleStatisticsActivity.class);
		DisputeSelectShowActivity menu = open(DisputeSelectShowActivity.class);
		((ListView) menu.findViewById(R.id.dispute_selected_list)).performItemClick(null, 0, 0);
		// The controller is kept so the test can pause, stop and destroy the screen itself.
		ActivityController<DisputeStaticActivity> screen = openController(DisputeStaticActivity.class);
		DisputeStaticActivity dispute = screen.get();
		HouseStaticActivityTest.charts(dispute);
		HouseStaticActivityTest.points((Chart<?>) dispute.findViewById(R.id.chart_pie_float), "协办");
		// the server answers once the screen is gone
		synchronized (AppServer.store()) {
			HouseStaticActivityTest.pick(dispute, R.id.tv_pie_select_time, -1);
			idle();
			dispute.getSupportActionBar().getCustomView().findViewById(R.id.issuestatic_back).performClick();
			screen.pause().stop().destroy();
		}
		// Waits for the pending reply, now free to run, to finish against the destroyed screen.
		waitBackgroundWork();
	}

	/** Runs the frames of the drawer's slide, as the system's draw passes do. */
	static void slide(DrawerLayout drawer) {
		// Twenty steps of 20 ms cover 400 ms of clock. computeScroll after each step lets the
		// drawer advance its animation, as a draw pass would.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
	}

	static Callable<Boolean> sum(final Chart<?> chart, final float sum) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Null data means the chart has not loaded yet. Exact float equality works here
				// because the sums are small whole counts.
				return chart.getData() != null && chart.getData().getYValueSum() == sum;
			}
		};
	}

	/** The rows as "type added concluded" once the 合计 row has added issues. */
	static List<String> types(final ListView list, final String added) throws Exception {
		final List<String> rows = new ArrayList<String>();
		waitFor("type rows", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = BasicDataMoudleStatisticsActivityTest.adapter(list);
				rows.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					DisputeStatistic row = (DisputeStatistic) adapter.getItem(i);
					rows.add(row.getDomainName() + " " + row.getIssueadd() + " " + row.getAssisthandle());
				}
				// Four rows are expected: three types with the total row last. The total's added
				// count shows the reply for the picked month has arrived, e.g. "合计 2" for this
				// month.
				return rows.size() == 4 && rows.get(3).startsWith("合计 " + added);
			}
		});
		return rows;
	}
}
