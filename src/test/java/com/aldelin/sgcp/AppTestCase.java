package com.aldelin.sgcp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.LoginActivity;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.util.http.HttpConfing;
import com.aldelin.sgcp.util.http.HttpFactory;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.dependency.DependencyJar;
import org.robolectric.internal.dependency.DependencyResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.inject.Injector;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/**
 * Base of the job tests: the stand-in app server on 127.0.0.1 and the host set up as a phone has it
 * (a running task for BaseActivity, GPS on, external storage mounted, android.os.Build as it is),
 * with helpers to wait for replies and to log in.
 */
@RunWith(AppTestCase.PlainBuildRunner.class)
public abstract class AppTestCase {
	/**
	 * CrashHandler reads every field of android.os.Build statically, and Robolectric adds an
	 * instance field (__robo_data__) to each class it instruments. This runner leaves Build
	 * uninstrumented, in a sandbox of its own built from the plain android-all jar on the test
	 * class path (the local repository may serve one that is instrumented already).
	 */
	public static class PlainBuildRunner extends RobolectricTestRunner {
		/** One for all the test classes, so that they share one sandbox (as the app's native libraries need). */
		private static final Injector INJECTOR = defaultInjector().bind(DependencyResolver.class, new DependencyResolver() {
			@Override
			public URL getLocalArtifactUrl(DependencyJar jar) {
				String build = PlainBuildRunner.class.getClassLoader().getResource("android/os/Build.class").getPath();
				try {
					return new URL(build.substring(0, build.indexOf("!/")));
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
		}).build();

		public PlainBuildRunner(Class<?> testClass) throws InitializationError {
			super(testClass, INJECTOR);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotInstrumentClass("android.os.Build").build();
		}

		@Override
		protected void finallyAfterTest(FrameworkMethod method) {
			try {
				super.finallyAfterTest(method);
			} catch (AssertionError e) {
				// ShadowBuild's resetter reruns the static initializer that only an instrumented Build has,
				// and the resetters after it are skipped: run them all again without it.
				if (!String.valueOf(e.getCause()).contains("android.os.Build.__staticInitializer__"))
					throw e;
				ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
				final ClassTracker loaded = (ClassTracker) sandbox;
				try {
					((ShadowProvider) sandbox.loadClass("org.robolectric.Shadows").newInstance()).reset(new ClassTracker() {
						public boolean isClassLoaded(String name) {
							return !name.equals("android.os.Build") && !name.equals("org.robolectric.shadows.ShadowBuild")
									&& loaded.isClassLoaded(name);
						}
					});
				} catch (ReflectiveOperationException notFound) {
					throw new IllegalStateException(notFound);
				}
			}
		}
	}

	protected Application app;
	protected int port;
	private static Path storageCard;

	@Before
	public void startHost() throws Exception {
		port = AppServer.start();
		app = RuntimeEnvironment.getApplication();
		// the server address the login screen saves and HttpConfing reads
		app.getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit().putInt("port", port).commit();
		// HttpConfing keeps the address it first read for the whole sandbox; a fresh connection pool:
		// the pooled connections of the previous test's server are dead
		HttpConfing.PORT = String.valueOf(port);
		HttpFactory.getNewInstance();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo info = new ActivityManager.RunningTaskInfo();
		info.topActivity = new ComponentName(app, GuidanceByTabActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(info));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// the storage card: mounted, in one place for the whole run as for an app's life (CommonConstant keeps
		// its path); the app's cache folder is new in each test, so FileProvider reads its roots again
		if (storageCard == null)
			storageCard = Files.createTempDirectory("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(storageCard);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void stopHost() throws Exception {
		// requests still running answer in this test, not in the next one (whose looper would run their callbacks)
		waitBackgroundWork();
		AppServer.stop();
	}

	/** The screen goes to the background (home key) while the background work ends, then comes back. */
	protected static void stoppedWhileBackgroundWorkEnds(Activity activity) throws Exception {
		Instrumentation system = InstrumentationRegistry.getInstrumentation();
		system.callActivityOnPause(activity);
		system.callActivityOnSaveInstanceState(activity, new Bundle());
		system.callActivityOnStop(activity);
		waitBackgroundWork();
		system.callActivityOnRestart(activity);
		system.callActivityOnStart(activity);
		system.callActivityOnResume(activity);
	}

	/**
	 * Waits until the app's request threads and the AsyncTasks queued so far are done, running their callbacks,
	 * then again for the work those callbacks start (a list's rows, once bound, download their attachments).
	 */
	protected static void waitBackgroundWork() throws Exception {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		int waited = 0;
		boolean ran;
		do {
			final CountDownLatch queued = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					queued.countDown();
				}
			});
			ran = false;
			for (; waited < 400 && (queued.getCount() > 0 || requestsRunning()); waited++) {
				ran |= !main.isIdle();
				main.idle();
				Thread.sleep(50);
			}
			ran |= !main.isIdle();
			main.idle();
		} while (ran && waited < 400);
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
