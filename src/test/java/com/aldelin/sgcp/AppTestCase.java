package com.aldelin.sgcp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.util.http.HttpConfing;
import com.aldelin.sgcp.util.http.HttpFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Base of the job tests: the stand-in app server on 127.0.0.1 and the host set up as a phone has it
 * (a running task for BaseActivity, GPS on), with helpers to wait for replies and to log in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected Application app;
	protected int port;

	@Before
	public void startHost() throws Exception {
		port = AppServer.start();
		app = RuntimeEnvironment.getApplication();
		// the server address the login screen saves and HttpConfing reads
		app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit().putInt("port", port).commit();
		// HttpConfing keeps the address it first read for the whole sandbox; a fresh connection pool:
		// the pooled connections of the previous test's server are dead
		HttpConfing.PORT = String.valueOf(port);
		HttpFactory.getBadmashInstance();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.topActivity = new ComponentName(app, GuidanceByTabActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(info));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@After
	public void stopHost() throws Exception {
		// requests still running answer in this test, not in the next one (whose looper would run their callbacks)
		waitBackgroundWork();
		AppServer.stop();
	}

	/** Waits until the app's request threads and the AsyncTasks queued so far are done, running their callbacks. */
	protected static void waitBackgroundWork() throws Exception {
		final CountDownLatch queued = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				queued.countDown();
			}
		});
		for (int i = 0; i < 400 && (queued.getCount() > 0 || requestsRunning()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean requestsRunning() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof HttpFactory.CThreadPool && thread.getState() != Thread.State.WAITING) {
				return true;
			}
		}
		return false;
	}

	/** Runs the main looper until the condition holds (replies come from pool threads). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("timeout waiting for " + what);
	}

	/** Waits until an activity of the class is started and returns its intent. */
	protected Intent waitStarted(final Class<?> cls) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor("start " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
					if (intent.getComponent() != null
							&& intent.getComponent().getClassName().equals(cls.getName())) {
						found[0] = intent;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	protected static void waitToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in through the login screen; returns when the main screen is started. */
	protected LoginActivity loginAs(String userName, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(userName);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_submit).performClick();
		waitStarted(GuidanceByTabActivity.class);
		return login;
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String dialogMessage(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	protected static void dialogButton(Dialog dialog, int index) {
		((ViewGroup) dialog.findViewById(R.id.dialog_buttons_layout)).getChildAt(index).performClick();
	}
}
