/*
 * Tests the population statistics screen reached from the collection tab. It covers counts per
 * organisation, drilling into child organisations, going back up with the return menu item, and
 * leaving for a web page at the lowest level. The static helpers are shared with other tests.
 * openHouseholdStatistics logs in and opens the screen, and tap clicks a row's type item. rows
 * polls until the first row's name matches and then formats every row. adapter unwraps a
 * HeaderViewListAdapter.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewMoudleCollectionFragment;
import com.aldelin.sgcp.android.framework.BaseWebView;
import com.aldelin.sgcp.bean.StatisticsBaseInfoAddCountVo;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class BasicDataMoudleStatisticsActivityTest extends MainScreenTestCase {

	/** Opens 户籍人口 of the collection tab as a leader of the whole area. */
	static BasicDataMoudleStatisticsActivity openHouseholdStatistics(MainScreenTestCase test, String user,
			String password) throws Exception {
		GuidanceByTabActivity main = test.mainAs(user, password);
		test.tab(main, 1, NewMoudleCollectionFragment.class);
		ListView groups = (ListView) main.findViewById(R.id.newmoudle_listView);
		// Builds the first group's row view to reach its grid, then clicks the grid's first item,
		// which opens the statistics screen.
		GridView people = (GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.newmoudle_item_gridViewId);
		people.performItemClick(null, 0, 0);
		return test.open(BasicDataMoudleStatisticsActivity.class);
	}

	@Test
	public void drillsDownByOrgAndBackUp() throws Exception {
		// This-month and today counts depend on the run date, so two records carry today's date in
		// the stored createDate format.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		clear("basicData");
		// Three household records: two dated today in different orgs and one long past. The
		// actualHouse record is of another type and must not be counted.
		record("basicData", "type", "householdStaff", "orgId", "1111", "createDate", today);
		record("basicData", "type", "householdStaff", "orgId", "1112", "createDate", "2020-01-05");
		record("basicData", "type", "householdStaff", "orgId", "1211", "createDate", today);
		record("basicData", "type", "actualHouse", "orgId", "1111", "createDate", today);
		BasicDataMoudleStatisticsActivity stats = openHouseholdStatistics(this, "admin", "admin123");
		assertEquals("人员总数", ((TextView) stats.findViewById(R.id.allCount)).getText().toString());
		ListView list = ((PullToRefreshListView) stats.findViewById(R.id.population_statistic_refreshlist)).getRefreshableView();
		// Each row reads name, all, this month, today. The first org has two records, one of them
		// from today, giving 2 1 1. The total row sums the rows to 3 2 2.
		assertEquals(Arrays.asList("东城街道 2 1 1", "西城街道 1 1 1", "合计 3 2 2"), rows(list, "东城街道"));

		tap(list, 0);
		assertEquals(Arrays.asList("和平社区 2 1 1", "友谊社区 0 0 0", "合计 2 1 1"), rows(list, "和平社区"));
		// The return menu item goes up one level, and the first-level rows must come back.
		shadowOf(stats).clickMenuItem(R.id.issue_menu_return);
		assertEquals(Arrays.asList("东城街道 2 1 1", "西城街道 1 1 1", "合计 3 2 2"), rows(list, "东城街道"));

		tap(list, 0);
		// Awaited only so the second-level rows are loaded before the next tap.
		rows(list, "和平社区");
		tap(list, 0);
		assertEquals(Arrays.asList("和平社区第一网格 1 1 1", "和平社区第二网格 1 0 0", "合计 2 1 1"), rows(list, "和平社区第一网格"));
		// Tapping a row at the lowest level leaves for a web page. The started intent carries the
		// page path and the selected orgs, two here, and the statistics screen finishes.
		tap(list, 0);
		Intent web = waitStarted(BaseWebView.class);
		assertEquals("/mobile/basicData/householdStaff.html", web.getStringExtra("path"));
		assertEquals(2, ((List<?>) web.getSerializableExtra("selectOrg")).size());
		assertTrue(stats.isFinishing());
	}

	static void tap(ListView list, int row) {
		// Builds the row view through the adapter and clicks its type item, so the row does not
		// need to be laid out in the list.
		list.getAdapter().getView(row, null, list).findViewById(R.id.statisticsTypeItemId).performClick();
	}

	/** The rows as "name all month today", once the first row is the one expected. */
	static List<String> rows(final ListView list, final String first) throws Exception {
		// Polls until the list has rows and the first one has the expected name. That shows the
		// reply for the new level has replaced the old rows.
		waitFor("rows from " + first, new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = adapter(list);
				return adapter.getCount() > 0
						&& first.equals(((StatisticsBaseInfoAddCountVo) adapter.getItem(0)).getStatisticsType());
			}
		});
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = adapter(list);
		for (int i = 0; i < adapter.getCount(); i++) {
			StatisticsBaseInfoAddCountVo row = (StatisticsBaseInfoAddCountVo) adapter.getItem(i);
			rows.add(row.getStatisticsType() + " " + row.getAllCount() + " " + row.getThisMonthCount() + " "
					+ row.getTodayAddCount());
		}
		return rows;
	}

	static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// The pull-to-refresh list wraps its adapter when header views are present. Unwrapping
		// keeps item index 0 on the first data row.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}
}
