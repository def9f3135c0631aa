package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.fragment.IssueEditFragmentTest;
import com.aldelin.sgcp.android.fragment.IssueTestCase;
import com.aldelin.sgcp.server.AppServer;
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
	 * The landing page of a linkage type counts the grid's linkage issues; its to-do tile lists them,
	 * and a linkage issue is added there. No screen, module or link of the app starts the landing
	 * page (it needs the linkageType extra): it is started here over the main screen.
	 */
	@Test
	public void countsListsAndAddsLinkageIssues() throws Exception {
		GuidanceByTabActivity main = home("wangge01");
		pause(main);
		final LinkageTempActivity landing = show(LinkageTempActivity.class,
				new Intent(app, LinkageTempActivity.class).putExtra(LinkageTempActivity.LINKAGETYPE, "zzgz"));
		waitFor("counts", new Callable<Boolean>() {
			public Boolean call() {
				return "待办 (1)".equals(((TextView) landing.findViewById(R.id.tv_todo_linkage)).getText().toString());
			}
		});
		assertEquals("已办 (0)", ((TextView) landing.findViewById(R.id.tv_done_linkage)).getText().toString());
		landing.findViewById(R.id.layout_todo_linkage).performClick();
		LinkageActivity linkage = openFrom(landing, LinkageActivity.class);
		assertEquals(Arrays.asList("夜间巡逻力量不足"), rows(list(linkage, R.id.issue_list), R.id.issue_title, "夜间巡逻力量不足"));

		bar(linkage, R.id.moodlog_addId).performClick();
		idle();
		View form = linkage.findViewById(R.id.content_frame);
		type(form, R.id.issue_name, "治安卡口损坏");
		type(form, R.id.issue_time, "2026-12-17 09:30");
		type(form, R.id.issue_position, "和平路南口");
		((InputViewWithMP3Recorder) form.findViewById(R.id.issue_content)).setText("卡口摄像头损坏");
		((InputView) form.findViewById(R.id.issue_org)).getEditText().performClick();
		waitFor("orgs", new Callable<Boolean>() {
			public Boolean call() {
				return CommonVariable.LINKAGE_CURRENTORGLIST != null;
			}
		});
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof SelectOrgDialog) {
				dialog.dismiss();
			}
		}
		idle();
		assertEquals("和平社区第一网格", ((InputView) form.findViewById(R.id.issue_org)).getText());
		IssueEditFragmentTest.chooseType(form, null, "治安防控");
		bar(linkage, R.id.moodlog_addId).performClick();
		assertEquals(Arrays.asList("治安卡口损坏", "夜间巡逻力量不足"), rows(list(linkage, R.id.issue_list), R.id.issue_title, "治安卡口损坏"));
		assertEquals("zzgz", AppServer.store().collection("issues").get(AppServer.store().collection("issues").size() - 1)
				.get("itdPinYin").getAsString());
	}
}
