/*
 * Checks the application object and its resources. GlobalApplication.getInstance must be the
 * application Robolectric built from the manifest. The app name, the launcher activity's info and
 * the login layout's submit button must resolve. Ids from the other fixed-id R classes must match
 * the resources found by name at run time. writeErrorLogs must write a formatted exception into
 * the day's error log under CommonConstant.LOGS_PATH.
 */
package com.aldelin.sgcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;

import com.aldelin.sgcp.util.CommonConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GlobalApplicationTest extends AppTestCase {

	@Test
	public void applicationComesFromTheManifestAndResolvesResources() throws Exception {
		GlobalApplication app = GlobalApplication.getInstance();
		// assertSame checks identity, so getInstance returns the very object Robolectric created.
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertEquals("社管E通", app.getString(R.string.app_name));
		ActivityInfo launcher = app.getPackageManager().getActivityInfo(
				new android.content.ComponentName(app, "com.aldelin.sgcp.android.activity.Launch_mainActivity"),
				PackageManager.GET_META_DATA);
		assertNotNull(launcher);
		assertNotNull(LayoutInflater.from(app).inflate(R.layout.activity_login, null).findViewById(R.id.login_submit));
		// the given fixed-id R classes resolve to the same resources
		assertEquals(com.aldelin.appcloud.sdk.voip.R.layout.activity_optionpick,
				app.getResources().getIdentifier("activity_optionpick", "layout", app.getPackageName()));
		// The two R classes' white must resolve to the same color value.
		assertEquals(app.getResources().getColor(R.color.white), app.getResources().getColor(com.calvimex.android.R.color.white));
	}

	@Test
	public void errorLogsAreAppendedUnderTheLogsPath() throws Exception {
		GlobalApplication app = GlobalApplication.getInstance();
		// fomatCrashInfo turns the exception into the text that writeErrorLogs then writes.
		app.writeErrorLogs(app.fomatCrashInfo(new IllegalStateException("boom")));
		// the logs path is kept for the whole test run: other tests' logs may be there too
		File log = new File(CommonConstant.LOGS_PATH,
				"error" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".log");
		// The file is today's, named error plus the date as yyyy-MM-dd. contains is used rather
		// than equals because earlier logs of the run share the file.
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("IllegalStateException: boom"));
	}
}
