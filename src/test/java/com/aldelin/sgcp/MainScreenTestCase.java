package com.aldelin.sgcp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.server.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Job tests that start on the main screen: login, the main screen with the year-end tip closed,
 * its bottom tabs, and the screens the app starts from there.
 */
public abstract class MainScreenTestCase extends AppTestCase {
	/** The activity in front: it is paused when the next one opens, as the system does. */
	private ActivityController<? extends Activity> top;

	/** Logs in and shows the main screen. */
	public GuidanceByTabActivity mainAs(String userName, String password) throws Exception {
		// an earlier main screen's user-info task must not answer after this login
		waitBackgroundWork();
		loginAs(userName, password);
		pauseTop();
		ActivityController<GuidanceByTabActivity> controller = Robolectric.buildActivity(GuidanceByTabActivity.class);
		top = controller;
		GuidanceByTabActivity main = controller.setup().get();
		Calendar today = Calendar.getInstance();
		if (today.get(Calendar.MONTH) == Calendar.DECEMBER && today.get(Calendar.DAY_OF_MONTH) >= 15) {
			// among the dialogs shown (a progress dialog may come after it)
			final Dialog[] tip = new Dialog[1];
			waitFor("year-end tip", new Callable<Boolean>() {
				public Boolean call() {
					for (Dialog dialog : ShadowDialog.getShownDialogs()) {
						if (dialog.isShowing() && dialog.findViewById(R.id.dialog_message) != null
								&& dialogMessage(dialog).contains("年终")) {
							tip[0] = dialog;
						}
					}
					return tip[0] != null;
				}
			});
			dialogButton(tip[0], 0);
		}
		idle();
		return main;
	}

	/** Taps the bottom tab at index, whose page is of class page. */
	public void tab(GuidanceByTabActivity main, int index, Class<? extends Fragment> page) throws Exception {
		((ViewGroup) main.findViewById(R.id.bottomHostLayoutId)).getChildAt(index).performClick();
		idle();
		if (fragment(main.getSupportFragmentManager(), page) == null) {
			fail("no page " + page.getSimpleName());
		}
	}

	/** The fragment of the class among the fragments of the manager and of their children. */
	protected static <T> T fragment(FragmentManager manager, Class<T> cls) {
		for (Fragment fragment : manager.getFragments()) {
			T found = cls.isInstance(fragment) ? cls.cast(fragment) : fragment(fragment.getChildFragmentManager(), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Shows the activity the app has started, as the system would. */
	public <T extends Activity> T open(Class<T> cls) throws Exception {
		Intent intent = waitStarted(cls);
		pauseTop();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		top = controller;
		T activity = controller.setup().get();
		idle();
		return activity;
	}

	/** As open, returning the controller, for a test that takes the screen on through its life. */
	public <T extends Activity> ActivityController<T> openController(Class<T> cls) throws Exception {
		Intent intent = waitStarted(cls);
		pauseTop();
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		top = controller;
		controller.setup();
		idle();
		return controller;
	}

	private void pauseTop() {
		if (top != null && !top.get().isFinishing()) {
			top.pause();
		}
	}

	/**
	 * An issue in the short form the issue handlers seed: the orgs it went through (the last one
	 * holding it), its small type ids, created (and when closed, concluded) on a day.
	 */
	protected static void issue(String created, boolean closed, String typeIds, boolean important, String... path) {
		JsonObject issue = new JsonObject();
		issue.addProperty("subject", "事件" + created);
		issue.addProperty("occurDate", created);
		issue.addProperty("createDate", created);
		issue.addProperty("typeIds", typeIds);
		issue.add("path", new Gson().toJsonTree(path));
		issue.addProperty("needDoOrgId", path[path.length - 1]);
		issue.addProperty("needAccept", false);
		issue.addProperty("closed", closed);
		issue.addProperty("important", important);
		Store store = AppServer.store();
		synchronized (store) {
			issue.addProperty("id", store.nextId());
			store.collection(Store.ISSUES).add(issue);
		}
	}

	/** A record added to a collection of the stand-in server. */
	protected static JsonObject record(String collection, String... keysAndValues) {
		JsonObject record = new JsonObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			record.addProperty(keysAndValues[i], keysAndValues[i + 1]);
		}
		Store store = AppServer.store();
		synchronized (store) {
			record.addProperty("id", store.nextId());
			store.collection(collection).add(record);
		}
		return record;
	}

	/** Empties a collection of the stand-in server. */
	protected static void clear(String collection) {
		Store store = AppServer.store();
		synchronized (store) {
			store.collection(collection).clear();
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
