/*
 * Robolectric tests of BaseWebView, the activity that hosts a module's web page. openPage reaches
 * the page through the collection tab and the statistics list. WebPage loads the page's HTML and
 * runs its script in Rhino with the app's JavaScript bridge, so a click on one of its buttons
 * calls the app. Results that come back asynchronously are read only after the app has loaded the
 * matching javascript: callback URL. Uploads are checked against the server store's webUploads
 * records and downloads by reading the saved file, and UiThreadWebView makes WebView calls that
 * are not on the main looper throw.
 */
package com.aldelin.sgcp.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.aldelin.appcloud.sdk.recognition.RecognitionManager;
import com.aldelin.appcloud.sdk.recognition.RecognitionService;
import com.aldelin.appcloud.sdk.recognition.TakeRecognitionActivity;
import com.aldelin.appcloud.sdk.recognition.base.RecognitionCallback;
import com.aldelin.sgcp.MainScreenTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.android.fragment.NewMoudleCollectionFragment;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.util.http.URLManager;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import kernal.idcard.android.ResultMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The page sees a value only once calledBack runs the app's javascript: URL, so each action that
 * answers later is followed by waitCallBack before form values are read.
 */
public class BaseWebViewTest extends MainScreenTestCase {

	/**
	 * The test walks the page's buttons in turn on one page instance. Each step that answers
	 * asynchronously waits for its own callback name before the form is read.
	 */
	@Test
	public void theModulePageCallsTheApp() throws Exception {
		BaseWebView web = openPage();
		WebPage page = new WebPage(webView(web), "aldelin");
		page.click("当前辖区");
		// The page stores the current jurisdiction as comma-joined fields, starting with the org
		// id and name.
		assertEquals("1111,和平社区第一网格,0", page.shown("org"));
		page.click("锁定辖区");
		idle();
		// Locking must close the start drawer and keep it shut, and idle() first lets the posted
		// change run.
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, web.mContentLayout.getDrawerLockMode(Gravity.START));
		page.click("解锁辖区");
		idle();
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, web.mContentLayout.getDrawerLockMode(Gravity.START));
		WebView view = webView(web);
		// With two history entries, back lands on list.html and forward returns to view.html.
		shadowOf(view).pushEntryToHistory("list.html");
		shadowOf(view).pushEntryToHistory("view.html");
		page.click("后退");
		assertEquals("list.html", view.getUrl());
		page.click("前进");
		assertEquals("view.html", view.getUrl());
		page.click("刷新");
		assertEquals(1, shadowOf(view).getReloadInvocations());
		page.click("出生日期");
		idle();
		DatePickerDialog picker = (DatePickerDialog) latestDialog();
		// DatePickerDialog months start at zero, so (1990, 0, 2) is 2 January, which the page
		// receives as 1990-01-02.
		picker.updateDate(1990, 0, 2);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitCallBack(page, "getDate()");
		assertEquals("birthday,1990-01-02", page.shown("date"));
		page.click("定位");
		waitToast("正在定位中，请稍后...");
		// the AMap client's callback with its fix (on the host it reports none, see LocationServiceTest)
		web.onLocationResult(38.04, 114.51, "和平路1号");
		waitCallBack(page, "setLocation()");
		assertEquals("38.04,114.51", page.shown("location"));

		// a photo from the gallery, cropped and uploaded
		page.click("上传照片");
		ListView choices = (ListView) ((ViewGroup) latestDialog().findViewById(R.id.dialog_content_layout)).getChildAt(0);
		// Position 1 of the choice list is the gallery, as the ACTION_PICK check below confirms.
		choices.performItemClick(null, 1, 1);
		IntentForResult pick = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(write(new File(app.getCacheDir(), "photo.jpg"), "照片"))));
		IntentForResult crop = shadowOf(web).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// No crop activity runs here, so the test writes the cropped result itself to the file URI
		// given as EXTRA_OUTPUT. That text is what the upload record must hold.
		write(new File(new URI(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString())), "头像");
		shadowOf(web).receiveResult(crop.intent, Activity.RESULT_OK, null);
		waitCallBack(page, "setImgUrl()");
		// The page receives a download path, and upload() turns its id into the stored record.
		assertEquals("头像", upload(page.shown("img")).get("content").getAsString());

		// a file from the file browser, uploaded and downloaded again
		write(new File(Environment.getExternalStorageDirectory(), "note.txt"), "检查记录");
		page.click("上传附件");
		ListView files = (ListView) latestDialog().findViewById(R.id.unselected_listview);
		// Each row is a Button, and only the one whose text reads note.txt is clicked.
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			View row = files.getAdapter().getView(i, null, files);
			if ("note.txt".equals(((Button) row).getText().toString())) {
				row.performClick();
			}
		}
		latestDialog().dismiss();
		waitCallBack(page, "setFileUrl()");
		JsonObject file = upload(page.shown("file"));
		assertEquals("检查记录", file.get("content").getAsString());
		// The stored name keeps the .txt extension of the chosen file.
		assertTrue(file.get("name").getAsString().endsWith(".txt"));
		page.click("下载附件");
		waitCallBack(page, "completDownload(");
		// The path the page shows for the download must hold the same text that was uploaded.
		assertEquals("检查记录", read(new File(page.shown("downloaded"))));
		page.click("重新登录");
		// Relogin must start LoginActivity with FLAG_ACTIVITY_CLEAR_TOP, then show the
		// duplicate-user tip.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, waitStarted(LoginActivity.class).getFlags());
		waitToast(app.getString(R.string.error_duplicate_user));
	}

	/** The page's script calls the app on the bridge's own thread; as on a device, a WebView called off its UI thread throws. */
	@Test
	@Config(shadows = UiThreadWebView.class)
	public void thePageDrivesTheWebViewFromTheBridgeThread() throws Exception {
		BaseWebView web = openPage();
		final WebView view = webView(web);
		final WebPage page = new WebPage(view, "aldelin");
		shadowOf(view).pushEntryToHistory("list.html");
		shadowOf(view).pushEntryToHistory("view.html");
		// Each click runs on the JavaBridge thread. Under the UiThreadWebView shadow, a WebView
		// call made there directly rather than posted to the main looper throws, and
		// onBridgeThread rethrows it as an AssertionError.
		onBridgeThread(new Runnable() {
			public void run() {
				page.click("后退");
			}
		});
		assertEquals("list.html", view.getUrl());
		onBridgeThread(new Runnable() {
			public void run() {
				page.click("前进");
			}
		});
		assertEquals("view.html", view.getUrl());
		onBridgeThread(new Runnable() {
			public void run() {
				page.click("刷新");
			}
		});
		assertEquals(1, shadowOf(view).getReloadInvocations());
		onBridgeThread(new Runnable() {
			public void run() {
				((BaseWebView.SGCPJavaCript) shadowOf(view).getJavascriptInterface("aldelin"))
						.load("/mobile/basicData/floatingPopulation.html");
			}
		});
		// load must resolve the relative path with URLManager.getRealUrl before the WebView loads
		// it.
		assertEquals(URLManager.getRealUrl("/mobile/basicData/floatingPopulation.html"), shadowOf(view).getLastLoadedUrl());
	}

	/** The first download, before the app's storage folder exists, is saved and given to the page. */
	@Test
	public void aFirstDownloadIsSaved() throws Exception {
		BaseWebView web = openPage();
		WebView view = webView(web);
		WebPage page = new WebPage(view, "aldelin");
		// downloadFile returns the local path right away. The page learns of the finished file
		// only through the later completDownload callback.
		String path = ((BaseWebView.SGCPJavaCript) shadowOf(view).getJavascriptInterface("aldelin"))
				.downloadFile(URLManager.getRealUrl("/mobile/basicData/householdStaff.html") + "&type=.txt");
		waitCallBack(page, "completDownload(");
		assertEquals(path, page.shown("downloaded"));
		assertTrue(read(new File(path)).contains("户籍人口"));
	}

	/** The connection drops part way through each time: tried twice, then shown as failed, not as completed. */
	@Test
	public void aDownloadThatKeepsDroppingIsNotReportedComplete() throws Exception {
		BaseWebView web = openPage();
		WebView view = webView(web);
		WebPage page = new WebPage(view, "aldelin");
		// Port 0 lets the system choose a free port, with a backlog of 10. The socket is bound to
		// AppServer.HOST so the app's request reaches it.
		final ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName(AppServer.HOST));
		final AtomicInteger requests = new AtomicInteger();
		Thread dropping = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Socket socket = server.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
						// This loop reads and discards the request headers up to the blank line.
						for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
						}
						OutputStream out = socket.getOutputStream();
						// The header promises 4096 bytes, but only the 12 UTF-8 bytes of the four
						// characters are sent before the socket closes. Every attempt therefore
						// ends short.
						out.write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n检查记录".getBytes("utf-8"));
						out.flush();
						// The counter goes up once for each response served, so two means the app
						// made exactly two attempts.
						requests.incrementAndGet();
						socket.close();
					}
				} catch (IOException e) {
					// the server socket is closed
				}
			}
		});
		dropping.start();
		try {
			String path = ((BaseWebView.SGCPJavaCript) shadowOf(view).getJavascriptInterface("aldelin"))
					.downloadFile("http://" + AppServer.HOST + ":" + server.getLocalPort() + "/attach/download.json?id=1&type=.dat");
			waitToast("文件下载失败");
			assertEquals(2, requests.get());
			assertFalse(page.calledBack("completDownload("));
			// A failed download must leave no partial file at the path that was returned.
			assertFalse(new File(path).exists());
		} finally {
			// Closing the server socket makes accept throw, which ends the loop so that join can
			// return.
			server.close();
			dropping.join();
		}
	}

	/** Two downloads at once: the first to end gives the page its own file, not the one asked for last. */
	@Test
	public void eachDownloadReportsItsOwnFile() throws Exception {
		BaseWebView web = openPage();
		WebView view = webView(web);
		WebPage page = new WebPage(view, "aldelin");
		BaseWebView.SGCPJavaCript bridge = (BaseWebView.SGCPJavaCript) shadowOf(view).getJavascriptInterface("aldelin");
		final List<Runnable> downloads = new ArrayList<Runnable>();
		// The paused AsyncTask shadow is given an executor that only queues work, so neither
		// download runs until the test chooses.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable download) {
				downloads.add(download);
			}
		});
		String pageUrl = URLManager.getRealUrl("/mobile/basicData/householdStaff.html");
		String first = bridge.downloadFile(pageUrl + "&type=.txt");
		String second = bridge.downloadFile(pageUrl + "&type=.dat");
		// Two requests for the same page with different types must get different local paths.
		assertFalse(first.equals(second));
		assertEquals(2, downloads.size());
		// Only the first queued download runs. The callback must then name the first path, not the
		// second one, which was requested last.
		AsyncTask.SERIAL_EXECUTOR.execute(downloads.get(0));
		waitCallBack(page, "completDownload(");
		assertEquals(first, page.shown("downloaded"));
		assertTrue(read(new File(first)).contains("户籍人口"));
	}

	/** A camera photo is cropped and uploaded; as on a device of Android 7 or newer, a file URI handed to another app is fatal. */
	@Test
	public void aCameraPhotoIsCroppedAndUploaded() throws Exception {
		StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
		// The previous policy is saved above and restored in finally, so the strict policy does
		// not carry over to other tests.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
		try {
			BaseWebView web = openPage();
			WebPage page = new WebPage(webView(web), "aldelin");
			page.click("上传照片");
			ListView choices = (ListView) ((ViewGroup) latestDialog().findViewById(R.id.dialog_content_layout)).getChildAt(0);
			// Position 0 of the choice list is the camera.
			choices.performItemClick(null, 0, 0);
			IntentForResult shot = shadowOf(web).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
			Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// The test writes the shot itself, at the output URI's path under external storage,
			// before it delivers the camera result.
			write(new File(Environment.getExternalStorageDirectory(), output.getPath()), "照片");
			shadowOf(web).receiveResult(shot.intent, Activity.RESULT_OK, null);
			IntentForResult crop = shadowOf(web).getNextStartedActivityForResult();
			// The crop request must hand over a content URI with read permission granted. A file
			// URI would trip the policy set above.
			assertEquals("content", crop.intent.getData().getScheme());
			assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
			write(new File(new URI(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString())), "头像");
			shadowOf(web).receiveResult(crop.intent, Activity.RESULT_OK, null);
			waitCallBack(page, "setImgUrl()");
			assertEquals("头像", upload(page.shown("img")).get("content").getAsString());
		} finally {
			StrictMode.setVmPolicy(policy);
		}
	}

	/** 扫描身份证: the camera's photo goes to the OCR engine, whose licence check (no key here) refuses it. */
	@Test
	public void anIdCardScanEndsAtTheEnginesLicenceCheck() throws Exception {
		// Binding resolves to a real RecognitionService, so the scanning activity can reach the
		// engine.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RecognitionService.class),
				Robolectric.setupService(RecognitionService.class).onBind(null));
		BaseWebView web = openPage();
		WebPage page = new WebPage(webView(web), "aldelin");
		page.click("扫描身份证");
		final TakeRecognitionActivity camera = open(TakeRecognitionActivity.class);
		IntentForResult shot = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera output is written into the activity's cache dir under the URI's last segment.
		write(new File(camera.getCacheDir(), output.getLastPathSegment()), "身份证照片");
		shadowOf(camera).receiveResult(shot.intent, Activity.RESULT_OK, null);
		// The scan is over once the activity is finishing. By then the page must have had no id
		// card callback.
		waitFor("recognised", new Callable<Boolean>() {
			public Boolean call() {
				return camera.isFinishing();
			}
		});
		assertFalse(page.calledBack("setIdCardInfo("));
		boolean refused = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Recognition")) {
			// Any log line under that tag with this text counts as the refusal.
			refused |= "扫描失败".equals(item.msg);
		}
		assertTrue(refused);
	}

	/** Behind the engine's licence check: a card read by the engine fills the page, and its head image is uploaded. */
	@Test
	public void aRecognisedCardFillsThePage() throws Exception {
		BaseWebView web = openPage();
		WebPage page = new WebPage(webView(web), "aldelin");
		page.click("扫描身份证");
		ResultMessage card = new ResultMessage();
		card.ReturnRecogIDCard = 2;
		// Names and results are parallel arrays, matched by index, and index 0 is left empty in
		// both.
		card.GetFieldName = new String[] {"保留", "姓名", "性别", "民族", "公民身份号码", "住址"};
		card.GetRecogResult = new String[] {"", "张三", "男", "汉", "130102199001011234", "河北省石家庄市和平路1号"};
		// lpFileOut names the head image file that the page's upload button sends later.
		card.lpFileOut = write(new File(app.getCacheDir(), "idcard_head_1.png"), "头像").getPath();
		// The manager's private callback is read by reflection so the card can be delivered the
		// way the engine would deliver it.
		Field callback = RecognitionManager.class.getDeclaredField("callback");
		callback.setAccessible(true);
		((RecognitionCallback) callback.get(RecognitionManager.getInstance())).onResult(card);
		waitCallBack(page, "setIdCardInfo(");
		assertEquals("张三", page.shown("name"));
		assertEquals("130102199001011234", page.shown("number"));
		assertEquals("河北省石家庄市和平路1号", page.shown("address"));
		Field nation = BaseWebView.class.getDeclaredField("idCardNation");
		nation.setAccessible(true);
		// The nation is kept with 族 appended, so 汉 becomes 汉族.
		assertEquals("汉族", nation.get(web));

		page.click("上传头像");
		waitCallBack(page, "setImgUrl()");
		assertEquals("头像", upload(page.shown("img")).get("content").getAsString());
		page.click("返回");
		// The back button of the page finishes the activity.
		assertTrue(web.isFinishing());
	}

	/** 户籍人口 of the collection tab, down to the user's grid, opens the module's page. */
	private BaseWebView openPage() throws Exception {
		GuidanceByTabActivity main = mainAs("wangge01", "123456");
		tab(main, 1, NewMoudleCollectionFragment.class);
		ListView groups = (ListView) main.findViewById(R.id.newmoudle_listView);
		// This is the first grid of the first group in the list.
		GridView people = (GridView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.newmoudle_item_gridViewId);
		people.performItemClick(null, 0, 0);
		BasicDataMoudleStatisticsActivity stats = open(BasicDataMoudleStatisticsActivity.class);
		final ListView rows = ((PullToRefreshListView) stats.findViewById(R.id.population_statistic_refreshlist)).getRefreshableView();
		waitFor("statistics", new Callable<Boolean>() {
			public Boolean call() {
				// The count must exceed the headers plus one, so at least two rows beyond the
				// headers must be there. With one header view the count has to reach 3.
				return rows.getAdapter().getCount() > rows.getHeaderViewsCount() + 1;
			}
		});
		// This clicks the first row after the header views.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.statisticsTypeItemId).performClick();
		// it finishes as it opens the page: paused then, as the system does
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(stats);
		BaseWebView web = open(BaseWebView.class);
		// Every caller relies on this being the household page.
		assertEquals(URLManager.getRealUrl("/mobile/basicData/householdStaff.html"), shadowOf(webView(web)).getLastLoadedUrl());
		return web;
	}

	/** Runs the page's call on a thread of its own, as the WebView's bridge does, then lets the UI thread run. */
	private static void onBridgeThread(final Runnable call) throws Exception {
		// A one-slot array carries a failure out of the anonymous thread.
		final Throwable[] thrown = new Throwable[1];
		Thread bridge = new Thread(new Runnable() {
			public void run() {
				try {
					call.run();
				} catch (Throwable e) {
					thrown[0] = e;
				}
			}
		}, "JavaBridge");
		bridge.start();
		// The thread is joined before idle(), so the bridge call finishes before any work it
		// posted runs on the main looper.
		bridge.join();
		if (thrown[0] != null) {
			// Wrapping the failure fails the test on the main thread, where JUnit can see it.
			throw new AssertionError(thrown[0]);
		}
		idle();
	}

	/** A WebView that, as on a device, throws when it is called on another thread than the UI thread. */
	@Implements(WebView.class)
	public static class UiThreadWebView extends ShadowWebView {
		private static void checkThread() {
			// A new thread without a prepared Looper has a null myLooper, so any call made from
			// the JavaBridge thread fails this check.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				throw new RuntimeException("A WebView method was called on thread '" + Thread.currentThread().getName()
						+ "'. All WebView methods must be called on the same thread.");
			}
		}

		@Override
		@Implementation
		protected void loadUrl(String url) {
			// Each override checks the thread first, then keeps the normal shadow behaviour, so
			// history, last URL and reload counts still work.
			checkThread();
			super.loadUrl(url);
		}

		@Override
		@Implementation
		protected void goBack() {
			checkThread();
			super.goBack();
		}

		@Override
		@Implementation
		protected void goForward() {
			checkThread();
			super.goForward();
		}

		@Override
		@Implementation
		protected void reload() {
			checkThread();
			super.reload();
		}
	}

	private static WebView webView(BaseWebView web) {
		// The WebView is taken to be the last child of the linear container.
		return (WebView) ((ViewGroup) web.findViewById(R.id.linear)).getChildAt(((ViewGroup) web.findViewById(R.id.linear)).getChildCount() - 1);
	}

	/**
	 * This polls until the app has loaded a javascript: URL starting with js. calledBack then runs
	 * that URL in the page and blanks the WebView, so each callback is used only once.
	 */
	private static void waitCallBack(final WebPage page, final String js) throws Exception {
		waitFor(js, new Callable<Boolean>() {
			public Boolean call() {
				return page.calledBack(js);
			}
		});
	}

	/** The stand-in server's record of an upload, by the path the page got. */
	private static JsonObject upload(String path) {
		// The id is the text after the first '='. For example, /attach/download.json?id=7 looks up
		// record 7.
		assertTrue(path, path.startsWith("/attach/download.json?id="));
		synchronized (AppServer.store()) {
			return AppServer.store().find("webUploads", path.substring(path.indexOf('=') + 1));
		}
	}

	private static File write(File file, String text) throws Exception {
		// Parent folders are created first so that nested paths can be written.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("utf-8"));
		out.close();
		return file;
	}

	private static String read(File file) throws Exception {
		// The whole file is read as UTF-8 to compare with text written by write().
		return new String(java.nio.file.Files.readAllBytes(file.toPath()), "utf-8");
	}
}
