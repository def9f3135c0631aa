package com.aldelin.sgcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.LayoutInflater;

import com.aldelin.sgcp.util.CommonConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GlobalApplicationTest {

	@Test
	public void applicationComesFromTheManifestAndResolvesResources() throws Exception {
		GlobalApplication app = GlobalApplication.getInstance();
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
		assertEquals(app.getResources().getColor(R.color.white), app.getResources().getColor(com.calvimex.android.R.color.white));
	}

	@Test
	public void errorLogsAreAppendedUnderTheLogsPath() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GlobalApplication app = GlobalApplication.getInstance();
		app.writeErrorLogs(app.fomatCrashInfo(new IllegalStateException("boom")));
		File[] logs = new File(CommonConstant.LOGS_PATH).listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().startsWith("error"));
	}
}
