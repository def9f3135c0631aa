/*
 * Logs in as the grid user wangge01 and opens 综治工作 from the workbench. It checks the landing
 * page's to-do and done counts, opens the to-do list of linkage issues, and then fills and submits
 * the add form. The new issue must come first in the list and be stored on the server with the
 * itdPinYin value zzgz.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.IssueEditFragmentTest;
import com.aldelin.sgcp.android.fragment.IssueTestCase;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.widget.SelectOrgDialog;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class LinkageTempActivityTest extends IssueTestCase {

	/**
	 * 工作台 → 综治工作: the landing page of the linkage type counts the grid's linkage issues; its
	 * to-do tile lists them, and a linkage issue is added there.
	 */
	@Test
	public void countsListsAndAddsLinkageIssues() throws Exception {
		final LinkageTempActivity landing = module(mainAs("wangge01", "123456"), "综治工作", LinkageTempActivity.class);
		assertEquals("综治工作", landing.getTitle().toString());
		// The counts load asynchronously; once 待办 shows 1, the done count has been filled in too.
		waitFor("counts", new Callable<Boolean>() {
			public Boolean call() {
				return "待办 (1)".equals(((TextView) landing.findViewById(R.id.tv_todo_linkage)).getText().toString());
			}
		});
		assertEquals("已办 (0)", ((TextView) landing.findViewById(R.id.tv_done_linkage)).getText().toString());
		// The to-do tile holds exactly one child.
		assertEquals(1, ((ViewGroup) landing.findViewById(R.id.layout_todo_linkage)).getChildCount());
		landing.findViewById(R.id.layout_todo_linkage).performClick();
		LinkageActivity linkage = openFrom(landing, LinkageActivity.class);
		// rows waits for the named title, then returns every title in list order.
		assertEquals(Arrays.asList("夜间巡逻力量不足"), rows(list(linkage, R.id.issue_list), R.id.issue_title, "夜间巡逻力量不足"));

		bar(linkage, R.id.moodlog_addId).performClick();
		// Idling lets the add form be placed in content_frame before its fields are looked up.
		idle();
		View form = linkage.findViewById(R.id.content_frame);
		type(form, R.id.issue_name, "治安卡口损坏");
		type(form, R.id.issue_time, "2026-12-17 09:30");
		type(form, R.id.issue_position, "和平路南口");
		((InputViewWithMP3Recorder) form.findViewById(R.id.issue_content)).setText("卡口摄像头损坏");
		((InputView) form.findViewById(R.id.issue_org)).getEditText().performClick();
		// Clicking the org field loads the org list into the shared LINKAGE_CURRENTORGLIST; the
		// picker dialogs are only dismissed once it is set.
		waitFor("orgs", new Callable<Boolean>() {
			public Boolean call() {
				return CommonVariable.LINKAGE_CURRENTORGLIST != null;
			}
		});
		// Dismissing the picker without a choice leaves the org the form filled in by default,
		// checked next as 和平社区第一网格.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SelectOrgDialog) {
				dialog.dismiss();
			}
		}
		idle();
		assertEquals("和平社区第一网格", ((InputView) form.findViewById(R.id.issue_org)).getText());
		IssueEditFragmentTest.chooseType(form, null, "治安防控");
		// The same action-bar button that opened the form now submits it.
		bar(linkage, R.id.moodlog_addId).performClick();
		// The new issue is listed above the seeded one.
		assertEquals(Arrays.asList("治安卡口损坏", "夜间巡逻力量不足"), rows(list(linkage, R.id.issue_list), R.id.issue_title, "治安卡口损坏"));
		// The newest stored issue is the last element of the issues collection.
		assertEquals("zzgz", AppServer.store().collection(Store.ISSUES).get(AppServer.store().collection(Store.ISSUES).size() - 1)
				.get("itdPinYin").getAsString());
	}
}
