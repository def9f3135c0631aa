/*
 * Walks issues through their handling steps on IssueActivity (accept, give back, handle, report
 * with a copy, assign with a deadline, close) and checks both the screens and the records in
 * AppServer's store. Each step opens a row with openRow(), opens the handle screen from the action
 * bar, chooses an operation from a BaseDialog list and sends with the bar's search button;
 * handle() bundles those last steps. The static helpers here are also callable from other tests,
 * and attachPhoto and names come from IssueEditFragmentTest. Asserts on an issue read its logs
 * array, whose last element is the newest operation.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.DisputeSelectShowActivity;
import com.aldelin.sgcp.android.activity.DisputeTypeStaticActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.DiscoverIssueAttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class IssueHandleFragmentTest extends IssueTestCase {

	/**
	 * An issue the community assigned to the grid: accepted, given back with an opinion and a photo,
	 * then seen in the done list with its flow, the photo shown from the flow.
	 */
	@Test
	public void acceptsHandlesAndShowsTheFlow() throws Exception {
		GuidanceByTabActivity main = home("wangge01");
		IssueActivity todo = issues(main, main, R.id.layout_todo);
		openRow(todo, "垃圾清运不及时");
		// On an issue still waiting for acceptance, the add button opens the accept dialog,
		// prefilled with the accepting user's name.
		bar(todo, R.id.moodlog_addId).performClick();
		final Dialog accept = waitDialog(R.id.edit_accepter);
		assertEquals("李华", ((InputView) accept.findViewById(R.id.edit_accepter)).getText());
		accept.findViewById(R.id.ok).performClick();
		// The success toast marks the accept answer as handled before the row is opened again.
		waitToast("受理成功");

		openRow(todo, "垃圾清运不及时");
		View handle = handleScreen(todo);
		IssueEditFragmentTest.attachPhoto(todo, handle, "门牌.png");
		// Giving the issue back takes it off the to-do list, leaving the other title.
		handle(todo, handle, "回退", "非本网格事项");
		assertEquals(Arrays.asList("楼道堆放杂物"), rows(list(todo, R.id.issue_list), R.id.issue_title, "楼道堆放杂物"));

		IssueActivity done = issues(main, todo, R.id.layout_done);
		openRow(done, "垃圾清运不及时");
		bar(done, R.id.moodlog_processId).performClick();
		idle();
		ListView flow = (ListView) done.findViewById(R.id.issue_flow_list);
		// Four flow entries, newest first: give back, accept, assign and add; row 0 carries the
		// opinion as its message.
		assertEquals(4, flow.getAdapter().getCount());
		assertEquals("留言 ：非本网格事项", text(flow, 0, R.id.message));
		assertEquals(true, text(flow, 0, R.id.title).startsWith("李华 于") && text(flow, 0, R.id.title).endsWith("回退"));
		assertEquals(true, text(flow, 1, R.id.title).endsWith("受理"));
		assertEquals(true, text(flow, 2, R.id.title).startsWith("王芳 于") && text(flow, 2, R.id.title).endsWith("交办"));
		assertEquals(true, text(flow, 3, R.id.title).endsWith("新增"));
		// The give-back entry shows the attached photo's name; tapping it opens a dialog counting
		// one attachment.
		assertEquals("门牌.png", text(flow, 0, R.id.annex));
		flow.getAdapter().getView(0, null, flow).findViewById(R.id.annex).performClick();
		assertEquals("附件(1)", ((android.widget.TextView) latestDialog().findViewById(R.id.attachment_num_text)).getText().toString());
	}

	/**
	 * Flow attachments not on the device yet are downloaded once each: the redraw as the first one
	 * is saved starts no second download of the other.
	 */
	@Test
	public void flowAttachmentsAreDownloadedOnce() throws Exception {
		IssueActivity todo = openIssues("wangge01", R.id.layout_todo);
		openRow(todo, "楼道堆放杂物");
		View handle = handleScreen(todo);
		IssueEditFragmentTest.attachPhoto(todo, handle, "楼道.png");
		IssueEditFragmentTest.attachPhoto(todo, handle, "楼梯.png");
		handle(todo, handle, "办理", "已通知物业清理");
		openRow(todo, "楼道堆放杂物");
		bar(todo, R.id.moodlog_processId).performClick();
		idle();
		ListView flow = (ListView) todo.findViewById(R.id.issue_flow_list);
		final List<Runnable> downloads = new ArrayList<Runnable>();
		// Robolectric's paused AsyncTask shadow hands each task to this executor, which only
		// queues it, so the downloads can be run one at a time below.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable download) {
				downloads.add(download);
			}
		});
		flow.getAdapter().getView(0, null, flow).findViewById(R.id.annex).performClick();
		idle();
		// The tap queues one download per attachment not yet on the device: two.
		assertEquals(2, downloads.size());
		// Running the first download saves its file; the count staying at two shows the redraw
		// that follows did not queue the second file again.
		AsyncTask.SERIAL_EXECUTOR.execute(downloads.get(0));
		waitBackgroundWork();
		assertEquals(2, downloads.size());
		AsyncTask.SERIAL_EXECUTOR.execute(downloads.get(1));
		waitBackgroundWork();
		assertEquals(2, downloads.size());
		// After both downloads, both attachments are in the flow dialog's attachment view.
		assertEquals(2, ((DiscoverIssueAttachmentView) latestDialog()
				.findViewById(R.id.discover_issue_flow_dialog_attachment_viewId)).getAttachmentsList().size());
	}

	/** The operation must be chosen, report needs a host unit, every operation an opinion; handle, report with a copy and close. */
	@Test
	public void operations() throws Exception {
		IssueActivity todo = openIssues("wangge01", R.id.layout_todo);
		openRow(todo, "楼道堆放杂物");
		View handle = handleScreen(todo);
		bar(todo, R.id.moodlog_searchId).performClick();
		// Sending with no operation chosen only shows a tip; the next tip appears once an
		// operation is chosen but no opinion written.
		assertEquals("请选择操作类型!", ShadowToast.getTextOfLatestToast());
		choose(handle, "办理");
		bar(todo, R.id.moodlog_searchId).performClick();
		assertEquals("请填写操作意见!", ShadowToast.getTextOfLatestToast());
		handle(todo, handle, "办理", "已通知物业清理");
		JsonObject issue = AppServer.store().find(Store.ISSUES, "9301");
		// Handling leaves needDoOrgId at 1111; the report further down changes it to 111 on the
		// same object.
		assertEquals("1111", issue.get("needDoOrgId").getAsString());

		openRow(todo, "楼道堆放杂物");
		handle = handleScreen(todo);
		choose(handle, "上报");
		((InputViewWithMP3Recorder) handle.findViewById(R.id.iv_recorder)).setText("需社区协调");
		bar(todo, R.id.moodlog_searchId).performClick();
		// Report is refused without a host unit even though an opinion is already written.
		assertEquals("请选择主办单位", ShadowToast.getTextOfLatestToast());
		((InputView) handle.findViewById(R.id.host_unit)).getEditText().performClick();
		// Tapping the host unit field opens a BaseDialog list; pick() taps the row with that label
		// and throws if none matches.
		waitDialog(R.id.dialog_content_layout);
		pick("和平社区");
		handle.findViewById(R.id.cop_target).performClick();
		Dialog copies = waitDialog(R.id.unselected_listview);
		ListView others = (ListView) copies.findViewById(R.id.unselected_listview);
		// The first row of the unselected list is tapped to choose it as a copy target; after the
		// dialog is dismissed the choice is still sent, as the tellOrgIds check shows.
		others.getAdapter().getView(0, null, others).performClick();
		copies.dismiss();
		idle();
		bar(todo, R.id.moodlog_searchId).performClick();
		// The to-do list reloads after the report, with the other title on top.
		rows(list(todo, R.id.issue_list), R.id.issue_title, "垃圾清运不及时");
		// The report sets the host unit's id and needAccept; the newest log records the operation
		// as its description and the copy target in tellOrgIds.
		assertEquals("111", issue.get("needDoOrgId").getAsString());
		assertEquals(true, issue.get("needAccept").getAsBoolean());
		JsonObject report = last(issue);
		assertEquals("上报", report.get("dealDescription").getAsString());
		assertEquals("1112", report.get("tellOrgIds").getAsString());

		// The reported issue is accepted first, then closed with an opinion; the close is checked
		// through its closed flag in the store.
		openRow(todo, "垃圾清运不及时");
		bar(todo, R.id.moodlog_addId).performClick();
		waitDialog(R.id.edit_accepter).findViewById(R.id.ok).performClick();
		waitToast("受理成功");
		openRow(todo, "垃圾清运不及时");
		handle(todo, handleScreen(todo), "结案", "已清运");
		assertEquals(true, AppServer.store().find(Store.ISSUES, "9307").get("closed").getAsBoolean());
	}

	/** A photo attached before the tip asking for an opinion is still sent when the opinion is then written. */
	@Test
	public void photoIsSentAfterTheMissingOpinionTip() throws Exception {
		IssueActivity todo = openIssues("wangge01", R.id.layout_todo);
		openRow(todo, "楼道堆放杂物");
		View handle = handleScreen(todo);
		// The photo is attached, with a space in its name, before the tip for the missing opinion
		// is shown.
		IssueEditFragmentTest.attachPhoto(todo, handle, "门牌 1.png");
		choose(handle, "办理");
		bar(todo, R.id.moodlog_searchId).performClick();
		assertEquals("请填写操作意见!", ShadowToast.getTextOfLatestToast());
		handle(todo, handle, "办理", "已通知物业清理");
		JsonObject issue = AppServer.store().find(Store.ISSUES, "9301");
		assertEquals("已通知物业清理", last(issue).get("content").getAsString());
		assertEquals(Arrays.asList("门牌 1.png"), IssueEditFragmentTest.names(issue));
		// The stored attachment is linked to the handling log by logId, the id of the newest log.
		assertEquals(last(issue).get("id"), issue.getAsJsonArray("attachFiles").get(0).getAsJsonObject().get("logId"));
	}

	/**
	 * A leader opens an issue of the community from the issues added this month of the dispute type
	 * statistics and assigns it to a grid with a deadline.
	 */
	@Test
	public void leaderAssignsFromTheTypeStatistics() throws Exception {
		// Opens the dispute module as a leader; item 1 of its menu leads to the type statistics.
		DisputeSelectShowActivity menu = module(mainAs("shequ01", "123456"), "矛盾纠纷", DisputeSelectShowActivity.class);
		((ListView) menu.findViewById(R.id.dispute_selected_list)).performItemClick(null, 1, 1);
		DisputeTypeStaticActivity types = open(DisputeTypeStaticActivity.class);
		final ListView typeRows = list(types, R.id.dispute_statistic_refreshlist);
		// The type rows load in the background; four are expected before the third row's added
		// link is tapped.
		waitFor("type rows", new Callable<Boolean>() {
			public Boolean call() {
				return adapter(typeRows) != null && adapter(typeRows).getCount() == 4;
			}
		});
		adapter(typeRows).getView(2, null, typeRows).findViewById(R.id.tv_dispute_addId).performClick();
		IssueActivity through = open(IssueActivity.class);
		// The list reached this way holds the community's issues added this month for that type
		// row.
		assertEquals(Arrays.asList("垃圾清运不及时", "失业人员求助"), rows(list(through, R.id.issue_list), R.id.issue_title, "垃圾清运不及时"));
		openRow(through, "失业人员求助");
		View handle = handleScreen(through);
		choose(handle, "交办");
		((InputView) handle.findViewById(R.id.host_unit)).getEditText().performClick();
		waitDialog(R.id.dialog_content_layout);
		pick("和平社区第二网格");
		// The deadline typed into the end time field is stored on the newest log as dealDeadline.
		type(handle, R.id.end_time, "2026-12-31");
		handle(through, handle, "交办", "请网格员上门核实");
		JsonObject issue = AppServer.store().find(Store.ISSUES, "9306");
		// Assigning sets needDoOrgId to the picked grid and marks the issue as needing acceptance.
		assertEquals("1112", issue.get("needDoOrgId").getAsString());
		assertEquals(true, issue.get("needAccept").getAsBoolean());
		assertEquals("2026-12-31", last(issue).get("dealDeadline").getAsString());
	}

	/** Opens the issue of that subject from the list on screen (the view form). */
	static View openRow(final IssueActivity screen, String subject) throws Exception {
		ListView list = list(screen, R.id.issue_list);
		// rowsFirst waits for rows and passes the current first title, so rows() returns the whole
		// list at once; the subject must be among them.
		int row = rows(list, R.id.issue_title, rowsFirst(list)).indexOf(subject);
		list.performItemClick(null, row, row);
		// The view form is shown once its issue name view exists; content_frame holds whichever
		// form is shown.
		waitFor("issue form", new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.issue_name) != null;
			}
		});
		return screen.findViewById(R.id.content_frame);
	}

	/**
	 * Returns the first title once the list has rows, for callers that do not know which row comes
	 * first.
	 */
	static String rowsFirst(final ListView list) throws Exception {
		waitFor("rows", new Callable<Boolean>() {
			public Boolean call() {
				return adapter(list) != null && adapter(list).getCount() > 0;
			}
		});
		return ((android.widget.TextView) adapter(list).getView(0, null, list).findViewById(R.id.issue_title)).getText().toString();
	}

	/** The handle screen, from the handle button of the view form. */
	static View handleScreen(final IssueActivity screen) throws Exception {
		// The wait ends when the handle_type view appears, which is how the switch to the handle
		// screen is detected.
		bar(screen, R.id.moodlog_addId).performClick();
		waitFor("handle screen", new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.handle_type) != null;
			}
		});
		return screen.findViewById(R.id.content_frame);
	}

	/**
	 * Opens the operation list from the handle type field and taps the operation by its label.
	 */
	static void choose(View handle, String operation) {
		((InputView) handle.findViewById(R.id.handle_type)).getEditText().performClick();
		pick(operation);
	}

	/** Chooses the operation, writes the opinion and sends; waits for the list to come back. */
	static void handle(IssueActivity screen, View handle, String operation, String opinion) throws Exception {
		choose(handle, operation);
		((InputViewWithMP3Recorder) handle.findViewById(R.id.iv_recorder)).setText(opinion);
		// list() waits only for the list view to exist again; callers check its rows themselves.
		bar(screen, R.id.moodlog_searchId).performClick();
		list(screen, R.id.issue_list);
	}

	static Dialog waitDialog(final int viewId) throws Exception {
		waitFor("dialog with " + viewId, new Callable<Boolean>() {
			public Boolean call() {
				// The latest dialog must be showing and hold the view, so a dismissed earlier
				// dialog does not end the wait.
				return latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(viewId) != null;
			}
		});
		return latestDialog();
	}

	static String text(ListView list, int row, int id) {
		// Builds a fresh view for that row from the adapter instead of reading a laid-out child.
		return ((android.widget.TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	static JsonObject last(JsonObject issue) {
		// The newest operation log is the last element of logs; with an empty array the get would
		// throw.
		return issue.getAsJsonArray("logs").get(issue.getAsJsonArray("logs").size() - 1).getAsJsonObject();
	}
}
