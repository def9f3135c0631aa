/*
 * Drives the issue screen through the whole life of a draft, using the helpers of the issue test
 * base class. It fills two fields of a new form, saves it with the draft menu item, opens the
 * draft list and reopens the draft, then goes back and deletes it. The steps must run in this
 * order, because each stage looks up views that the click and idle before it produced. At the end
 * both the list adapter and the local database must be empty.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.util.database.DatabaseOperate;
import com.aldelin.sgcp.widget.InputView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyIssueDraftFragmentTest extends IssueTestCase {

	/** A form kept as a draft, listed in the draft box, opened again with its fields, deleted. */
	@Test
	public void savesListsReopensAndDeletesADraft() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		View form = IssueEditFragmentTest.addForm(issues);
		type(form, R.id.issue_name, "阳台堆放杂物");
		type(form, R.id.issue_position, "和平路2号");
		shadowOf(issues).clickMenuItem(R.id.issue_menu_draft);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		// The shared helper waits on the issue list before the same draft menu item is clicked
		// again, this time to show the draft list rather than to save.
		IssueHandleFragmentTest.rowsFirst(list(issues, R.id.issue_list));

		shadowOf(issues).clickMenuItem(R.id.issue_menu_draft);
		idle();
		ListView drafts = (ListView) issues.findViewById(R.id.listView);
		View row = drafts.getAdapter().getView(0, null, drafts);
		assertEquals("阳台堆放杂物", ((TextView) row.findViewById(R.id.issue_title)).getText().toString());
		// Opening the draft brings its fields back, and the title bar text and the position field
		// show which form came up.
		row.performClick();
		idle();
		assertEquals("草稿修改", ((TextView) bar(issues, R.id.moodlog_title)).getText().toString());
		assertEquals("和平路2号", ((InputView) issues.findViewById(R.id.issue_position)).getText());
		// After this bar button the draft list is looked up again below, because the earlier
		// ListView reference may belong to a view that was replaced.
		bar(issues, R.id.moodlog_searchId).performClick();
		idle();

		drafts = (ListView) issues.findViewById(R.id.listView);
		drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.issue_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete runs from the positive button of the confirmation dialog, and idle lets its
		// result reach the toast, the adapter and the database.
		idle();
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, drafts.getAdapter().getCount());
		// A new DatabaseOperate reads storage directly, so a delete that only updated the list on
		// screen would fail here.
		assertEquals(0, new DatabaseOperate(issues).getIssue().size());
	}
}
