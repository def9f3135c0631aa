package com.aldelin.sgcp;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.android.activity.BasicDataMoudleStatisticsActivity;
import com.aldelin.sgcp.android.activity.GuidanceByTabActivity;
import com.aldelin.sgcp.android.fragment.HomeTabFragment;
import com.aldelin.sgcp.bean.Moudle;

import java.util.concurrent.Callable;

/**
 * Job tests that go through the 工作台 tab (its pages 工作台, 互动, 通讯录) and the custom action
 * bars of the screens it opens.
 */
public abstract class WorkBenchTestCase extends MainScreenTestCase {

	/** The page at index of the 工作台 tab, shown. */
	protected Fragment page(GuidanceByTabActivity main, int index) throws Exception {
		tab(main, 2, HomeTabFragment.class);
		HomeTabFragment home = fragment(main.getSupportFragmentManager(), HomeTabFragment.class);
		ViewPager pager = find(home.getView(), ViewPager.class);
		pager.setCurrentItem(index);
		idle();
		return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index);
	}

	/** Taps the module of the 工作台 page and returns the screen it opens. */
	protected <T extends Activity> T module(GuidanceByTabActivity main, String name, Class<T> cls) throws Exception {
		ListView regions = (ListView) page(main, 0).getView().findViewById(R.id.work_bench_region);
		for (int r = 0; r < regions.getAdapter().getCount(); r++) {
			GridView grid = (GridView) regions.getAdapter().getView(r, null, regions).findViewById(R.id.work_bench_moudles);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (name.equals(((Moudle) grid.getAdapter().getItem(i)).getName())) {
					grid.getAdapter().getView(i, null, grid).findViewById(R.id.moudle_icon1).performClick();
				}
			}
		}
		open(BasicDataMoudleStatisticsActivity.class);
		return open(cls);
	}

	/** A view of the custom action bar. */
	protected static View bar(AppCompatActivity activity, int id) {
		return activity.getSupportActionBar().getCustomView().findViewById(id);
	}

	/** The first view of the class in the tree. */
	protected static <T> T find(View view, Class<T> cls) {
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits until the TextView of the screen shows the text. */
	protected static void waitText(final Activity activity, final int id, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				TextView view = (TextView) activity.findViewById(id);
				return view != null && text.equals(view.getText().toString());
			}
		});
	}

	/** Waits until the screen closes itself. */
	protected static void waitFinishing(final Activity activity) throws Exception {
		waitFor(activity.getClass().getSimpleName() + " closed", new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Taps the item at index of a list dialog. */
	protected static void dialogItem(Dialog dialog, int index) {
		ListView items = find(dialog.findViewById(R.id.dialog_content_layout), ListView.class);
		items.performItemClick(null, index, index);
	}
}
