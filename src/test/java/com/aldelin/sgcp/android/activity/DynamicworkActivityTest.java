/*
 * Tests the work news list on the first tab. The level spinner in the custom bar switches the
 * list, and a row opens its detail inside the same screen. The info-progress link opens the same
 * activity with other content. firstTitle polls the unwrapped adapter until the first item has the
 * expected title. attachments counts the items of the first adapter view found in a view tree.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewAreaSurveyMoudleFragment;
import com.aldelin.sgcp.bean.JobContent;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import org.junit.Test;

import java.util.concurrent.Callable;

public class DynamicworkActivityTest extends MainScreenTestCase {

	@Test
	public void workNewsByLevelAndTheirDetail() throws Exception {
		GuidanceByTabActivity main = mainAs("shequ01", "123456");
		tab(main, 0, NewAreaSurveyMoudleFragment.class);
		main.findViewById(R.id.tv_dynamic_work_more).performClick();
		final DynamicworkActivity work = open(DynamicworkActivity.class);
		ListView list = ((PullToRefreshListView) work.findViewById(R.id.dynamicwork_list)).getRefreshableView();
		firstTitle(list, "开展冬季消防安全大检查");
		Spinner level = (Spinner) work.getSupportActionBar().getCustomView().findViewById(R.id.moodlog_spinner);
		// Level index 1 shows a different first item, and going back to index 0 must restore the
		// first list.
		level.setSelection(1);
		idle();
		firstTitle(list, "第一网格入户走访");
		level.setSelection(0);
		idle();
		firstTitle(list, "开展冬季消防安全大检查");

		list.performItemClick(null, 0, 0);
		// The detail replaces the list inside the same activity, so the wait is for the title view
		// to become an InputView.
		waitFor("detail", new Callable<Boolean>() {
			public Boolean call() {
				return work.findViewById(R.id.dynamicwork_title) instanceof InputView;
			}
		});
		assertEquals("开展冬季消防安全大检查", ((InputView) work.findViewById(R.id.dynamicwork_title)).getContent());
		assertEquals("和平社区", ((InputView) work.findViewById(R.id.dynamicwork_org)).getContent());
		// The detail's attachment view must hold exactly one item.
		assertEquals(1, attachments((ViewGroup) work.findViewById(R.id.dynamicwork_attachment_view)));

		main.findViewById(R.id.tv_info_progress_more).performClick();
		DynamicworkActivity info = open(DynamicworkActivity.class);
		firstTitle(((PullToRefreshListView) info.findViewById(R.id.dynamicwork_list)).getRefreshableView(), "社区基础数据核查");
	}

	/** Waits until the first row is the work named. */
	static void firstTitle(final ListView list, final String title) throws Exception {
		waitFor("first row " + title, new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = BasicDataMoudleStatisticsActivityTest.adapter(list);
				return adapter.getCount() > 0 && title.equals(((JobContent) adapter.getItem(0)).getJobContentTitle());
			}
		});
	}

	static int attachments(ViewGroup group) {
		// Depth-first over the children: the first AdapterView found gives its adapter's count. A
		// subtree returning -1 has none, so the search moves on to the next child.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof AdapterView)
				return ((AdapterView<?>) group.getChildAt(i)).getAdapter().getCount();
			if (group.getChildAt(i) instanceof ViewGroup) {
				int found = attachments((ViewGroup) group.getChildAt(i));
				if (found >= 0)
					return found;
			}
		}
		// -1 rather than 0, so an empty attachment list can be told apart from having no list at
		// all.
		return -1;
	}
}
