/*
 * Drives the issue list screens as a user would, through the home page links, the action bar's
 * year picker, search dialog and type spinner, and the list adapter's paging, then checks the
 * titles each list shows. Each test reaches a list through the helpers of IssueTestCase and reads
 * it back with rows(). rows() waits until the first row holds the expected title, so an assertion
 * runs only after the reload it follows has answered. The third test relies on the screen keeping
 * the picked year when the spinner switches lists.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.android.adapter.IssueAdapter;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class IssueFragmentTest extends IssueTestCase {

	/** The grid worker's to-do list of this year, of 2021 and before, searched; the done and finished lists. */
	@Test
	public void listsOfTheGridWorker() throws Exception {
		GuidanceByTabActivity main = home("wangge01");
		// issues() taps the home link, pauses main (the screen shown before) and opens the
		// IssueActivity that was started.
		IssueActivity issues = issues(main, main, R.id.layout_todo);
		ListView list = list(issues, R.id.issue_list);
		// rows() waits for this title in the first row, so the list must be ordered with it on
		// top; the assert then checks every row.
		assertEquals(Arrays.asList("垃圾清运不及时", "楼道堆放杂物"), rows(list, R.id.issue_title, "垃圾清运不及时"));

		bar(issues, R.id.year_pick).performClick();
		RecyclerView years = (RecyclerView) latestDialog().findViewById(R.id.bottom_recyclerView);
		// A view holder is created and bound here directly instead of being found among laid-out
		// children; getItemCount() - 1 binds it to the last year entry, which the test comment
		// gives as 2021 and before.
		RecyclerView.ViewHolder last = years.getAdapter().createViewHolder(years, 0);
		years.getAdapter().bindViewHolder(last, years.getAdapter().getItemCount() - 1);
		last.itemView.findViewById(R.id.ll_item).performClick();
		assertEquals(Arrays.asList("旧年遗留纠纷"), rows(list, R.id.issue_title, "旧年遗留纠纷"));

		bar(issues, R.id.moodlog_searchId).performClick();
		Dialog search = latestDialog();
		// The name field sits inside the dialog's content layout; the text matches only one to-do
		// title, so the filtered list is expected to keep that single row.
		type(search.findViewById(R.id.dialog_content_layout), R.id.dialog_issuename, "杂物");
		search.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("楼道堆放杂物"), rows(list, R.id.issue_title, "楼道堆放杂物"));

		// The done list opens from the issues screen, which is paused first, as the system would
		// pause it before the new activity.
		IssueActivity done = issues(main, issues, R.id.layout_done);
		assertEquals(Arrays.asList("邻里噪音纠纷"), rows(list(done, R.id.issue_list), R.id.issue_title, "邻里噪音纠纷"));
		IssueActivity finished = issues(main, done, R.id.layout_finish);
		assertEquals(Arrays.asList("路灯损坏"), rows(list(finished, R.id.issue_list), R.id.issue_title, "路灯损坏"));
	}

	/** The issue module of the workbench switches lists with its type spinner; a leader's home page opens the exam list. */
	@Test
	public void typeSpinnerAndExamList() throws Exception {
		IssueActivity issues = module(mainAs("wangge01", "123456"), "事件处理", IssueActivity.class);
		ListView list = list(issues, R.id.issue_list);
		// Only waits for the first load, so the spinner switch below is not overtaken by it.
		rows(list, R.id.issue_title, "垃圾清运不及时");
		Spinner types = (Spinner) bar(issues, R.id.moodlog_spinner);
		// The listener is called directly instead of opening the drop-down; position 1 is expected
		// to give the done list and position 2 the finished list.
		types.getOnItemSelectedListener().onItemSelected(types, null, 1, 1);
		assertEquals(Arrays.asList("邻里噪音纠纷"), rows(list, R.id.issue_title, "邻里噪音纠纷"));
		types.getOnItemSelectedListener().onItemSelected(types, null, 2, 2);
		assertEquals(Arrays.asList("路灯损坏"), rows(list, R.id.issue_title, "路灯损坏"));

		// From a leader's home page, this link is expected to open a list holding the finished
		// title.
		IssueActivity exam = openIssues("shequ01", R.id.tv_propaganda_case_more);
		assertEquals(Arrays.asList("路灯损坏"), rows(list(exam, R.id.issue_list), R.id.issue_title, "路灯损坏"));
	}

	/** The year picked stays when the type spinner switches lists: the finished list of 2021 and before, not of this year. */
	@Test
	public void switchedListKeepsThePickedYear() throws Exception {
		// Two extra finished records, one dated 2020 and one dated 2026; after the switch only the
		// 2020 one may show, by its date-based title.
		issue("2020-05-01", true, "9104", false, "1111");
		issue("2026-12-01", true, "9104", false, "1111");
		IssueActivity issues = module(mainAs("wangge01", "123456"), "事件处理", IssueActivity.class);
		ListView list = list(issues, R.id.issue_list);
		rows(list, R.id.issue_title, "垃圾清运不及时");
		bar(issues, R.id.year_pick).performClick();
		RecyclerView years = (RecyclerView) latestDialog().findViewById(R.id.bottom_recyclerView);
		RecyclerView.ViewHolder last = years.getAdapter().createViewHolder(years, 0);
		years.getAdapter().bindViewHolder(last, years.getAdapter().getItemCount() - 1);
		last.itemView.findViewById(R.id.ll_item).performClick();
		rows(list, R.id.issue_title, "旧年遗留纠纷");

		Spinner types = (Spinner) bar(issues, R.id.moodlog_spinner);
		// Seeing only the 2020 record shows that the picked year range was applied to the new
		// list.
		types.getOnItemSelectedListener().onItemSelected(types, null, 2, 2);
		assertEquals(Arrays.asList("事件2020-05-01"), rows(list, R.id.issue_title, "事件2020-05-01"));
	}

	/** Ten rows a page, newest first; the next page comes when the list is scrolled to its end; a pull reloads the list. */
	@Test
	public void pagesOfTenAndPullToRefresh() throws Exception {
		// Eleven to-do records dated the 1st to the 11th, which with the two to-do titles already
		// there makes thirteen rows, more than one page.
		for (int i = 1; i <= 11; i++) {
			issue(String.format("2026-12-%02d", i), false, "9101", false, "1111");
		}
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		ListView list = list(issues, R.id.issue_list);
		// First page of ten rows, newest first, so the record of the 11th heads it.
		assertEquals(10, rows(list, R.id.issue_title, "事件2026-12-11").size());
		final IssueAdapter pages = (IssueAdapter) adapter(list);
		// loadNextPage is called directly instead of scrolling; the wait ends when all thirteen
		// rows are in the adapter.
		pages.loadNextPage();
		waitFor("page 2", new Callable<Boolean>() {
			public Boolean call() {
				return pages.getCount() == 13;
			}
		});
		// Rows 10 to 12: the oldest added record, then the two older titles.
		assertEquals(Arrays.asList("事件2026-12-01", "垃圾清运不及时", "楼道堆放杂物"), rows(list, R.id.issue_title, "事件2026-12-11").subList(10, 13));

		// A newer record is added after the first load; the pull reloads only the first page, so
		// it again holds ten rows, now headed by the new record.
		issue("2026-12-18", false, "9101", false, "1111");
		((PullToRefreshListView) issues.findViewById(R.id.issue_list)).scrollHeaderAndRefresh();
		assertEquals(10, rows(list, R.id.issue_title, "事件2026-12-18").size());
	}
}
