/*
 * Tests the grid worker ranking, the jurisdiction ranking, and the manual score screen opened from
 * a ranking row. scores stores fixed assessments for the current month and for January of this
 * year. The expected ranks therefore depend on whether the test runs in January, when all four
 * records fall in the current month. rows and the jurisdiction poll read items through the
 * unwrapped adapter. attachPicture feeds a file back as the image picker's result, and last reads
 * the newest record of a server collection.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.NewAreaSurveyMoudleFragment;
import com.aldelin.sgcp.bean.gridrank.GridRank;
import com.aldelin.sgcp.bean.jurisdictionrank.JurisdictionRank;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

public class GridRankActivityTest extends MainScreenTestCase {
	/**
	 * The current month as yyyy-MM, fixed when the class loads. Other tests use it to store this
	 * month's records.
	 */
	static final String MONTH = new SimpleDateFormat("yyyy-MM").format(new Date());

	/** The grid worker ranking of the home page, with the scores below. */
	GridRankActivity openRanking(String user, String password) throws Exception {
		scores();
		GuidanceByTabActivity main = mainAs(user, password);
		tab(main, 0, NewAreaSurveyMoudleFragment.class);
		main.findViewById(R.id.ll_grid_rank).performClick();
		return open(GridRankActivity.class);
	}

	/** This month: wangge01 5, wangge03 8 - 2; January: wangge02 9. */
	static void scores() {
		clear("assessments");
		record("assessments", "userName", "wangge01", "yearMonth", MONTH, "score", "5");
		record("assessments", "userName", "wangge03", "yearMonth", MONTH, "score", "8");
		record("assessments", "userName", "wangge03", "yearMonth", MONTH, "score", "-2");
		// January of the current year, built with Calendar so that it equals MONTH when the run
		// month is January.
		record("assessments", "userName", "wangge02", "yearMonth", Calendar.getInstance().get(Calendar.YEAR) + "-01",
				"score", "9");
	}

	@Test
	public void rankingRowOpensTheManualScoreWithAttachment() throws Exception {
		GridRankActivity rank = openRanking("shequ01", "123456");
		ListView list = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh)).getRefreshableView();
		// In January the score of 9 also counts, so wangge02 leads. In other months wangge02 has 0
		// and wangge03 leads with 8 - 2 = 6.
		boolean january = MONTH.endsWith("-01");
		assertEquals(january ? Arrays.asList("1 wangge02 9.0", "2 wangge03 6.0", "3 wangge01 5.0")
				: Arrays.asList("1 wangge03 6.0", "2 wangge01 5.0", "3 wangge02 0.0"), rows(list, 3));

		// Item positions include header views, so headers + 1 is the second data row: wangge01
		// normally, wangge03 in January.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = waitStarted(AssessmentDetailActivity.class);
		// The intent carries the period with an underscore in place of the dash.
		assertEquals(MONTH.replace('-', '_'), detail.getStringExtra("year_month"));
		// The started detail screen is built from its own intent because Robolectric does not
		// launch it.
		AssessmentDetailActivity operation = org.robolectric.Robolectric.buildActivity(AssessmentDetailActivity.class, detail).setup().get();
		((android.support.v7.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		assertEquals("人工减分", operation.getSupportActionBar().getTitle().toString());
		((EditText) operation.findViewById(R.id.et_score)).setText("2");
		((EditText) operation.findViewById(R.id.et_reason)).setText("巡查记录缺失");
		attachPicture(operation);
		operation.findViewById(R.id.tv_commit).performClick();
		// Commit goes through the server; the screen finishes once saved and must return
		// RESULT_OK.
		waitFor("saved", new Callable<Boolean>() {
			public Boolean call() {
				return operation.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(operation).getResultCode());
		JsonObject saved = last("assessments");
		String worker = january ? "wangge03" : "wangge01";
		// A deduction entered as 2 is saved as score -2, for the worker of the clicked row and
		// this month.
		assertEquals(worker + " " + MONTH + " 人工减分 -2 巡查记录缺失", saved.get("userName").getAsString() + " "
				+ saved.get("yearMonth").getAsString() + " " + saved.get("project").getAsString() + " "
				+ saved.get("score").getAsString() + " " + saved.get("describe").getAsString());
		// The picture added by attachPicture is saved as one attachment.
		assertEquals(1, saved.getAsJsonArray("attachFiles").size());

		// A second row click opens a new detail screen, this time used for an addition.
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		final AssessmentDetailActivity add = org.robolectric.Robolectric.buildActivity(AssessmentDetailActivity.class,
				waitStarted(AssessmentDetailActivity.class)).setup().get();
		((android.support.v7.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
		idle();
		((EditText) add.findViewById(R.id.et_score)).setText("3");
		((EditText) add.findViewById(R.id.et_reason)).setText("协助调解");
		add.findViewById(R.id.tv_commit).performClick();
		waitFor("added", new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// An addition keeps its score positive.
		assertEquals("人工加分 3", last("assessments").get("project").getAsString() + " "
				+ last("assessments").get("score").getAsString());
	}

	/** Picking a period needs the period's permission: shequ01 has none, admin has all. */
	@Test
	public void pickingAPeriodNeedsItsPermission() throws Exception {
		GridRankActivity rank = openRanking("shequ01", "123456");
		ListView list = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh)).getRefreshableView();
		List<String> thisMonth = rows(list, 3);
		pickFirstMonth(rank);
		// shequ01 lacks the permission to pick a period, so a toast appears and the rows stay as
		// they were.
		assertEquals("没有对应权限,请添加权限后操作", ShadowToast.getTextOfLatestToast());
		assertEquals(thisMonth, rows(list, 3));

		rank = openRanking("admin", "admin123");
		list = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh)).getRefreshableView();
		rows(list, 3);
		pickFirstMonth(rank);
		// admin sees January's ranking, where wangge02 leads with 9.
		assertEquals("1 wangge02 9.0", rows(list, 3).get(0));
	}

	@Test
	public void jurisdictionRankingByTheMeanScoreOfTheirWorkers() throws Exception {
		scores();
		GuidanceByTabActivity main = mainAs("shequ01", "123456");
		tab(main, 0, NewAreaSurveyMoudleFragment.class);
		main.findViewById(R.id.ll_jurisdiction_rank).performClick();
		JurisdictionRankActivity rank = open(JurisdictionRankActivity.class);
		final ListView list = ((PullToRefreshListView) rank.findViewById(R.id.pull_refresh)).getRefreshableView();
		final List<String> rows = new ArrayList<String>();
		waitFor("2 rows", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = BasicDataMoudleStatisticsActivityTest.adapter(list);
				rows.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					JurisdictionRank row = (JurisdictionRank) adapter.getItem(i);
					rows.add(row.getRank() + " " + row.getOrganization().getOrgName() + " " + row.getScore());
				}
				return rows.size() == 2;
			}
		});
		// Each jurisdiction gets the mean score of its workers, e.g. 2.5 = (5 + 0) / 2. In January
		// the same grid gets 7 = (5 + 9) / 2.
		assertEquals(MONTH.endsWith("-01") ? Arrays.asList("1 和平社区第一网格 7.0", "2 和平社区第二网格 6.0")
				: Arrays.asList("1 和平社区第二网格 6.0", "2 和平社区第一网格 2.5"), rows);
	}

	/** Confirms the period picker at its first entries: January of this year. */
	static void pickFirstMonth(Activity rank) throws Exception {
		// The confirm control is found by its position in the dialog's content, so a layout change
		// in that dialog breaks this helper.
		rank.findViewById(R.id.ll_choose_date).performClick();
		Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
		idle();
	}

	/** The rows as "rank user score" once there are count of them. */
	static List<String> rows(final ListView list, final int count) throws Exception {
		final List<String> rows = new ArrayList<String>();
		waitFor(count + " rows", new Callable<Boolean>() {
			public Boolean call() {
				ListAdapter adapter = BasicDataMoudleStatisticsActivityTest.adapter(list);
				rows.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					GridRank rank = (GridRank) adapter.getItem(i);
					rows.add(rank.getRank() + " " + rank.getGridUserName() + " " + rank.getScore());
				}
				return rows.size() == count;
			}
		});
		return rows;
	}

	/** Adds a picture to the attachment view as the album picker returns it. */
	void attachPicture(Activity activity) throws Exception {
		// Writes a small file into the cache dir so the path handed back exists.
		File picture = new File(activity.getCacheDir(), "proof.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		activity.findViewById(R.id.attachment_icon_image).performClick();
		ListView options = findList((ViewGroup) latestDialog().getWindow().getDecorView());
		// Option 1 of the attachment dialog starts the image scan screen. Its result is then
		// delivered by hand, with the path under return_image_path.
		options.performItemClick(null, 1, 1);
		Intent scan = waitStarted(ImageScanActivity.class);
		shadowOf(activity).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("return_image_path", new ArrayList<String>(Arrays.asList(picture.getPath()))));
		idle();
	}

	static ListView findList(ViewGroup group) {
		// Depth-first; returns the first ListView found, or null when the tree has none.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof ListView)
				return (ListView) group.getChildAt(i);
			if (group.getChildAt(i) instanceof ViewGroup) {
				ListView found = findList((ViewGroup) group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static JsonObject last(String collection) {
		// Reads under the store's monitor, the same one the dispute test holds to hold back server
		// work. An empty collection makes get fail with an index error.
		synchronized (AppServer.store()) {
			List<JsonObject> records = AppServer.store().collection(collection);
			return records.get(records.size() - 1);
		}
	}
}
