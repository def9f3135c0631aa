/*
 * Tests the service records screen, opened from its module on the main screen, against the
 * AppServer store. The tests list records by display level and search by object, and they take one
 * record through add, edit, view, mood-log entry and delete, checking each step both on screen and
 * in the stored JSON. Further tests log a record with a photo and move an edited record to the
 * team of a newly chosen member. The level and pickMember helpers wait for pending loads or search
 * results before acting, because a late reply would replace the list or leave the dialog empty.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.ServiceRecordActivity;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.widget.HorizontalListView;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class ServiceRecordFragmentTest extends IssueTestCase {

	/** The service records screen, from its module of the 工作台 page. */
	ServiceRecordActivity records(String user) throws Exception {
		return module(mainAs(user, "123456"), "服务记录", ServiceRecordActivity.class);
	}

	/** The street's own records (none), those of the communities right under it and of all orgs under it; a search by object. */
	@Test
	public void listsByDisplayLevelAndSearches() throws Exception {
		ServiceRecordActivity records = records("jiedao01");
		final ListView list = list(records, R.id.service_record_list);
		rows(list, R.id.service_record_title, null);
		// Level 1 shows the single community record, and level 2 shows all three, which arrive in
		// a separate load, hence the wait on the count.
		level(records, 1);
		assertEquals(Arrays.asList("周大妈"), rows(list, R.id.service_record_title, "周大妈"));
		level(records, 2);
		waitFor("all records", new Callable<Boolean>() {
			public Boolean call() {
				return adapter(list).getCount() == 3;
			}
		});
		assertEquals(Arrays.asList("周大妈", "钱阿姨", "孙建国"), rows(list, R.id.service_record_title, "周大妈"));
		// The search dialog filters by object name, so only 钱阿姨's record remains.
		shadowOf(records).clickMenuItem(R.id.service_record_menu_search);
		Dialog search = latestDialog();
		type(search.findViewById(R.id.dialog_content_layout), R.id.record_name, "钱阿姨");
		search.findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("钱阿姨"), rows(list, R.id.service_record_title, "钱阿姨"));
	}

	/** Chooses the display level in the list navigation of the action bar. */
	static void level(ServiceRecordActivity records, int position) throws Exception {
		// a list still loading would answer after this one and replace it
		waitBackgroundWork();
		((ServiceRecordFragment) records.getSupportFragmentManager().findFragmentById(R.id.content_frame))
				.onNavigationItemSelected(position, position);
		// idle runs the main-looper work that the selection posted, so the caller sees the new
		// list.
		idle();
	}

	/**
	 * A record added with a member of one team and a service object found by type, edited, viewed,
	 * added to the mood log, deleted.
	 */
	@Test
	public void addsEditsViewsAndLogsARecord() throws Exception {
		// The add form is filled field by field, and the recorder widget takes its text through
		// setText rather than by typing.
		final ServiceRecordActivity records = records("wangge01");
		shadowOf(records).clickMenuItem(R.id.service_record_menu_add);
		idle();
		View form = records.findViewById(R.id.content_frame);
		type(form, R.id.service_record_time, "2026-12-16");
		type(form, R.id.service_record_position, "和平路3号");
		((InputViewWithMP3Recorder) form.findViewById(R.id.service_record)).setText("了解近况，讲解政策");
		// Searching 李 must find exactly one member, and that member then fills the members field
		// as 李华.
		pickMember(form, "李");
		assertEquals("李华", ((InputView) form.findViewById(R.id.service_record_members)).getText());

		((InputView) form.findViewById(R.id.service_record_objects)).getEditText().performClick();
		// The object dialog is narrowed by type, subtype and org through three pickers before the
		// search, and only then does the result hold exactly one object.
		Dialog objects = latestDialog();
		View search = objects.findViewById(R.id.dialog_content_layout);
		((InputView) search.findViewById(R.id.service_record_object_search_type)).getEditText().performClick();
		pick("重点人员");
		((InputView) search.findViewById(R.id.service_record_object_search_secong_type)).getEditText().performClick();
		pick("社区矫正人员");
		((InputView) search.findViewById(R.id.service_record_object_search_org)).getEditText().performClick();
		pick("和平社区第一网格");
		search.findViewById(R.id.search).performClick();
		final ListView found = (ListView) search.findViewById(R.id.service_objects);
		waitFor("objects", new Callable<Boolean>() {
			public Boolean call() {
				return found.getAdapter().getCount() == 1;
			}
		});
		// Choosing the object and dismissing the dialog writes its name into the form, and idle
		// lets that finish before the check.
		found.performItemClick(null, 0, 0);
		objects.dismiss();
		idle();
		assertEquals("孙建国", ((InputView) form.findViewById(R.id.service_record_objects)).getText());
		IssueEditFragmentTest.attachPhoto(records, form, "走访.png");
		shadowOf(records).clickMenuItem(R.id.issue_menu_sumbie);
		ListView list = list(records, R.id.service_record_list);
		rows(list, R.id.service_record_content, "了解近况，讲解政策");
		// The check after the edit reads this same JsonObject again, so it depends on the store
		// updating the stored object in place.
		final JsonObject added = AppServer.store().collection("serviceRecords").get(0);
		assertEquals("第一网格服务队", added.get("teamName").getAsString());
		assertEquals("走访.png", added.getAsJsonArray("serviceRecordAttachments").get(0).getAsJsonObject().get("fileName").getAsString());
		assertEquals("9601", added.getAsJsonArray("objects").get(0).getAsJsonObject().get("objectId").getAsString());

		// Edit opens a form in content_frame, and waiting for the position field covers the load
		// of the record.
		adapter(list).getView(0, null, list).findViewById(R.id.service_record_edit).performClick();
		waitFor("edit form", new Callable<Boolean>() {
			public Boolean call() {
				return records.findViewById(R.id.service_record_position) != null;
			}
		});
		type(records.findViewById(R.id.content_frame), R.id.service_record_position, "和平路3号2单元");
		shadowOf(records).clickMenuItem(R.id.issue_menu_edit);
		rows(list(records, R.id.service_record_list), R.id.service_record_content, "了解近况，讲解政策");
		assertEquals("和平路3号2单元", added.get("occurPlace").getAsString());

		list = list(records, R.id.service_record_list);
		adapter(list).getView(0, null, list).performClick();
		waitFor("view form", new Callable<Boolean>() {
			public Boolean call() {
				return records.findViewById(R.id.service_record_position) != null;
			}
		});
		// The view form shows the record's fields disabled and lists its one photo.
		assertEquals(false, ((InputView) records.findViewById(R.id.service_record_position)).getEditText().isEnabled());
		assertEquals(1, ((HorizontalListView) records.findViewById(R.id.attachment_list)).getAdapter().getCount());
		shadowOf(records).clickMenuItem(R.id.servicerecord_menu_cancel);
		idle();

		list = list(records, R.id.service_record_list);
		rows(list, R.id.service_record_content, "了解近况，讲解政策");
		// Adding to the mood log opens a form that starts with the record's place, 和平路3号2单元 after
		// the edit.
		adapter(list).getView(0, null, list).findViewById(R.id.service_record_add_log).performClick();
		idle();
		assertEquals("和平路3号2单元", ((InputView) records.findViewById(R.id.moodlog_address)).getText());
		type(records.findViewById(R.id.content_frame), R.id.moodlog_title, "走访孙建国");
		bar(records, R.id.moodlog_searchId).performClick();
		list(records, R.id.service_record_list);
		// The log links back to the record through serviceRecordId, which equals the record's id.
		assertEquals(added.get("id").getAsString(), AppServer.store().collection("peopleLogs").get(0).get("serviceRecordId").getAsString());

		list = list(records, R.id.service_record_list);
		rows(list, R.id.service_record_content, "了解近况，讲解政策");
		adapter(list).getView(0, null, list).findViewById(R.id.service_record_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The delete completes in the background, so the test polls the store and reads it inside
		// a lock on the store object.
		waitFor("record deleted", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (AppServer.store()) {
					return AppServer.store().find("serviceRecords", added.get("id").getAsString()) == null;
				}
			}
		});
	}

	/** A record added to the mood log with a photo: the log keeps the photo. */
	@Test
	public void recordLoggedWithAPhoto() throws Exception {
		ServiceRecordActivity records = records("wangge01");
		ListView list = list(records, R.id.service_record_list);
		// Waits for a row with 帮扶谈话 before using the first row's add-log button.
		rows(list, R.id.service_record_content, "帮扶谈话");
		adapter(list).getView(0, null, list).findViewById(R.id.service_record_add_log).performClick();
		idle();
		View form = records.findViewById(R.id.content_frame);
		type(form, R.id.moodlog_title, "走访孙建国");
		IssueEditFragmentTest.attachPhoto(records, form, "谈话.png");
		bar(records, R.id.moodlog_searchId).performClick();
		list(records, R.id.service_record_list);
		// The first peopleLogs entry holds the title, and the photo's file name in peopleLogFiles.
		JsonObject log = AppServer.store().collection("peopleLogs").get(0);
		assertEquals("走访孙建国", log.get("title").getAsString());
		assertEquals("谈话.png", log.getAsJsonArray("peopleLogFiles").get(0).getAsJsonObject().get("fileName").getAsString());
	}

	/** Editing a record and choosing a member of another team stores the record under that team. */
	@Test
	public void editedRecordWithAMemberOfAnotherTeamBelongsToThatTeam() throws Exception {
		final ServiceRecordActivity records = records("wangge01");
		ListView list = list(records, R.id.service_record_list);
		rows(list, R.id.service_record_content, "帮扶谈话");
		adapter(list).getView(0, null, list).findViewById(R.id.service_record_edit).performClick();
		waitFor("edit form", new Callable<Boolean>() {
			public Boolean call() {
				return records.findViewById(R.id.service_record_members) != null;
			}
		});
		// Picking the member found by 张 and saving leaves the record at id 9701 but changes
		// serviceMembers to 张伟 and teamId to 9504.
		pickMember(records.findViewById(R.id.content_frame), "张");
		shadowOf(records).clickMenuItem(R.id.issue_menu_edit);
		rows(list(records, R.id.service_record_list), R.id.service_record_content, "帮扶谈话");
		JsonObject edited = AppServer.store().find("serviceRecords", "9701");
		assertEquals("张伟", edited.get("serviceMembers").getAsString());
		assertEquals("9504", edited.get("teamId").getAsString());
	}

	/** Searches the form's member picker for name and picks the one member it finds. */
	private void pickMember(View form, String name) throws Exception {
		((InputView) form.findViewById(R.id.service_record_members)).getEditText().performClick();
		Dialog team = latestDialog();
		((EditText) team.findViewById(R.id.text)).setText(name);
		// The wait requires exactly one result, so it never passes on zero or several members, and
		// the name must match only one entry.
		team.findViewById(R.id.search).performClick();
		final ListView members = (ListView) team.findViewById(R.id.service_members);
		waitFor("members", new Callable<Boolean>() {
			public Boolean call() {
				return members.getAdapter().getCount() == 1;
			}
		});
		members.performItemClick(null, 0, 0);
		team.dismiss();
		idle();
	}
}
