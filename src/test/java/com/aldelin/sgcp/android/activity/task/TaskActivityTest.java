/*
 * Robolectric tests for the task screen opened from 我的任务: they log in, wait for the task list, act
 * on a task's detail, and then check the result by reading the server's store through
 * AppServer.store(). Each direct read or change of that store is done inside synchronized on the
 * store object. The helpers unwrap the pull-to-refresh list to read task titles, open a row's
 * detail, and copy a task out of the store. The nested Media provider answers MediaStore queries
 * so that the image-picking test has three real PNG files to browse.
 */
package com.aldelin.sgcp.android.activity.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.WorkBenchTestCase;
import com.aldelin.sgcp.android.activity.ImageScanActivity;
import com.aldelin.sgcp.android.activity.PhotoBrowserActivity;
import com.aldelin.sgcp.android.activity.ShowImageActivity;
import com.aldelin.sgcp.bean.GridWorkerAndTask;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helpers such as module, mainAs, waitFor, latestDialog, dialogItem, bar, open and idle come from
 * WorkBenchTestCase.
 */
public class TaskActivityTest extends WorkBenchTestCase {

	/** 我的任务: the list, a task's detail, finishing it with what was done; the task is then done in time. */
	@Test
	public void finishATask() throws Exception {
		synchronized (AppServer.store()) {
			// The upload with id 90 holds the text that the attachment entry added below points to
			// through its download URL, so the file the app saves must contain 逐户排查.
			AppServer.store().collection("webUploads").add(JsonParser.parseString("{id:'90',name:'排查要求.txt',content:'逐户排查'}").getAsJsonObject());
			AppServer.store().find("gridWorkerTasks", "40").getAsJsonObject("gridWorkerTask").getAsJsonArray("gridWorkerTaskAttachments").add(JsonParser.parseString(
					"{id:'90',fileName:'排查要求.txt',fileActualUrl:'/attach/download.json?id=90'}"));
		}
		// waitTitles compares the whole list, so the three titles must arrive in exactly this
		// order and with no extra task rows.
		TaskActivity tasks = module(mainAs("wangge01", "123456"), "我的任务", TaskActivity.class);
		waitTitles(tasks, "更新网格人口信息", "独居老人冬季走访", "开展辖区消防隐患排查");
		// Row 2 is the third title, 开展辖区消防隐患排查.
		openTask(tasks, 2);
		// the task's attachment is downloaded onto the storage card
		final File attachment = new File(CommonConstant.IMAGE_CACHE_PATH, "排查要求.txt");
		waitFor("attachment downloaded", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The check is polled until the file exists and its bytes, decoded as UTF-8, equal
				// the uploaded content, so a partly written file does not pass.
				return attachment.isFile() && "逐户排查".equals(new String(Files.readAllBytes(attachment.toPath()), "utf-8"));
			}
		});
		assertEquals("正常", ((TextView) tasks.findViewById(R.id.tv_state)).getText().toString());
		((TextView) tasks.findViewById(R.id.et_situation)).setText("已排查12家商铺");
		// a photo taken with the camera goes with it; as on a device of Android 7 or newer, a file URI
		// handed to the camera would be fatal
		StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		try {
			((GridView) tasks.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
			// Item 0 of the chooser is the camera; the image-picking test uses item 1 for the
			// album.
			dialogItem(latestDialog(), 0);
		} finally {
			// The old policy is restored in finally so that later steps and tests do not run with
			// the death penalty.
			StrictMode.setVmPolicy(policy);
		}
		// Robolectric records the camera launch without running it; the recorded intent gives the
		// output URI the app expects to be filled.
		Intent capture = shadowOf(tasks).getNextStartedActivityForResult().intent;
		// The URI's path is joined onto the external storage directory to get the file the app
		// will read after the result comes back.
		File shot = new File(Environment.getExternalStorageDirectory(), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shot.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(shot);
		// Any bytes will do here; the file only has to exist with some content when the result is
		// delivered.
		out.write(new byte[] {(byte) 0xFF, (byte) 0xD8});
		out.close();
		// An empty result intent is sent, so the app has to find the shot through its own output
		// path rather than through the returned data.
		shadowOf(tasks).receiveResult(capture, Activity.RESULT_OK, new Intent());
		tasks.findViewById(R.id.bt_finish).performClick();
		waitFor("task done", new Callable<Boolean>() {
			public Boolean call() {
				// Polls the store until the task's status becomes 100, which is what this test
				// treats as finished.
				return task("41").get("status").getAsInt() == 100;
			}
		});
		assertEquals("已排查12家商铺", task("41").get("completeContent").getAsString());
		// The uploaded attachment must keep the camera file's own name.
		assertEquals(shot.getName(), task("41").getAsJsonArray("taskAttachFiles").get(0).getAsJsonObject().get("fileName").getAsString());
	}

	/** The search dialog: open and overdue tasks only. */
	@Test
	public void filterOpenOverdueTasks() throws Exception {
		TaskActivity tasks = module(mainAs("wangge01", "123456"), "我的任务", TaskActivity.class);
		waitTitles(tasks, "更新网格人口信息", "独居老人冬季走访", "开展辖区消防隐患排查");
		bar(tasks, R.id.moodlog_searchId).performClick();
		Dialog dialog = latestDialog();
		dialog.findViewById(R.id.radio2).performClick();
		dialog.findViewById(R.id.radio3).performClick();
		dialog.findViewById(R.id.tv_ok).performClick();
		// Ticking radio2 and radio3 and confirming leaves only the open, overdue task.
		waitTitles(tasks, "独居老人冬季走访");
		// by send date, then by completion date (a new search drops the filters before)
		searchByDate(tasks, R.id.task_date, 11, 10);
		waitTitles(tasks, "开展辖区消防隐患排查");
		searchByDate(tasks, R.id.task_finish_date, 10, 28);
		waitTitles(tasks, "更新网格人口信息");
	}

	/** The search dialog with a date of 2026 picked in the field. */
	static void searchByDate(TaskActivity tasks, int field, int month, int day) {
		// Each call opens a fresh search dialog, so filters chosen in an earlier search are not
		// carried over.
		bar(tasks, R.id.moodlog_searchId).performClick();
		Dialog search = latestDialog();
		search.findViewById(field).performClick();
		// Tapping the date field opens a DatePickerDialog on top, which latestDialog now returns.
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		picker.updateDate(2026, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the picker's date-set callback run and fill the search field before OK is tapped.
		idle();
		search.findViewById(R.id.tv_ok).performClick();
	}

	/** Image picking: 相册 → a folder → two images → back into the task, where a tap shows them. */
	@Test
	public void pickImagesAndViewThem() throws Exception {
		// Registers Media under the MediaStore authority, so the image scanner's queries reach it
		// instead of an empty provider.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		TaskActivity tasks = module(mainAs("wangge01", "123456"), "我的任务", TaskActivity.class);
		waitTitles(tasks, "更新网格人口信息", "独居老人冬季走访", "开展辖区消防隐患排查");
		openTask(tasks, 2);
		GridView images = (GridView) tasks.findViewById(R.id.gridView);
		images.performItemClick(null, 0, 0);
		// Item 1 of the chooser opens the album flow.
		dialogItem(latestDialog(), 1);
		ImageScanActivity scan = open(ImageScanActivity.class);
		final GridView folders = (GridView) scan.findViewById(R.id.image_scan_gridview);
		waitFor("folders", new Callable<Boolean>() {
			public Boolean call() {
				// All three files sit in one Camera directory, so exactly one folder is expected.
				return folders.getAdapter() != null && folders.getAdapter().getCount() == 1;
			}
		});
		folders.performItemClick(null, 0, 0);
		ShowImageActivity show = open(ShowImageActivity.class);
		GridView grid = (GridView) show.findViewById(R.id.show_image_gridview);
		// Positions 0 and 2 select a.png and c.png, skipping b.png.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		show.findViewById(R.id.tv_show_image_ok).performClick();
		// Started activities are not run here, so each result is passed back by hand: the image
		// grid's result to the scanner, then the scanner's result to the task screen.
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(show).getResultIntent());
		shadowOf(tasks).receiveResult(shadowOf(tasks).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(scan).getResultIntent());
		idle();
		// After the two images are added, the attachment grid reports three items.
		assertEquals(3, images.getAdapter().getCount());
		images.performItemClick(null, 1, 1);
		PhotoBrowserActivity browser = open(PhotoBrowserActivity.class);
		// The browser gets both picked paths in order; tapping grid position 1 opens it on page 1.
		assertEquals(Arrays.asList(MEDIA[0], MEDIA[2]), browser.getIntent().getStringArrayListExtra("pic_list"));
		assertEquals(1, ((ViewPager) browser.findViewById(R.id.viewPager)).getCurrentItem());
		// finished with the two images
		((TextView) tasks.findViewById(R.id.et_situation)).setText("已排查");
		tasks.findViewById(R.id.bt_finish).performClick();
		waitFor("task done with its images", new Callable<Boolean>() {
			public Boolean call() {
				// has() is checked first because getAsJsonArray returns null when the key is
				// missing, and size() would then throw.
				return task("41").has("taskAttachFiles") && task("41").getAsJsonArray("taskAttachFiles").size() == 2;
			}
		});
	}

	// ---- helpers

	static final String[] MEDIA = {"/tmp/sgcp-media/Camera/a.png", "/tmp/sgcp-media/Camera/b.png",
			"/tmp/sgcp-media/Camera/c.png"};

	/** MediaStore's images: three PNG files of one folder. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA column, one row per path in MEDIA.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String path : MEDIA) {
				try {
					// The files are rewritten on every query as real 4×4 PNGs, so any code that
					// decodes them gets a valid image.
					new File(path).getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(path);
					Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				} catch (Exception e) {
					// query cannot throw checked exceptions, so I/O failures are rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
				cursor.addRow(new Object[] {path});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Only query is used; the other operations return null or 0 and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static ListView list(Activity tasks) {
		// The view is a PullToRefreshListView, and its inner ListView holds the adapter.
		return ((PullToRefreshListView) tasks.findViewById(R.id.moodlog_list)).getRefreshableView();
	}

	static List<String> titles(Activity tasks) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(tasks);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only GridWorkerAndTask items count, so any other adapter items are left out of the
			// titles.
			if (item instanceof GridWorkerAndTask) {
				titles.add(((GridWorkerAndTask) item).getGridWorkerTask().getTitle());
			}
		}
		return titles;
	}

	static void waitTitles(final Activity tasks, final String... expected) throws Exception {
		waitFor("tasks " + Arrays.toString(expected), new Callable<Boolean>() {
			public Boolean call() {
				return titles(tasks).equals(Arrays.asList(expected));
			}
		});
	}

	/** Taps 去执行 of the row and waits for the task's detail. */
	static void openTask(final Activity tasks, int row) throws Exception {
		// A fresh row view is built from the adapter and its 去执行 button is clicked; this works
		// even if the row is not laid out on screen.
		list(tasks).getAdapter().getView(row, null, list(tasks)).findViewById(R.id.sign).performClick();
		waitFor("task detail", new Callable<Boolean>() {
			public Boolean call() {
				// The detail has loaded once bt_finish can be found in the activity.
				return tasks.findViewById(R.id.bt_finish) != null;
			}
		});
	}

	/** The stand-in server's task whose gridWorkerTask has the id. */
	static JsonObject task(String taskId) {
		synchronized (AppServer.store()) {
			for (JsonObject task : AppServer.store().collection("gridWorkerTasks")) {
				// The match uses the nested gridWorkerTask's id, not an id on the outer object.
				if (task.getAsJsonObject("gridWorkerTask").get("id").getAsString().equals(taskId)) {
					// A deep copy lets callers read the task after the lock is released without
					// seeing later changes to the store.
					return task.deepCopy();
				}
			}
		}
		// Null means no task has that id.
		return null;
	}
}
