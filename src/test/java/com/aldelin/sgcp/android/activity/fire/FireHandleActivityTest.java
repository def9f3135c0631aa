/*
 * Exercises the hazard-handling workflow on records created by seedRecord. In the first test, one
 * record goes from grid worker to community and back, with its stored status checked after each
 * step. The other tests show which step buttons each status offers and enforce the rule that a
 * recheck date cannot be earlier than today. titles polls the tab titles, detail taps the first
 * to-do row and shows the screen it starts, and waitText polls a text field. buttons collects the
 * visible step buttons' text in the order of BUTTONS and compares the whole list, so both order
 * and absence count.
 */
package com.aldelin.sgcp.android.activity.fire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.bean.fire.FireHandleDetailBean;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class FireHandleActivityTest extends FireTestCase {
	/**
	 * The order of this array is the order buttons() reports visible buttons in, and so the order
	 * the expected lists use.
	 */
	private static final int[] BUTTONS = { R.id.tv_fire_handle_instant, R.id.tv_fire_handle_limit,
			R.id.tv_fire_handle_check_again, R.id.tv_fire_handle_check_replay, R.id.tv_fire_handle_check_report,
			R.id.tv_fire_handle_check_complete };

	@Test
	public void aHazardRecordGoesThroughItsSteps() throws Exception {
		// Status 0, handled by org 1111: a new record waiting for its first step.
		JsonObject record = seedRecord(0, "1111");
		FireHandleActivity grid = openModule("wangge01", "隐患处理", FireHandleActivity.class);
		// titles compares only as many tabs as it is given, starting from the first.
		titles(grid, "待办(1)", "已办(0)", "已办结(0)");
		FireHandleDetailActivity detail = detail(grid);
		buttons(detail, "立即整改", "限期整改");

		click(detail, R.id.tv_fire_handle_limit);
		// The rectification deadline is set to three days from today before the step is confirmed.
		pickDate(3);
		confirm();
		waitToast("提交成功");
		waitText(detail, R.id.tv_fire_handle_reform_title, "火灾隐患限时整改告知书");
		// A limited rectification moves the record to status 2 and adds the recheck step.
		assertEquals(2, status(record));
		buttons(detail, "立即整改", "限期整改", "复查");

		click(detail, R.id.tv_fire_handle_check_again);
		FireHandleAgainActivity again = showStarted(detail, FireHandleAgainActivity.class);
		// Only the first hazard is marked as rectified; the confirm dialog this opens is accepted
		// next.
		row((RecyclerView) again.findViewById(R.id.rv_check_again), 0).findViewById(R.id.ll_item_fire_again).performClick();
		confirm();
		click(again, R.id.tv_check_again_save);
		waitToast("保存成功");
		assertEquals(7, status(record));
		// The result is delivered by hand so the detail reloads and shows the recheck notice.
		shadowOf(detail).receiveResult(again.getIntent(), FireHandleDetailActivity.REFRESH_RESULT_CODE, null);
		waitText(detail, R.id.tv_fire_handle_again_title, "复查通知书");
		buttons(detail, "立即整改", "限期整改", "复查", "上报");

		click(detail, R.id.tv_fire_handle_check_report);
		confirm();
		waitToast("办结成功");
		// Reporting moves the record to status 4, where it becomes the community's to-do.
		assertEquals(4, status(record));

		FireHandleActivity community = openModule("shequ01", "隐患处理", FireHandleActivity.class);
		titles(community, "待办(1)", "已办(0)", "已办结(0)");
		detail = detail(community);
		buttons(detail, "回复");
		click(detail, R.id.tv_fire_handle_check_replay);
		// The reply dialog belongs to a DialogFragment, so it is reached through the fragment
		// manager.
		Dialog reply = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("")).getDialog();
		((EditText) reply.findViewById(R.id.et_dialog_replay)).setText("请尽快整改电气线路");
		reply.findViewById(R.id.tv_dialog_replay_confirm).performClick();
		waitToast("办结成功");
		// The reply sets status 5, which returns the record to the grid.
		assertEquals(5, status(record));

		// back at the grid, with another of its workers
		grid = openModule("wangge02", "隐患处理", FireHandleActivity.class);
		titles(grid, "待办(1)", "已办(0)", "已办结(0)");
		detail = detail(grid);
		buttons(detail, "复查", "上报", "办结");
		final RecyclerView history = (RecyclerView) detail.findViewById(R.id.rv_fire_handle_progress);
		// Five steps are expected: registration, limited rectification, recheck, report and reply.
		// Row 0 holding the reply shows the history is listed newest first.
		waitFor("5 steps", new Callable<Boolean>() {
			public Boolean call() {
				return history.getAdapter().getItemCount() == 5;
			}
		});
		assertEquals("回复：请尽快整改电气线路", ((TextView) row(history, 0).findViewById(R.id.tv_item_fire_progress_content)).getText().toString());
		click(detail, R.id.tv_fire_handle_check_complete);
		confirm();
		waitToast("办结成功");
		// Completing the record sets status 6 and removes it from the to-do tab.
		assertEquals(6, status(record));
		shadowOf(grid).receiveResult(detail.getIntent(), FireHandleDetailActivity.REFRESH_RESULT_CODE, null);
		titles(grid, "待办(0)");
	}

	/** The steps a to-do record offers by status; a record that is not a to-do offers none. */
	@Test
	public void theDetailOffersTheStepsOfItsStatus() throws Exception {
		loginAs("wangge01", "123456");
		// The list is indexed by status 0 to 7. Status 6, completed, offers no steps.
		List<List<String>> expected = Arrays.asList(Arrays.asList("立即整改", "限期整改"),
				Arrays.asList("立即整改", "限期整改", "复查"), Arrays.asList("立即整改", "限期整改", "复查"),
				Arrays.asList("立即整改", "限期整改", "复查", "上报", "办结"), Arrays.asList("回复"),
				Arrays.asList("复查", "上报", "办结"), Arrays.<String>asList(),
				Arrays.asList("立即整改", "限期整改", "复查", "上报"));
		for (int status = 0; status < 8; status++) {
			// Each status gets a fresh record, so no earlier step affects the buttons shown.
			JsonObject record = seedRecord(status, "1111");
			// A null from means there is no starting screen to pause; show still pauses the
			// screens shown before.
			FireHandleDetailActivity detail = show(null, FireHandleDetailActivity.class, new Intent()
					.putExtra("id", record.get("id").getAsString()).putExtra("from", "待办")
					.putExtra("stepId", record.get("stepId").getAsString()));
			waitText(detail, R.id.edt_fire_handle_name, "百货商店");
			buttons(detail, expected.get(status).toArray(new String[0]));
			// The rectification section appears from status 1 and the recheck section from status
			// 3. For example, at status 2 only the first is visible.
			assertEquals(status > 0, detail.findViewById(R.id.ll_fire_handle_reform).getVisibility() == View.VISIBLE);
			assertEquals(status > 2, detail.findViewById(R.id.ll_fire_handle_reCheck).getVisibility() == View.VISIBLE);
		}
		JsonObject instant = seedRecord(0, "1111");
		FireHandleDetailActivity now = show(null, FireHandleDetailActivity.class, new Intent()
				.putExtra("id", instant.get("id").getAsString()).putExtra("from", "待办")
				.putExtra("stepId", instant.get("stepId").getAsString()));
		waitText(now, R.id.edt_fire_handle_name, "百货商店");
		click(now, R.id.tv_fire_handle_instant);
		confirm();
		waitToast("提交成功");
		// Immediate rectification moves a status-0 record to status 1.
		assertEquals(1, status(instant));
		JsonObject done = seedRecord(3, "1111");
		FireHandleDetailActivity detail = show(null, FireHandleDetailActivity.class, new Intent()
				.putExtra("id", done.get("id").getAsString()).putExtra("from", "已办"));
		waitText(detail, R.id.edt_fire_handle_name, "百货商店");
		buttons(detail);
	}

	/** The recheck date is today or later; the hazards not marked rectified stay open. */
	@Test
	public void theRecheckDateIsTodayOrLater() throws Exception {
		loginAs("wangge01", "123456");
		JsonObject record = seedRecord(1, "1111");
		List<FireHandleDetailBean.TroublesBean> troubles = new ArrayList<FireHandleDetailBean.TroublesBean>();
		for (String id : new String[] { "91", "92" }) {
			FireHandleDetailBean.TroublesBean trouble = new FireHandleDetailBean.TroublesBean();
			trouble.setId(id);
			trouble.setDisplayName("隐患" + id);
			troubles.add(trouble);
		}
		FireHandleAgainActivity again = show(null, FireHandleAgainActivity.class, new Intent()
				.putExtra("id", record.get("id").getAsString()).putExtra("troublesList", (java.io.Serializable) troubles)
				.putExtra("name", "百货商店"));
		TextView date = (TextView) again.findViewById(R.id.tv_check_again_date);
		String today = day(0);
		assertEquals(today, date.getText().toString());
		date.performClick();
		// Yesterday is rejected, and the field keeps today's date.
		pickDate(-1);
		assertEquals("复查时间只能选择当天及以后的日期", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(today, date.getText().toString());
		date.performClick();
		pickDate(2);
		assertEquals(day(2), date.getText().toString());
		click(again, R.id.tv_check_again_save);
		waitToast("保存成功");
		synchronized (AppServer.store()) {
			// The stored recheck date uses the same yyyy-MM-dd form as the field on screen.
			assertEquals(day(2), record.get("recheckDate").getAsString());
		}
		// Saving the recheck moves this status-1 record to status 7.
		assertEquals(7, status(record));
	}

	private static String day(int days) {
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls over into the next month or year, so two days after the last day of a
		// month is the second of the next.
		day.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	/** Waits for the tab titles with their counts. */
	private static void titles(final FireHandleActivity handle, final String... titles) throws Exception {
		waitFor(Arrays.toString(titles), new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < titles.length; i++) {
					// Any tab whose title does not match yet makes this poll return false, so the
					// wait continues.
					if (!titles[i].equals(handle.mTabFireHandle.getTitleView(i).getText().toString())) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Taps the first to-do row and shows the detail it opens, once loaded. */
	private FireHandleDetailActivity detail(FireHandleActivity handle) throws Exception {
		for (Fragment fragment : handle.getSupportFragmentManager().getFragments()) {
			// The fragment whose position argument is 0 is the to-do tab; its first data row comes
			// after the list's headers.
			if (fragment.getArguments().getInt("position") == 0) {
				ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.listView_fire_handle)).getRefreshableView();
				list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
			}
		}
		// showStarted takes the next intent started for a result by the list screen, which is the
		// one the row tap started.
		FireHandleDetailActivity detail = showStarted(handle, FireHandleDetailActivity.class);
		waitText(detail, R.id.edt_fire_handle_name, "百货商店");
		return detail;
	}

	private static void waitText(final FireHandleDetailActivity detail, final int id, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) detail.findViewById(id)).getText().toString());
			}
		});
	}

	/** The step buttons shown, by their text. */
	private static void buttons(FireHandleDetailActivity detail, String... shown) {
		List<String> visible = new ArrayList<String>();
		for (int id : BUTTONS) {
			TextView button = (TextView) detail.findViewById(id);
			// Only visible buttons count; hidden or gone ones are left out of the list.
			if (button.getVisibility() == View.VISIBLE) {
				visible.add(button.getText().toString());
			}
		}
		assertEquals(Arrays.asList(shown), visible);
	}
}
