/*
 * Drives the issue add and edit forms of IssueActivity end to end under Robolectric and checks the
 * outcome against the in-memory server store reached through AppServer.store(). Each test opens a
 * screen, fills the form through its views and dialogs, presses the bar's submit button, then
 * reads the stored issue JSON: its mainParties, issueTypes and attachFiles. Writes to store
 * objects, and the reads made inside some polling callbacks, are synchronized on the store because
 * the app's requests run as background work while the test polls with waitFor. The static helpers
 * near the end are shared with other tests, so their waits and view lookups must stay as they are.
 */
package com.aldelin.sgcp.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.ImageScanActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.android.activity.MainPeopleAddActivity;
import com.aldelin.sgcp.android.activity.ViewImageActivity;
import com.aldelin.sgcp.bean.AttachFile;
import com.aldelin.sgcp.bean.MainPeopleSearchBean;
import com.aldelin.sgcp.widget.HorizontalListView;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.aldelin.sgcp.widget.InputView;
import com.aldelin.sgcp.widget.attachments.AttachmentView;
import com.aldelin.sgcp.widget.attachments.InputViewWithMP3Recorder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * The tests that open a row by subject through edit() then read issue 9301 from the store, so that
 * subject and that id must name the same fixture issue.
 */
public class IssueEditFragmentTest extends IssueTestCase {

