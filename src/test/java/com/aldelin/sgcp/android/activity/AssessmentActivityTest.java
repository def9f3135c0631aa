/*
 * Checks that the month assessment link on the first tab lists only the logged-in worker's items
 * for the current month. Four records are stored, and only two of them match both the user and
 * GridRankActivityTest.MONTH. The list is read through the unwrapped adapter until it holds
 * exactly two rows, and those rows are then compared in order.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewAreaSurveyMoudleFragment;
import com.aldelin.sgcp.bean.myassess.Assessment;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class AssessmentActivityTest extends MainScreenTestCase {

	@Test
	public void monthScoreOpensTheMonthsAssessmentItems() throws Exception {
		clear("assessments");
		record("assessments", "userName", "wangge01", "yearMonth", GridRankActivityTest.MONTH, "project", "事件上报",
				"score", "5", "describe", "按时上报", "createDate", "2020-01-01");
		record("assessments", "userName", "wangge01", "yearMonth", GridRankActivityTest.MONTH, "project", "人工减分",
				"score", "-2", "describe", "巡查记录缺失", "createDate", "2020-01-02");
		// Same user but a different month, so this record must be filtered out.
		record("assessments", "userName", "wangge01", "yearMonth", "2020-01", "project", "走访", "score", "3");
		// Current month but a different user, so this record must also be filtered out.
		record("assessments", "userName", "wangge02", "yearMonth", GridRankActivityTest.MONTH, "project", "走访", "score", "3");
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 0, NewAreaSurveyMoudleFragment.class);
		main.findViewById(R.id.tv_monthassessment).performClick();
		AssessmentActivity assessment = open(AssessmentActivity.class);
		final ListView list = ((PullToRefreshListView) assessment.findViewById(R.id.assessment_list)).getRefreshableView();
		final List<String> rows = new ArrayList<String>();
		// The rows are rebuilt on every poll because the list fills only after the server reply.
		// The wait ends once exactly two rows are present.
		waitFor("items", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = BasicDataMoudleStatisticsActivityTest.adapter(list);
				rows.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					Assessment item = (Assessment) adapter.getItem(i);
					rows.add(item.getProject() + " " + item.getScore() + " " + item.getDescribe());
				}
				return rows.size() == 2;
			}
		});
		// The row with the later createDate comes first, so the list is not in ascending creation
		// order.
		assertEquals(Arrays.asList("人工减分 -2 巡查记录缺失", "事件上报 5 按时上报"), rows);
	}
}
