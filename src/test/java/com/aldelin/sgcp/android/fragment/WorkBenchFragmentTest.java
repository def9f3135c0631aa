/*
 * Tests the workbench tab of the main screen. module reaches an icon by rebuilding a region row
 * from the list adapter and then the icon from that row's grid, and tapInDialog taps a module on
 * the first page of a group dialog. The test checks the need-do badge count, checks that the first
 * module forwards through the statistics screen to the issue screen and finishes itself, and
 * checks that the group dialog opens the rental house statistics.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.bean.Moudle;
import com.aldelin.sgcp.server.Store;

import org.junit.Test;

import java.util.concurrent.Callable;

public class WorkBenchFragmentTest extends MainScreenTestCase {

	/** The icon of a module of the workbench: region row, module position. */
	public static View module(GuidanceByTabActivity main, int region, int position) {
		ListView regions = (ListView) main.findViewById(R.id.work_bench_region);
		// Each call builds new views from the adapters, so a later call returns a new icon view
		// rather than one tapped earlier.
		GridView modules = (GridView) regions.getAdapter().getView(region, null, regions).findViewById(R.id.work_bench_moudles);
		return modules.getAdapter().getView(position, null, modules);
	}

	/** Taps a module of the second level the dialog of a group shows. */
	public static void tapInDialog(int position) throws Exception {
		final Dialog dialog = latestDialog();
		// The ViewPager of the dialog may have no pages yet when the dialog appears, so the test
		// waits for a child before taking page 0.
		waitFor("group pages", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) dialog.findViewById(R.id.basicdata_second_moudles)).getChildCount() > 0;
			}
		});
		GridView page = (GridView) ((ViewPager) dialog.findViewById(R.id.basicdata_second_moudles)).getChildAt(0);
		page.performItemClick(null, position, position);
	}

	@Test
	public void modulesWithTheNeedDoBadgeAndTheGroupDialog() throws Exception {
		// From these three issues the badge on the first module must reach 2, and the second
		// module must show no badge.
		clear(Store.ISSUES);
		issue("2026-12-01", false, "9103", false, "1111");
		issue("2026-12-02", false, "9101", false, "1112", "1111");
		issue("2026-12-03", false, "9101", false, "1112");
		final GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 2, HomeTabFragment.class);
		waitFor("need-do badge", new Callable<Boolean>() {
			public Boolean call() {
				return "2".equals(((TextView) module(main, 0, 0).findViewById(R.id.moudle_icon_prompt)).getText().toString());
			}
		});
		assertEquals(View.GONE, module(main, 0, 1).findViewById(R.id.moudle_icon_prompt).getVisibility());

		// The first module opens the statistics screen, which then starts the issue screen and
		// must already be finishing.
		module(main, 0, 0).findViewById(R.id.moudle_icon1).performClick();
		BasicDataMoudleStatisticsActivity forward = open(BasicDataMoudleStatisticsActivity.class);
		waitStarted(IssueActivity.class);
		assertEquals(true, forward.isFinishing());

		// Region 1, position 1 opens the group dialog, where position 1 leads to the rentalHouse
		// module.
		module(main, 1, 1).findViewById(R.id.moudle_icon1).performClick();
		tapInDialog(1);
		Moudle rental = (Moudle) waitStarted(BasicDataMoudleStatisticsActivity.class).getSerializableExtra("moudle");
		assertEquals("rentalHouse", rental.getmRequestMoudleName());
	}
}