	/** The grid worker adds an issue: form, big and small type, a key person as main party, a photo. */
	@Test
	public void addsAnIssue() throws Exception {
		// The returned activity is reused after submit to read the refreshed list rows.
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		// addForm waits for the list rows before pressing add, so the form opens over a loaded
		// list.
		View form = addForm(issues);
		// the bar's buttons show their words on their art, a small image file
		assertEquals("提交", bar(issues, R.id.moodlog_addId).getContentDescription().toString());
		assertEquals("取消", bar(issues, R.id.moodlog_searchId).getContentDescription().toString());
		// A BitmapDrawable here shows the button art is an image, with its words kept only in the
		// content description.
		assertEquals(true, ((ImageView) bar(issues, R.id.moodlog_addId)).getDrawable() instanceof BitmapDrawable);
		type(form, R.id.issue_time, "2026-12-18");
		type(form, R.id.issue_position, "和平路9号");
		((InputViewWithMP3Recorder) form.findViewById(R.id.issue_content)).setText("人行道井盖缺失");
		// Every field but the name is filled first, so the first submit can fail only on the
		// missing name.
		chooseType(form, "安全隐患", "道路交通隐患");

		// With the name empty, submit must stop and put the error on the name field's EditText
		// instead of saving.
		bar(issues, R.id.moodlog_addId).performClick();
		assertEquals("请填写事件名称！", ((InputView) form.findViewById(R.id.issue_name)).getEditText().getError().toString());
		type(form, R.id.issue_name, "井盖缺失");

		form.findViewById(R.id.ll_main_people).performClick();
		// waitStarted returns the picker's request intent, which is kept so the picker's result
		// can be handed back under that request.
		Intent pick = waitStarted(MainPeopleAddActivity.class);
		MainPeopleAddActivity people = show(MainPeopleAddActivity.class, pick);
		// Row 0 is the single empty person row the picker starts with.
		View item = ((ViewGroup) people.findViewById(R.id.ll_addView)).getChildAt(0);
		((android.widget.EditText) item.findViewById(R.id.et_name)).setText("孙建国");
		item.findViewById(R.id.tv_search).performClick();
		// The search runs as background work, so the test polls until a dialog with a positive
		// button exists.
		waitFor("key persons", new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().findViewById(com.common.design.R.id.btn_positive) != null;
			}
		});
		Dialog found = latestDialog();
		// The match list is child 1 of the dialog's content layout, and position 0 selects the
		// first match before confirming.
		ListView persons = (ListView) ((ViewGroup) found.findViewById(com.common.design.R.id.ll_content_layout)).getChildAt(1);
		persons.performItemClick(null, 0, 0);
		found.findViewById(com.common.design.R.id.btn_positive).performClick();
		// The person type comes from the confirmed match, not from anything typed.
		assertEquals("社区矫正人员", ((android.widget.TextView) item.findViewById(R.id.tv_people_type)).getText().toString());
		// The submit menu item sets the picker's result intent, which is then handed back to
		// IssueActivity by hand under the original request.
		shadowOf(people).clickMenuItem(R.id.issue_menu_sumbie);
		shadowOf(issues).receiveResult(pick, Activity.RESULT_OK, shadowOf(people).getResultIntent());

		attachPhoto(issues, form, "井盖.png");
		bar(issues, R.id.moodlog_addId).performClick();
		// The new issue must head the list, ahead of the fixture rows.
		assertEquals(Arrays.asList("井盖缺失", "垃圾清运不及时", "楼道堆放杂物"), rows(list(issues, R.id.issue_list), R.id.issue_title, "井盖缺失"));
		// Adapter item 0 is the new issue; its id is the key for the store lookup.
		JsonObject added = AppServer.store().find(Store.ISSUES, ((com.aldelin.sgcp.bean.issue.Issue) adapter(list(issues, R.id.issue_list)).getItem(0)).getIssueId());
		assertEquals("孙建国", added.getAsJsonArray("mainParties").get(0).getAsJsonObject().get("partyName").getAsString());
		assertEquals("道路交通隐患", added.getAsJsonArray("issueTypes").get(0).getAsJsonObject().get("issueTypeName").getAsString());
		assertEquals("井盖.png", added.getAsJsonArray("attachFiles").get(0).getAsJsonObject().get("fileName").getAsString());
		// The check depends on background work after the save, so the file is polled for under its
		// own name.
		waitFor("photo name back", new Callable<Boolean>() {
			public Boolean call() {
				return new File(photoDir(app), "井盖.png").exists();
			}
		});
	}

	/** Small types checked under one big type are not taken for another big type confirmed with no row checked. */
	@Test
	public void smallTypesOfAnotherBigTypeAreCheckedAnew() throws Exception {
		View form = addForm(openIssues("wangge01", R.id.layout_todo));
		// The first choice succeeds and fills the type text.
		chooseType(form, "安全隐患", "道路交通隐患");
		// An empty small name matches no row, so no box is checked under the new big type and
		// confirming must fail with the toast.
		chooseType(form, "矛盾纠纷", "");
		assertEquals("请选择事件类型！", ShadowToast.getTextOfLatestToast());
		// The earlier choice stays: boxes checked under the first big type were not counted for
		// the second.
		assertEquals("安全隐患-道路交通隐患", ((android.widget.TextView) form.findViewById(R.id.tv_type_content)).getText().toString());
	}

	/** In the issue list of the dispute type (mdjf) the type dialog shows no small type: the big type alone is confirmed. */
	@Test
	public void disputeTypeIsConfirmedWithItsBigType() throws Exception {
		GuidanceByTabActivity main = home("wangge01");
		// Pausing the home screen lets the IssueActivity shown next be the resumed screen.
		pause(main);
		// The extras open the to-do list with linkageType mdjf, which hides the small type field.
		IssueActivity issues = show(IssueActivity.class, new Intent().putExtra("issueType", "todo").putExtra("linkageType", "mdjf"));
		View form = addForm(issues);
		form.findViewById(R.id.issue_type_select).performClick();
		waitFor("type dialog", new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog() != null && latestDialog().findViewById(R.id.issue_bigType) != null;
			}
		});
		Dialog dialog = latestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.issue_smallType).getVisibility());
		((InputView) dialog.findViewById(R.id.issue_bigType)).getEditText().performClick();
		pick("矛盾纠纷");
		// Picking a big type starts background work; the wait and then idle() let its results post
		// before confirming.
		waitBackgroundWork();
		idle();
		// Button 0 is the same one chooseType presses to confirm.
		dialogButton(dialog, 0);
		assertEquals("矛盾纠纷", ((android.widget.TextView) form.findViewById(R.id.tv_type_content)).getText().toString());
	}

	/** Of an issue's two main parties the first is deleted: the screen returns only the second one. */
	@Test
	public void deletedMainPartyIsNotReturned() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		// Locked on the store because server threads may be reading the issue while it changes.
		synchronized (AppServer.store()) {
			// The two parties are added before the edit form opens, so the form loads both of
			// them.
			AppServer.store().find(Store.ISSUES, "9301").add("mainParties", JsonParser.parseString(
					"[{partyName:'孙建国',certifivateNumber:'130102197001011234',partyLinkPattern:'13800000001'},"
					+ "{partyName:'李秀英',certifivateNumber:'130102198502025678',partyLinkPattern:'13900000002'}]"));
		}
		View form = edit(issues, "楼道堆放杂物");
		form.findViewById(R.id.ll_main_people).performClick();
		MainPeopleAddActivity people = show(MainPeopleAddActivity.class, waitStarted(MainPeopleAddActivity.class));
		((ViewGroup) people.findViewById(R.id.ll_addView)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
		shadowOf(people).clickMenuItem(R.id.issue_menu_sumbie);
		// The result is read straight from the picker's result intent, under the key mainPerson,
		// without returning it to the form.
		ArrayList<MainPeopleSearchBean> back = (ArrayList<MainPeopleSearchBean>) shadowOf(people).getResultIntent().getSerializableExtra("mainPerson");
		assertEquals(1, back.size());
		// Joining name, id number and mobile with spaces lets one assert compare all three fields.
		assertEquals("李秀英 130102198502025678 13900000002", back.get(0).getName() + " " + back.get(0).getIdCardNo() + " " + back.get(0).getMobileNumber());
	}

	/**
	 * Editing an issue of the to-do list: a photo and a voice note recorded to MP3 are uploaded; in
	 * the form opened again the photo comes from the server and is shown, then deleted.
	 */
	@Test
	public void editsWithAttachmentsAndVoiceNotes() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		View form = edit(issues, "楼道堆放杂物");
		attachPhoto(issues, form, "纸箱.png");
		recordVoiceNote(form);
		InputViewWithMP3Recorder content = (InputViewWithMP3Recorder) form.findViewById(R.id.issue_content);
		// Each finished recording adds one recorder, so one note gives size 1.
		assertEquals(1, content.getRecorders().size());
		File voice = content.getRecorders().get(0).getmRecordFile();
		// Only the first two bytes are read, enough for the sync check below.
		byte[] head = new byte[2];
		java.io.FileInputStream in = new java.io.FileInputStream(voice);
		in.read(head);
		in.close();
		// an MP3 frame from the LAME encoder: the 11 sync bits
		assertEquals(true, voice.getName().endsWith(".mp3") && (head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0);
		bar(issues, R.id.moodlog_addId).performClick();
		// The list is reached again after submit before the store is read.
		list(issues, R.id.issue_list);
		JsonObject issue = AppServer.store().find(Store.ISSUES, "9301");
		// The voice note comes first in attachFiles, then the photo.
		assertEquals("[" + voice.getName() + ", 纸箱.png]", names(issue).toString());
		// Removing the local copy makes the reopened form fetch the photo from the server.
		new File(photoDir(app), "纸箱.png").delete();

		form = edit(issues, "楼道堆放杂物");
		final HorizontalListView strip = (HorizontalListView) form.findViewById(R.id.attachment_list);
		// Position 1 of the strip is the photo, matching its place in attachFiles.
		final AttachFile photo = (AttachFile) strip.getAdapter().getItem(1);
		assertEquals("纸箱.png", photo.getFileName());
		// Building the item view starts the download; the poll waits for a non-empty file at the
		// photo's path.
		strip.getAdapter().getView(1, null, strip);
		waitFor("photo downloaded", new Callable<Boolean>() {
			public Boolean call() {
				return photo.getFilePath() != null && new File(photo.getFilePath()).length() > 0;
			}
		});
		// A tap opens ViewImageActivity with the downloaded file's path as cachePath.
		strip.performItemClick(null, 1, 1);
		assertEquals(photo.getFilePath(), waitStarted(ViewImageActivity.class).getStringExtra("cachePath"));
		// The long click puts the strip into delete mode, so a freshly built item view shows its
		// delete button.
		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 1, 1);
		strip.getAdapter().getView(1, null, strip).findViewById(R.id.attachment_item_delete).performClick();
		// The delete reaches the server as background work; one name, the voice note, must remain.
		waitFor("photo deleted", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (AppServer.store()) {
					return names(AppServer.store().find(Store.ISSUES, "9301")).size() == 1;
				}
			}
		});
	}

	/** A form with a voice note and no picture is kept as a draft: the draft opened again has the voice note. */
	@Test
	public void draftKeepsAVoiceNoteWithoutPictures() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		View form = addForm(issues);
		type(form, R.id.issue_name, "夜间噪音扰民");
		recordVoiceNote(form);
		String voice = ((InputViewWithMP3Recorder) form.findViewById(R.id.issue_content)).getRecorders().get(0).getmRecordFile().getName();
		// The draft menu item on an open form saves it and returns to the list.
		shadowOf(issues).clickMenuItem(R.id.issue_menu_draft);
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		// Waits for the list rows, so the next menu press acts on the list.
		IssueHandleFragmentTest.rowsFirst(list(issues, R.id.issue_list));

		// From the list, the same menu item opens the saved drafts.
		shadowOf(issues).clickMenuItem(R.id.issue_menu_draft);
		idle();
		ListView drafts = (ListView) issues.findViewById(R.id.listView);
		// Row 0 is the draft just saved; idle() lets its form be built.
		drafts.getAdapter().getView(0, null, drafts).performClick();
		idle();
		InputViewWithMP3Recorder content = (InputViewWithMP3Recorder) issues.findViewById(R.id.issue_content);
		assertEquals(1, content.getRecorders().size());
		// The same file name shows the note was restored from the draft, not recorded again.
		assertEquals(voice, content.getRecorders().get(0).getmRecordFile().getName());
	}

	/** A draft with a photo and a voice note, opened again and submitted: the voice note is sent once. */
	@Test
	public void reopenedDraftSendsItsVoiceNoteOnce() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		View form = addForm(issues);
		type(form, R.id.issue_name, "夜间噪音扰民");
		type(form, R.id.issue_time, "2026-12-18");
		type(form, R.id.issue_position, "和平路9号");
		attachPhoto(issues, form, "工地.png");
		recordVoiceNote(form);
		String voice = ((InputViewWithMP3Recorder) form.findViewById(R.id.issue_content)).getRecorders().get(0).getmRecordFile().getName();
		shadowOf(issues).clickMenuItem(R.id.issue_menu_draft);
		IssueHandleFragmentTest.rowsFirst(list(issues, R.id.issue_list));
		shadowOf(issues).clickMenuItem(R.id.issue_menu_draft);
		idle();
		ListView drafts = (ListView) issues.findViewById(R.id.listView);
		drafts.getAdapter().getView(0, null, drafts).performClick();
		idle();

		// The reopened draft builds a new form view, so the old reference is replaced.
		form = issues.findViewById(R.id.content_frame);
		chooseType(form, "安全隐患", "道路交通隐患");
		bar(issues, R.id.moodlog_addId).performClick();
		// A one-element array lets the anonymous Callable hand back the issue it finds.
		final JsonObject[] added = new JsonObject[1];
		waitFor("issue added", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (AppServer.store()) {
					// The new issue's id is not known here, so issues are scanned by subject.
					for (JsonObject issue : AppServer.store().collection(Store.ISSUES)) {
						if ("夜间噪音扰民".equals(issue.get("subject").getAsString())) {
							added[0] = issue;
						}
					}
					return added[0] != null;
				}
			}
		});
		List<String> names = names(added[0]);
		// Sorting removes any dependence on upload order; exactly two names proves the voice note
		// was sent once.
		java.util.Collections.sort(names);
		assertEquals(Arrays.asList(voice, "工地.png"), names);
	}

	/** Both voice notes of an issue, not downloaded yet, are removed one after the other: the server loses both. */
	@Test
	public void removedVoiceNotesAreDeletedOnTheServer() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		synchronized (AppServer.store()) {
			// The two voice notes have server URLs only, so nothing of them is on the device yet.
			AppServer.store().find(Store.ISSUES, "9301").add("attachFiles", JsonParser.parseString(
					"[{id:'v1',fileName:'v1.mp3',fileActualUrl:'/v1.mp3'},{id:'v2',fileName:'v2.mp3',fileActualUrl:'/v2.mp3'}]"));
		}
		View form = edit(issues, "楼道堆放杂物");
		// idle() lets the form list its voice notes before rows are looked up.
		idle();
		ListView voices = (ListView) form.findViewById(R.id.issue_content).findViewById(R.id.inputrecorder_list);
		// Each pass removes whatever is at row 0; left is the row count expected after that pass,
		// 1 then 0.
		for (int left = 1; left >= 0; left--) {
			voices.getAdapter().getView(0, null, voices).findViewById(R.id.audio_more_icon).performClick();
			IssueHandleFragmentTest.waitDialog(R.id.recorder_remove).findViewById(R.id.recorder_remove).performClick();
			idle();
			assertEquals(left, voices.getAdapter().getCount());
		}
		// The server deletes run as background work, so attachFiles is polled until empty.
		waitFor("voice notes deleted", new Callable<Boolean>() {
			public Boolean call() {
				synchronized (AppServer.store()) {
					return names(AppServer.store().find(Store.ISSUES, "9301")).isEmpty();
				}
			}
		});
	}

	/**
	 * A photo over 8 MB, then a save the server refuses (the issue went to another org): each time the
	 * photo keeps its name on disk, and the next save sends it.
	 */
	@Test
	public void photoKeepsItsNameWhenTheSaveStops() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		View form = edit(issues, "楼道堆放杂物");
		// The space in the name checks that it survives being saved and restored.
		attachPhoto(issues, form, "纸箱 1.png");
		// 8 * 1024 * 1024 + 1 = 8388609 bytes, one byte over the 8 MB limit.
		File photo = resize(new File(photoDir(app), "纸箱 1.png"), 8 * 1024 * 1024 + 1);
		bar(issues, R.id.moodlog_addId).performClick();
		// The size check stops the save with a toast, and the file must still exist under its
		// name.
		assertEquals("附件总量不得超过8M", ShadowToast.getTextOfLatestToast());
		assertEquals(true, photo.exists());

		// Shrunk to 7 bytes so the size check passes and the save goes on to the server.
		resize(photo, 7);
		JsonObject issue = AppServer.store().find(Store.ISSUES, "9301");
		synchronized (AppServer.store()) {
			// With needDoOrgId set to "0" the server refuses the save, shown by the toast awaited
			// below.
			issue.addProperty("needDoOrgId", "0");
		}
		bar(issues, R.id.moodlog_addId).performClick();
		waitToast("该事件不能修改");
		assertEquals(true, photo.exists());

		synchronized (AppServer.store()) {
			// With this value the third save succeeds, so the photo must be sent on that save.
			issue.addProperty("needDoOrgId", "1111");
		}
		bar(issues, R.id.moodlog_addId).performClick();
		list(issues, R.id.issue_list);
		// Exactly one attachment, still named as the file on disk.
		assertEquals(Arrays.asList("纸箱 1.png"), names(issue));
	}

	/** A photo from the albums and one from the camera, in two folders, are sent: each is back in its own folder. */
	@Test
	public void photosOfTwoFoldersStayInTheirFolders() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		View form = edit(issues, "楼道堆放杂物");
		attachPhoto(issues, form, "纸箱.png");
		form.findViewById(R.id.attachment_icon_image).performClick();
		// Option 0 of the photo menu is the camera; its capture request is answered with RESULT_OK
		// and no data.
		pick(issues.getResources().getStringArray(R.array.population_photo)[0]);
		Intent shot = shadowOf(issues).getNextStartedActivityForResult().intent;
		shadowOf(issues).receiveResult(shot, Activity.RESULT_OK, null);
		idle();
		AttachmentView strip = (AttachmentView) form.findViewById(R.id.issue_attachment_view);
		// Index 1 is the camera file, after the album photo at index 0.
		final File camera = strip.getAttachmentsList().get(1);
		// Bytes are written so the camera file has content to upload.
		FileOutputStream out = new FileOutputStream(camera);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		out.close();
		bar(issues, R.id.moodlog_addId).performClick();
		list(issues, R.id.issue_list);
		final File photo = new File(photoDir(app), "纸箱.png");
		// Both files are polled for, since they come back under their names after background work.
		waitFor("photo names back", new Callable<Boolean>() {
			public Boolean call() {
				return photo.exists() && camera.exists();
			}
		});
		// The files must end up in different folders, each in the one it started in.
		assertEquals(false, camera.getParentFile().equals(photo.getParentFile()));
	}

	/** Gives the file that length, for a photo of that size. */
	public static File resize(File file, long length) throws Exception {
		// setLength truncates or extends the file; bytes past the old end are not defined.
		java.io.RandomAccessFile out = new java.io.RandomAccessFile(file, "rw");
		out.setLength(length);
		out.close();
		return file;
	}

	/** A photo taken with the camera is attached; as on a device of Android 7 or newer, a file URI handed to another app is fatal. */
	@Test
	public void attachesAPhotoFromTheCamera() throws Exception {
		// The old policy is kept and restored in finally, so later tests run without the death
		// penalty.
		StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
		// Any file URI passed in an intent now ends the process, as on Android 7 or newer devices.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		try {
			IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
			View form = addForm(issues);
			form.findViewById(R.id.attachment_icon_image).performClick();
			pick(issues.getResources().getStringArray(R.array.population_photo)[0]);
			Intent shot = shadowOf(issues).getNextStartedActivityForResult().intent;
			// The camera option must start an ACTION_IMAGE_CAPTURE request.
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
			shadowOf(issues).receiveResult(shot, Activity.RESULT_OK, null);
			idle();
			// RESULT_OK with null data still attaches one photo, so the file must come from the
			// request itself.
			assertEquals(1, ((AttachmentView) form.findViewById(R.id.issue_attachment_view)).getAttachmentsList().size());
		} finally {
			StrictMode.setVmPolicy(policy);
		}
	}

	/** The photos of an issue, not on the device yet, are downloaded once each, not again as the strip is redrawn. */
	@Test
	public void photosAreDownloadedOnce() throws Exception {
		IssueActivity issues = openIssues("wangge01", R.id.layout_todo);
		synchronized (AppServer.store()) {
			AppServer.store().find(Store.ISSUES, "9301").add("attachFiles", JsonParser.parseString(
					"[{id:'p1',fileName:'路面1.png',fileActualUrl:'/images/home/banner1.png'},"
					+ "{id:'p2',fileName:'路面2.png',fileActualUrl:'/images/home/banner2.png'}]"));
		}
		final List<Runnable> downloads = new ArrayList<Runnable>();
		// The executor only collects each AsyncTask runnable, so the test can count downloads
		// started and run them when it chooses.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable download) {
				downloads.add(download);
			}
		});
		View form = edit(issues, "楼道堆放杂物");
		idle();
		// One download was started for each of the two photos.
		assertEquals(2, downloads.size());
		for (int i = 0; i < 2; i++) {
			// After each download runs and its result redraws the strip, the count must still be
			// 2: no second download per photo.
			AsyncTask.SERIAL_EXECUTOR.execute(downloads.get(i));
			waitBackgroundWork();
			assertEquals(2, downloads.size());
		}
		assertEquals(2, ((AttachmentView) form.findViewById(R.id.issue_attachment_view)).getAttachmentsList().size());
	}

	/**
	 * Lists the fileName of each entry of attachFiles, in array order.
	 */
	static java.util.List<String> names(JsonObject issue) {
		java.util.List<String> names = new ArrayList<String>();
		for (com.google.gson.JsonElement file : issue.getAsJsonArray("attachFiles")) {
			names.add(file.getAsJsonObject().get("fileName").getAsString());
		}
		return names;
	}

	/** Opens the edit form of an issue with the edit button of its row. */
	static View edit(final IssueActivity issues, String subject) throws Exception {
		ListView list = list(issues, R.id.issue_list);
		// rowsFirst waits for the loaded rows; the subject's position among the row titles is the
		// row whose edit button is pressed.
		int row = rows(list, R.id.issue_title, IssueHandleFragmentTest.rowsFirst(list)).indexOf(subject);
		adapter(list).getView(row, null, list).findViewById(R.id.issue_edit).performClick();
		// The edit form is built after the click, so the name field is polled for.
		waitFor("edit form", new Callable<Boolean>() {
			public Boolean call() {
				return issues.findViewById(R.id.issue_name) != null;
			}
		});
		// content_frame holds the form, which the caller searches for fields.
		return issues.findViewById(R.id.content_frame);
	}

	/** The add form, opened with the add button of the list once it is loaded. */
	public static View addForm(IssueActivity issues) throws Exception {
		// Pressing add before the list has loaded would act on an empty screen, so the rows are
		// awaited first.
		IssueHandleFragmentTest.rowsFirst(list(issues, R.id.issue_list));
		bar(issues, R.id.moodlog_addId).performClick();
		idle();
		return issues.findViewById(R.id.content_frame);
	}

	/** Picks the big type, then checks the small type, in the type dialog. */
	public static void chooseType(View form, String big, String small) throws Exception {
		form.findViewById(R.id.issue_type_select).performClick();
		// A one-element array lets the polling Callable store the dialog it found.
		final Dialog[] dialog = new Dialog[1];
		waitFor("type dialog", new Callable<Boolean>() {
			public Boolean call() {
				dialog[0] = latestDialog();
				return dialog[0] != null && dialog[0].findViewById(R.id.issue_bigType) != null;
			}
		});
		// A null big type keeps the big type already in the dialog.
		if (big != null) {
			((InputView) dialog[0].findViewById(R.id.issue_bigType)).getEditText().performClick();
			pick(big);
		}
		((InputView) dialog[0].findViewById(R.id.issue_smallType)).getEditText().performClick();
		waitFor("small types", new Callable<Boolean>() {
			public Boolean call() {
				return latestDialog().findViewById(R.id.small_type_list) != null;
			}
		});
		ListView types = (ListView) latestDialog().findViewById(R.id.small_type_list);
		// Every row whose name equals small is checked; an empty name checks none.
		for (int i = 0; i < types.getAdapter().getCount(); i++) {
			View row = types.getAdapter().getView(i, null, types);
			if (small.equals(((android.widget.TextView) row.findViewById(R.id.type_name)).getText().toString())) {
				row.findViewById(R.id.checkBox).performClick();
			}
		}
		// The small type dialog, the latest one, is confirmed first, then the outer type dialog;
		// the reverse order would confirm the outer dialog with nothing chosen.
		dialogButton(latestDialog(), 0);
		dialogButton(dialog[0], 0);
	}

	/** Picks a new photo from the albums for the attachment strip. */
	public static void attachPhoto(Activity screen, View form, String name) throws Exception {
		// The photo is written into photoDir so it exists at the path returned from the scan
		// screen.
		File photo = new File(photoDir(screen), name);
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		form.findViewById(R.id.attachment_icon_image).performClick();
		// Option 1 of the photo menu opens ImageScanActivity for result, checked below.
		pick(screen.getResources().getStringArray(R.array.population_photo)[1]);
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ImageScanActivity.class.getName(), scan.getComponent().getClassName());
		// The scan result hands back the chosen paths under return_image_path.
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("return_image_path", new ArrayList<String>(Arrays.asList(photo.getPath()))));
	}

	public static File photoDir(android.content.Context context) {
		// Photos live in a photos folder of the app's files dir; mkdirs makes it if needed and
		// leaves an existing one as is.
		File dir = new File(context.getFilesDir(), "photos");
		dir.mkdirs();
		return dir;
	}

	/** Records a short voice note with the form's recorder button. */
	private static void recordVoiceNote(View form) throws Exception {
		// The recorder button opens a dialog with the meter that starts and stops recording.
		form.findViewById(R.id.inputrecorder_icon_btn).performClick();
		Dialog recorder = IssueHandleFragmentTest.waitDialog(R.id.uvMeter);
		// The first click starts recording; after 300 ms the second stops it, and idle() lets the
		// recorder be added to the form.
		recorder.findViewById(R.id.uvMeter).performClick();
		Thread.sleep(300);
		recorder.findViewById(R.id.uvMeter).performClick();
		idle();
	}
}
