/*
 * Exercises the log screens of MoodLogActivity: three lists switched by the action bar spinner,
 * search, deletion, the add and edit form with its limits and attachments, comments, and the add
 * form surviving recreation, a stop and being left before the server answers. Logs are checked on
 * screen through rows() and in AppServer's store under the peopleLogs collection. showList waits
 * for background work before switching lists, and the tests that add a log share submitNewLog to
 * fill and send the form.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.MoodCommentActivity;
import com.aldelin.sgcp.android.activity.MoodLogActivity;
import com.aldelin.sgcp.android.activity.MoodLogCommDetailActivity;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class MoodLogFragmentTest extends IssueTestCase {

	MoodLogActivity moodLogs(String user) throws Exception {
		// Logs in as that user and opens the log module from the workbench by its label.
		return module(mainAs(user, "123456"), "民情日志", MoodLogActivity.class);
	}

	static void showList(MoodLogActivity logs, int position) throws Exception {
		// a list still loading would answer after this one and replace it
		waitBackgroundWork();
		Spinner spinner = (Spinner) bar(logs, R.id.moodlog_spinner);
		// The listener is called directly with the position, as a drop-down choice would; 0 shows
		// own logs, 1 own comments and 2 the others' logs of the grid.
		spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
	}

	/** My logs, the logs of the others of my grid, my comments; a search; deleting my log. */
	@Test
	public void listsSearchesAndDeletes() throws Exception {
		MoodLogActivity logs = moodLogs("wangge01");
		ListView list = list(logs, R.id.moodlog_list);
		assertEquals(Arrays.asList("巡查沿街商铺"), rows(list, R.id.moodlog_title, "巡查沿街商铺"));
		showList(logs, 2);
		assertEquals(Arrays.asList("走访独居老人"), rows(list, R.id.moodlog_title, "走访独居老人"));
		showList(logs, 1);
		// The comment list shows its text in moodlog_content, so rows are read from that id.
		assertEquals(Arrays.asList("走访细致"), rows(list, R.id.moodlog_content, "走访细致"));

		showList(logs, 0);
		rows(list, R.id.moodlog_title, "巡查沿街商铺");
		search(logs, "走访");
		// Passing null makes rows() wait for an empty list, since no own log title matches this
		// search.
		rows(list, R.id.moodlog_title, null);
		search(logs, "巡查");
		rows(list, R.id.moodlog_title, "巡查沿街商铺");
		// The delete button asks for confirmation in an AlertDialog, whose positive button
		// confirms.
		adapter(list).getView(0, null, list).findViewById(R.id.moodlog_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("log deleted", new Callable<Boolean>() {
			public Boolean call() {
				// The store is read under its own monitor while the deletion may still be in
				// progress.
				synchronized (AppServer.store()) {
					return AppServer.store().find("peopleLogs", "9403") == null;
				}
			}
		});
	}

	/** Two of my logs deleted one after the other: each confirmation deletes the log whose button was tapped. */
	@Test
	public void deletesTheTappedLogEachTime() throws Exception {
		// Three logs by the same user with rising dates; the list shows newest first, so the
		// middle one sits at row 1.
		record("peopleLogs", "title", "日志一", "publishDate", "2026-12-13", "userId", "4");
		final String second = record("peopleLogs", "title", "日志二", "publishDate", "2026-12-14", "userId", "4").get("id").getAsString();
		record("peopleLogs", "title", "日志三", "publishDate", "2026-12-15", "userId", "4");
		ListView list = list(moodLogs("wangge01"), R.id.moodlog_list);
		assertEquals(Arrays.asList("日志三", "日志二", "日志一", "巡查沿街商铺"), rows(list, R.id.moodlog_title, "日志三"));
		// The delete of row 1 must remove the middle log, checked by its stored id.
		adapter(list).getView(1, null, list).findViewById(R.id.moodlog_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("日志二 deleted", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (AppServer.store()) {
					return AppServer.store().find("peopleLogs", second) == null;
				}
			}
		});
		// Row 0 is the newest log; this second confirmation must delete that one and not the
		// earlier target again.
		adapter(list).getView(0, null, list).findViewById(R.id.moodlog_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitBackgroundWork();
		List<String> left = new ArrayList<String>();
		for (JsonObject log : AppServer.store().collection("peopleLogs")) {
			left.add(log.get("title").getAsString());
		}
		// What is left in store order: the two logs there before and the oldest added one.
		assertEquals(Arrays.asList("走访独居老人", "巡查沿街商铺", "日志一"), left);
	}

	static void search(MoodLogActivity logs, String title) {
		bar(logs, R.id.moodlog_searchId).performClick();
		Dialog dialog = latestDialog();
		// The search dialog's title field is filled; ok applies the search to the current list.
		type(dialog.findViewById(R.id.dialog_content_layout), R.id.dialog_moodlog_title, title);
		dialog.findViewById(R.id.ok).performClick();
	}

	/** A log added with a photo and then edited; the summary and comment limits. */
	@Test
	public void addsAndEditsALog() throws Exception {
		final MoodLogActivity logs = moodLogs("wangge01");
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "巡查沿街商铺");
		bar(logs, R.id.moodlog_addId).performClick();
		idle();
		View form = logs.findViewById(R.id.content_frame);
		type(form, R.id.moodlog_title, "调解邻里矛盾");
		type(form, R.id.moodlog_address, "和平路5号");
		((InputViewWithMP3Recorder) form.findViewById(R.id.moodlog_content)).setText("协调楼上楼下漏水问题");
		((InputViewWithMP3Recorder) form.findViewById(R.id.moodlog_summary)).setText(new String(new char[101]).replace('\0', '字'));
		// A summary of 101 characters is refused with a tip; 100 is the limit.
		bar(logs, R.id.moodlog_searchId).performClick();
		assertEquals("总结内容字数不得大于100字！", ShadowToast.getTextOfLatestToast());
		((InputViewWithMP3Recorder) form.findViewById(R.id.moodlog_summary)).setText("双方达成一致");
		// The photo is added after the refused send and must still be saved with the log.
		IssueEditFragmentTest.attachPhoto(logs, form, "现场.png");
		bar(logs, R.id.moodlog_searchId).performClick();
		ListView list = list(logs, R.id.moodlog_list);
		assertEquals(Arrays.asList("调解邻里矛盾", "巡查沿街商铺"), rows(list, R.id.moodlog_title, "调解邻里矛盾"));
		// Index 0 of the collection is the newest log, here the one just added; its organization
		// is the user's grid.
		JsonObject added = AppServer.store().collection("peopleLogs").get(0);
		assertEquals("现场.png", added.getAsJsonArray("peopleLogFiles").get(0).getAsJsonObject().get("fileName").getAsString());
		assertEquals("和平社区第一网格", added.getAsJsonObject("organization").get("orgName").getAsString());

		// The edit button opens the form filled with the log's fields; the wait ends when the
		// address field exists.
		adapter(list).getView(0, null, list).findViewById(R.id.moodlog_edit).performClick();
		waitFor("edit form", new Callable<Boolean>() {
			public Boolean call() {
				return logs.findViewById(R.id.moodlog_address) != null;
			}
		});
		assertEquals("调解邻里矛盾", ((com.aldelin.sgcp.widget.InputView) logs.findViewById(R.id.moodlog_title)).getText());
		type(logs.findViewById(R.id.content_frame), R.id.moodlog_address, "和平路5号3单元");
		bar(logs, R.id.moodlog_searchId).performClick();
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "调解邻里矛盾");
		// The changed address is saved to the same first record.
		assertEquals("和平路5号3单元", AppServer.store().collection("peopleLogs").get(0).get("address").getAsString());
	}

	/** The add form recreated, as on a rotation: it shows its title again and adds the log. */
	@Test
	public void addFormComesBackWhenRecreated() throws Exception {
		MoodLogActivity logs = moodLogs("wangge01");
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "巡查沿街商铺");
		bar(logs, R.id.moodlog_addId).performClick();
		idle();
		// recreate() builds a new activity instance; the loop below takes the resumed one, since
		// the old reference no longer shows the form.
		logs.recreate();
		idle();
		for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			logs = shown instanceof MoodLogActivity ? (MoodLogActivity) shown : logs;
		}
		// The add form's title in the bar shows that the form came back after recreation.
		assertEquals("新增民情日志", ((TextView) bar(logs, R.id.moodlog_title)).getText().toString());
		submitNewLog(logs);
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "调解邻里矛盾");
	}

	/** The screen stopped (home key) while a new log is submitted: back on it, the form has closed on the list. */
	@Test
	public void addAnsweredWhileTheScreenIsStopped() throws Exception {
		MoodLogActivity logs = moodLogs("wangge01");
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "巡查沿街商铺");
		bar(logs, R.id.moodlog_addId).performClick();
		idle();
		submitNewLog(logs);
		// The screen is stopped while the submit's answer arrives; back on it, the list must show
		// the new log on top.
		stoppedWhileBackgroundWorkEnds(logs);
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "调解邻里矛盾");
	}

	/** The form and then the screen left before the new log's answer: the log is added and the app goes on. */
	@Test
	public void addLeftBeforeTheAnswer() throws Exception {
		MoodLogActivity logs = moodLogs("wangge01");
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "巡查沿街商铺");
		bar(logs, R.id.moodlog_addId).performClick();
		idle();
		submitNewLog(logs);
		// back on the progress, on the form and on the list: the answer is handled on the main thread after this
		latestDialog().cancel();
		logs.onBackPressed();
		logs.onBackPressed();
		// Pause then stop, in the order the system uses, before the background answer is let
		// through.
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(logs);
		system.callActivityOnStop(logs);
		waitBackgroundWork();
		// The log still reaches the store with the form and screen gone.
		assertEquals("调解邻里矛盾", AppServer.store().collection("peopleLogs").get(0).get("title").getAsString());
	}

	/** A video recorded with the camera is attached; as on a device of Android 7 or newer, a file URI handed to another app is fatal. */
	@Test
	public void attachesAVideoFromTheCamera() throws Exception {
		MoodLogActivity logs = moodLogs("wangge01");
		rows(list(logs, R.id.moodlog_list), R.id.moodlog_title, "巡查沿街商铺");
		bar(logs, R.id.moodlog_addId).performClick();
		idle();
		View form = logs.findViewById(R.id.content_frame);
		StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
		// Detecting file URI exposure with death as penalty makes handing a file URI to the camera
		// app fail the test; finally restores the old policy.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		try {
			form.findViewById(R.id.attachment_icon_video).performClick();
		} finally {
			StrictMode.setVmPolicy(policy);
		}
		// The camera intent is read back from the shadow instead of starting a camera, and its
		// result is delivered with no data.
		Intent video = shadowOf(logs).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
		shadowOf(logs).receiveResult(video, Activity.RESULT_OK, null);
		idle();
		// One video attachment is listed once the result is handled.
		assertEquals(1, ((AttachmentView) form.findViewById(R.id.moodlog_attachment_view)).getAttachmentsList().size());
	}

	/** Another's log viewed with its comments; commented (up to 100 characters); the comment detail. */
	@Test
	public void viewsAndCommentsAnothersLog() throws Exception {
		final MoodLogActivity logs = moodLogs("wangge01");
		showList(logs, 2);
		ListView list = list(logs, R.id.moodlog_list);
		rows(list, R.id.moodlog_title, "走访独居老人");
		// Tapping the item background opens the view form; the comment list appearing marks it as
		// shown.
		adapter(list).getView(0, null, list).findViewById(R.id.moodlog_item_bg).performClick();
		waitFor("view form", new Callable<Boolean>() {
			public Boolean call() {
				return logs.findViewById(R.id.moodlog_comment_listView) != null;
			}
		});
		ListView comments = (ListView) logs.findViewById(R.id.moodlog_comment_listView);
		assertEquals(1, comments.getAdapter().getCount());
		// The search button is hidden on the view form of another's log.
		assertEquals(View.GONE, bar(logs, R.id.moodlog_searchId).getVisibility());
		bar(logs, R.id.moodlog_addId).performClick();
		idle();

		showList(logs, 2);
		list = list(logs, R.id.moodlog_list);
		rows(list, R.id.moodlog_title, "走访独居老人");
		adapter(list).getView(0, null, list).findViewById(R.id.moodlog_comment).performClick();
		MoodCommentActivity comment = open(MoodCommentActivity.class);
		EditText text = (EditText) comment.findViewById(R.id.moodcomment_edittext);
		// A comment of 101 characters is refused with a tip; 100 is the limit.
		text.setText(new String(new char[101]).replace('\0', '好'));
		comment.findViewById(R.id.moodcomment_send).performClick();
		assertEquals("评价内容不得大于100字！", ShadowToast.getTextOfLatestToast());
		text.setText("记录完整");
		comment.findViewById(R.id.moodcomment_send).performClick();
		waitToast("评论成功");
		// commentNums goes from 1 to 2 with the new comment.
		assertEquals(2, AppServer.store().find("peopleLogs", "9401").get("commentNums").getAsInt());

		showList(logs, 2);
		rows(list, R.id.moodlog_title, "走访独居老人");
		adapter(list).getView(0, null, list).findViewById(R.id.moodlog_comment_view_layout).performClick();
		// The detail lists both comments, the new one first.
		MoodLogCommDetailActivity detail = open(MoodLogCommDetailActivity.class);
		ListView all = (ListView) detail.findViewById(R.id.moodlogdetailListId);
		assertEquals(2, all.getAdapter().getCount());
		assertEquals("记录完整", ((TextView) all.getAdapter().getView(0, null, all).findViewById(R.id.moodlog_detail_content)).getText().toString());
	}

	/** Fills the add form with a new log and submits it. */
	private void submitNewLog(MoodLogActivity logs) {
		// Only title, address and content are filled; the summary stays empty, and the tests that
		// use this expect the log to be added.
		View form = logs.findViewById(R.id.content_frame);
		type(form, R.id.moodlog_title, "调解邻里矛盾");
		type(form, R.id.moodlog_address, "和平路5号");
		((InputViewWithMP3Recorder) form.findViewById(R.id.moodlog_content)).setText("协调楼上楼下漏水问题");
		bar(logs, R.id.moodlog_searchId).performClick();
	}
}
