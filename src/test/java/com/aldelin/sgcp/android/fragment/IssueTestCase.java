package com.aldelin.sgcp.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.WorkBenchTestCase;
import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.activity.IssueActivity;
import com.aldelin.sgcp.widget.InputView;

import androidx.test.platform.app.InstrumentationRegistry;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Screens of the issue jobs: the issue lists from the home page, dialogs of BaseDialog, the action bar. */
public abstract class IssueTestCase extends WorkBenchTestCase {

	/** The home page of the user. */
	public GuidanceByTabActivity home(String user) throws Exception {
		GuidanceByTabActivity main = mainAs(user, user.equals("admin") ? "admin123" : "123456");
		tab(main, 0, NewAreaSurveyMoudleFragment.class);
		return main;
	}

	/** Opens an issue list from a link of the home page, the screen shown before being paused. */
	IssueActivity issues(GuidanceByTabActivity main, Activity shown, int link) throws Exception {
		main.findViewById(link).performClick();
		return openFrom(shown, IssueActivity.class);
	}

	public IssueActivity openIssues(String user, int link) throws Exception {
		GuidanceByTabActivity main = home(user);
		return issues(main, main, link);
	}

	/** Shows the activity the app started from another, pausing that one as the system does. */
	public <T extends Activity> T openFrom(Activity from, Class<T> cls) throws Exception {
		pause(from);
		return open(cls);
	}

	public static void pause(Activity activity) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
	}

	/** Shows an activity the app started (its intent already taken), as the system would. */
	public static <T extends Activity> T show(Class<T> cls, android.content.Intent intent) {
		T activity = org.robolectric.Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	public static View bar(AppCompatActivity activity, int id) {
		return activity.getSupportActionBar().getCustomView().findViewById(id);
	}

	/** The list view (or the list of a PullToRefreshListView) of that id, once the screen shows it. */
	public static ListView list(final Activity activity, final int id) throws Exception {
		waitFor("list " + id, new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id) != null;
			}
		});
		View view = activity.findViewById(id);
		return view instanceof ListView ? (ListView) view
				: ((com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView) view).getRefreshableView();
	}

	public static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Waits until the list shows rows whose text view holds the first text, and returns those texts. */
	public static List<String> rows(final ListView list, final int textId, final String first) throws Exception {
		final List<String> texts = new ArrayList<String>();
		waitFor("row " + first, new Callable<Boolean>() {
			public Boolean call() {
				texts.clear();
				ListAdapter adapter = adapter(list);
				for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
					texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
				}
				return first == null ? texts.isEmpty() : texts.size() > 0 && texts.get(0).equals(first);
			}
		});
		return texts;
	}

	/** Taps the item of the latest BaseDialog list. */
	public static void pick(String label) {
		Dialog dialog = latestDialog();
		ListView items = (ListView) ((ViewGroup) dialog.findViewById(R.id.dialog_content_layout)).getChildAt(0);
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			View row = items.getAdapter().getView(i, null, items);
			if (label.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
				items.performItemClick(row, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + label);
	}

	public static void type(View root, int id, String text) {
		((InputView) root.findViewById(id)).getEditText().setText(text);
	}
}
