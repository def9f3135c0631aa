/*
 * Checks the first tab of the main screen for two kinds of user. For a grid worker it fills the
 * test server store with basic data, assessments and issues, waits for the counts and score sums
 * to appear, and follows each link to the screen and extra it starts. For a community leader it
 * checks the lists of work news, progress and issues, the banner dots and pictures, and the rank
 * section. A third test recreates the activity while a reply is still queued and checks that a new
 * instance replaces the old one.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.AreaSurveyMoudleActivity;
import com.aldelin.sgcp.android.activity.AssessmentActivity;
import com.aldelin.sgcp.android.activity.DynamicworkActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.android.activity.JurisdictionRankActivity;
import com.aldelin.sgcp.server.Store;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NewAreaSurveyMoudleFragmentTest extends MainScreenTestCase {

	@Test
	public void gridWorkerSeesTheGridCountsIssueCountsAndScores() throws Exception {
		// Today's date and its yyyy-MM prefix put the new assessments in the current month and
		// year, and the 2020-01 score falls outside both.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String month = today.substring(0, 7);
		// Only org 1111 counts: two householdStaff rows (the 2020 one is still counted, since the
		// count expected is 2), one floatingPopulation and one rentalHouse; the 1112 row belongs
		// to another grid.
		clear("basicData");
		record("basicData", "type", "householdStaff", "orgId", "1111", "createDate", "2020-03-01");
		record("basicData", "type", "householdStaff", "orgId", "1111", "createDate", today);
		record("basicData", "type", "floatingPopulation", "orgId", "1111", "createDate", today).addProperty("rentalHouse", true);
		record("basicData", "type", "rentalHouse", "orgId", "1111", "createDate", today);
		record("basicData", "type", "householdStaff", "orgId", "1112", "createDate", today);
		// For wangge01 this month the scores sum to 4 + (-1) = 3, and the year gives the same 3;
		// the 2020-01 score of 9 and wangge02's 7 are left out.
		clear("assessments");
		record("assessments", "userName", "wangge01", "yearMonth", month, "score", "4");
		record("assessments", "userName", "wangge01", "yearMonth", month, "score", "-1");
		record("assessments", "userName", "wangge01", "yearMonth", "2020-01", "score", "9");
		record("assessments", "userName", "wangge02", "yearMonth", month, "score", "7");
		clear(Store.ISSUES);
		issue(today, false, "9101", false, "1111");
		issue(today, true, "9103", false, "1111");
		issue(today, false, "9103", false, "1112");
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 0, NewAreaSurveyMoudleFragment.class);

		// waitText polls until the background load has filled the count, so the plain reads that
		// follow see loaded values.
		waitText(main, R.id.householdStaffCountId, "2");
		assertEquals("和平社区第一网格", text(main, R.id.statisticsTypeId));
		assertEquals("1", text(main, R.id.floatingPopulationCountId));
		// A peopleCount of 3 is the two household rows plus the floating person, and a
		// rentalPeopleCount of 1 comes from that person's rentalHouse flag.
		assertEquals("3", text(main, R.id.peopleCountId));
		assertEquals("0", text(main, R.id.houseCountId));
		assertEquals("1", text(main, R.id.rentalHouseCountId));
		assertEquals("1", text(main, R.id.rentalPeopleCountId));
		// Scores get their own wait, because they may arrive after the basic data counts.
		waitText(main, R.id.tv_monthassessment, "3");
		assertEquals("3", text(main, R.id.tv_yearassessment));
		assertEquals("1", text(main, R.id.tv_todo));
		assertEquals("1", text(main, R.id.tv_finish));
		// The rank section stays hidden for this user, while the leader test expects it to be
		// visible.
		assertEquals(View.GONE, main.findViewById(R.id.rank_layout).getVisibility());

		// The first three links are checked with waitStarted directly; the rest go through opened,
		// which does the same click and then the wait.
		main.findViewById(R.id.layout_todo).performClick();
		assertEquals("todo", waitStarted(IssueActivity.class).getStringExtra("issueType"));
		main.findViewById(R.id.tv_quarterassessment).performClick();
		assertEquals("2", waitStarted(AssessmentActivity.class).getStringExtra("assessment_type"));
		main.findViewById(R.id.moreDataLayoutId).performClick();
		waitStarted(AreaSurveyMoudleActivity.class);
		assertEquals("done", opened(main, R.id.layout_done, IssueActivity.class, "issueType"));
		assertEquals("finish", opened(main, R.id.layout_finish, IssueActivity.class, "issueType"));
		// tv_more starts IssueActivity without an issueType extra, so getStringExtra gives null.
		assertEquals(null, opened(main, R.id.tv_more, IssueActivity.class, "issueType"));
		assertEquals("3", opened(main, R.id.tv_halfyear_assessment, AssessmentActivity.class, "assessment_type"));
		assertEquals("4", opened(main, R.id.tv_yearassessment, AssessmentActivity.class, "assessment_type"));
	}

	@Test
	public void leaderSeesTheWorkNewsIssuesAndPictures() throws Exception {
		clear(Store.ISSUES);
		issue("2026-12-01", false, "9101", false, "1111", "111");
		issue("2026-12-02", true, "9103", false, "1112");
		final GuidanceByTabActivity main = mainAs("shequ01", "123456");
		tab(main, 0, NewAreaSurveyMoudleFragment.class);
		// The work news list fills from a background load, so the test polls the adapter instead
		// of reading it at once.
		waitFor("work news", new Callable<Boolean>() {
			public Boolean call() {
				ListView work = (ListView) main.findViewById(R.id.list_dynamic_work);
				return work.getAdapter() != null && work.getAdapter().getCount() > 0;
			}
		});
		// The first issue appears in list_todo_event and the second in list_propaganda_case, each
		// item showing its issue's date.
		assertEquals("开展冬季消防安全大检查", ((ListView) main.findViewById(R.id.list_dynamic_work)).getAdapter().getItem(0));
		assertEquals("社区基础数据核查", ((ListView) main.findViewById(R.id.list_info_progress)).getAdapter().getItem(0));
		assertEquals("事件2026-12-01", ((ListView) main.findViewById(R.id.list_todo_event)).getAdapter().getItem(0));
		assertEquals("事件2026-12-02", ((ListView) main.findViewById(R.id.list_propaganda_case)).getAdapter().getItem(0));
		// dot_layout must hold two children, and this is checked before the banner pictures are
		// waited for.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.dot_layout)).getChildCount());
		// the pictures come from the server
		waitFor("banner", new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup banners = (ViewGroup) main.findViewById(R.id.cycle_viewPager);
				return banners.getChildCount() > 0 && ((ImageView) banners.getChildAt(0)).getDrawable() != null;
			}
		});
		assertEquals(View.VISIBLE, main.findViewById(R.id.rank_layout).getVisibility());

		main.findViewById(R.id.tv_dynamic_work_more).performClick();
		Intent work = waitStarted(DynamicworkActivity.class);
		assertEquals("dynmaic_work", work.getStringExtra("moduleType"));
		main.findViewById(R.id.ll_jurisdiction_rank).performClick();
		waitStarted(JurisdictionRankActivity.class);
		assertEquals("exam", opened(main, R.id.tv_propaganda_case_more, IssueActivity.class, "issueType"));
		// tv_todo_event_more passes an empty issueType, while tv_more in the first test passes
		// none at all.
		assertEquals("", opened(main, R.id.tv_todo_event_more, IssueActivity.class, "issueType"));
	}

	@Test
	public void aReplyThatArrivesAsTheScreenIsRecreatedIsDropped() throws Exception {
		GuidanceByTabActivity main = mainAs("shequ01", "123456");
		// Letting the screen's own start-up loads finish first leaves only the load started by
		// initCycleView pending.
		waitBackgroundWork();
		fragment(main.getSupportFragmentManager(), NewAreaSurveyMoudleFragment.class).initCycleView();
		// the load has its reply; its onPostExecute waits on the main looper ahead of the recreation
		final CountDownLatch loaded = new CountDownLatch(1);
		// The serial executor runs tasks in the order they were queued, so once this latch fires
		// the earlier load has finished and posted its result to the main looper.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				loaded.countDown();
			}
		});
		assertTrue(loaded.await(10, TimeUnit.SECONDS));
		// Recreating now puts the queued reply behind a new activity, and idle then delivers it.
		// The test fails if handling it throws, or if instance still points at the old screen.
		main.recreate();
		idle();
		assertNotSame(main, GuidanceByTabActivity.instance);
	}

	/** Taps the link; the extra of the screen it opens. */
	String opened(android.app.Activity main, int link, Class<?> screen, String extra) throws Exception {
		main.findViewById(link).performClick();
		return waitStarted(screen).getStringExtra(extra);
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Polls through waitFor until the TextView equals text, so a caller can then read related
	 * views filled by the same load.
	 */
	static void waitText(final android.app.Activity activity, final int id, final String text) throws Exception {
		waitFor("text " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(activity, id));
			}
		});
	}
}
