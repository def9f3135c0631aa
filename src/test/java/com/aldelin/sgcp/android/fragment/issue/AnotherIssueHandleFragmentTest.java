/*
 * Robolectric tests that put AnotherIssueHandleFragment by hand into the content frame of the
 * issue activity, with handle data that Gson builds from lenient JSON text. Each test then drives
 * the fragment's handle-type picker, reply text, photo and submit button, and checks the toast,
 * the attached photo file or which fields are visible. The issue id and keyId in that JSON have to
 * match what the server store holds, so the first test reads the step id from the store before it
 * builds the data.
 */
package com.aldelin.sgcp.android.fragment.issue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.android.fragment.IssueEditFragmentTest;
import com.aldelin.sgcp.android.fragment.IssueTestCase;
import com.aldelin.sgcp.android.fragment.issue.bean.IssueHandleData;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The handle screen of the xianghe build, opened as IssueEditFragment opens it, with handle data shaped as the server's reply. */
public class AnotherIssueHandleFragmentTest extends IssueTestCase {

	/** A photo over 8 MB, then a handle the server refuses (the issue was closed meanwhile): the photo keeps its name each time. */
	@Test
	public void photoKeepsItsNameWhenTheHandleStops() throws Exception {
		IssueActivity todo = openIssues("wangge01", R.id.layout_todo);
		// once the list is shown the server has given its issues their steps
		rows(list(todo, R.id.issue_list), R.id.issue_title, "垃圾清运不及时");
		// The issue is read only after the list has loaded, so it carries the stepId that the JSON
		// below uses as keyId.
		JsonObject issue = AppServer.store().find(Store.ISSUES, "9301");
		Bundle args = new Bundle();
		// Gson accepts unquoted keys and single quotes here. canDoList has one entry, and the
		// picker below chooses it by its desc.
		args.putSerializable("issueHandleData", new Gson().fromJson("{keyId:'" + issue.get("stepId").getAsString()
				+ "',operation:{dealOrg:{id:'1111'},issue:{id:'9301',mediate:false},dealUserName:'李华'},"
				+ "canDoList:[{code:21,desc:'办理'}]}", IssueHandleData.class));
		AnotherIssueHandleFragment fragment = new AnotherIssueHandleFragment();
		fragment.setArguments(args);
		// A fragment commit runs asynchronously, so idle() has to follow before the fragment's
		// views can be found under the content frame.
		todo.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
		idle();
		View handle = todo.findViewById(R.id.content_frame);
		((InputView) handle.findViewById(R.id.handle_type)).getEditText().performClick();
		pick("办理");
		((InputViewWithMP3Recorder) handle.findViewById(R.id.iv_recorder)).setText("已通知物业清理");
		IssueEditFragmentTest.attachPhoto(todo, handle, "门牌 1.png");
		// The size is 8 * 1024 * 1024 + 1 = 8388609 bytes, one byte over the 8M limit that the
		// toast names, so the first submit is refused before anything is sent.
		File photo = IssueEditFragmentTest.resize(new File(IssueEditFragmentTest.photoDir(app), "门牌 1.png"), 8 * 1024 * 1024 + 1);
		bar(todo, R.id.moodlog_addId).performClick();
		assertEquals("附件总量不得超过8M", ShadowToast.getTextOfLatestToast());
		// The refused submit must leave the photo file on disk under its name.
		assertTrue(photo.exists());

		// At 7 bytes the size check passes, so this submit reaches the server and meets the closed
		// issue.
		IssueEditFragmentTest.resize(photo, 7);
		// The store is also read by the server's thread, so the flag is changed while holding the
		// store's lock.
		synchronized (AppServer.store()) {
			issue.addProperty("closed", true);
		}
		bar(todo, R.id.moodlog_addId).performClick();
		waitToast("事件不存在或已办结");
		// The photo must still be there after the server's refusal as well.
		assertTrue(photo.exists());
	}

	/** Completing a mediated issue shows the mediation fields that the submit requires. */
	@Test
	public void completingAMediatedIssueShowsTheMediationFields() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		Bundle args = new Bundle();
		// Only mediate is true in this data, with no org or issue id, because the test checks
		// nothing beyond which fields the chosen action shows.
		args.putSerializable("issueHandleData", new Gson().fromJson("{keyId:'9301',canDoList:[{code:41,desc:'办结'}],"
				+ "operation:{dealUserName:'李华',mobile:'13800000001',issue:{mediate:true}}}", IssueHandleData.class));
		AnotherIssueHandleFragment handle = new AnotherIssueHandleFragment();
		handle.setArguments(args);
		// No back stack entry is added here, and the fragment's own view is queried once idle()
		// has run.
		issues.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, handle).commit();
		idle();
		((InputView) handle.getView().findViewById(R.id.handle_type)).getEditText().performClick();
		pick("办结");
		assertEquals(View.VISIBLE, handle.getView().findViewById(R.id.layout_close).getVisibility());
		assertEquals(View.VISIBLE, handle.getView().findViewById(R.id.handler_name).getVisibility());
	}
}
