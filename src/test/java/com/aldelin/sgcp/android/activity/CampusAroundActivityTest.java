/*
 * Tests the school module of the workbench tab: adding a school, viewing its detail read-only,
 * editing its name, and the duplicate-name check when the name field loses focus. The list screen
 * starts the form for a result. After the form finishes, the test hands that result back itself
 * with the refresh code so the list reloads. The static helpers click a view by its text, pick an
 * option from a dictionary dialog, and poll the list's school names until they equal the expected
 * order.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.activity.fire.FireCheckActivityTest;
import com.aldelin.sgcp.WorkBenchTestCase;
import com.aldelin.sgcp.bean.CampusAroundBean;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class CampusAroundActivityTest extends WorkBenchTestCase {

	/** 校园周边: add a school (type from the dictionary, department from the area picker), view it, edit it. */
	@Test
	public void addViewAndEditASchool() throws Exception {
		CampusAroundActivity schools = module(mainAs("wangge01", "123456"), "校园周边", CampusAroundActivity.class);
		// Waits for the existing school so the add starts from a known list.
		waitNames(schools, "和平小学");
		bar(schools, R.id.moodlog_addId).performClick();
		CampusAroundOperateActivity add = open(CampusAroundOperateActivity.class);
		FireCheckActivityTest.besideItsValue(add, R.id.tv_school_type_label, R.id.tv_school_type_value);
		FireCheckActivityTest.besideItsValue(add, R.id.tv_school_dep_label, R.id.tv_school_dep_value);
		int[] fields = {R.id.edt_school_name_value, R.id.edt_school_address_value, R.id.edt_school_student_num,
				R.id.edt_principal_name, R.id.edt_principal_mobile, R.id.edt_secure_head_name, R.id.edt_secure_head_mobile,
				R.id.edt_charge_secure_head_name, R.id.edt_charge_secure_head_mobile, R.id.edt_order_head_name,
				R.id.edt_order_head_mobile, R.id.edt_school_secure_num};
		String[] values = {"和平中学", "和平路9号", "1200", "钱进", "13911110001", "孙丽", "13911110002", "李强", "13911110003",
				"周勇", "13911110004", "8"};
		// fields and values are parallel arrays: each value goes into the field at the same index.
		for (int i = 0; i < fields.length; i++) {
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		}
		// Picks option 1 of the school type dictionary, which the detail view later shows as 民办.
		pick(add, R.id.rl_school_type, 1);
		// The department picker opens a dialog. After idling, its 确定 button is clicked to accept
		// the area as shown.
		add.findViewById(R.id.rl_school_dep).performClick();
		idle();
		click(latestDialog().getWindow().getDecorView(), "确定");
		add.findViewById(R.id.tv_school_submit).performClick();
		waitFinishing(add);
		// Robolectric does not deliver a finished activity's result on its own. The test therefore
		// replays the started intent with REFRESH_RESULT_CODE to make the list reload.
		shadowOf(schools).receiveResult(shadowOf(schools).getNextStartedActivityForResult().intent,
				CampusAroundOperateActivity.REFRESH_RESULT_CODE, null);
		// The new school is listed before the existing one.
		waitNames(schools, "和平中学", "和平小学");

		// Clicking the row body opens the form in detail mode: the fields load from the server and
		// the name field is disabled.
		row(schools, 0).performClick();
		CampusAroundOperateActivity detail = open(CampusAroundOperateActivity.class);
		waitText(detail, R.id.edt_school_name_value, "和平中学");
		assertEquals("民办", ((TextView) detail.findViewById(R.id.tv_school_type_value)).getText().toString());
		assertFalse(detail.findViewById(R.id.edt_school_name_value).isEnabled());

		// The row's modify view opens the same form in edit mode, already filled.
		row(schools, 0).findViewById(R.id.tv_modify).performClick();
		CampusAroundOperateActivity edit = open(CampusAroundOperateActivity.class);
		waitText(edit, R.id.edt_school_name_value, "和平中学");
		((EditText) edit.findViewById(R.id.edt_school_name_value)).setText("和平实验中学");
		edit.findViewById(R.id.tv_school_submit).performClick();
		waitFinishing(edit);
		shadowOf(schools).receiveResult(shadowOf(schools).getNextStartedActivityForResult().intent,
				CampusAroundOperateActivity.REFRESH_RESULT_CODE, null);
		waitNames(schools, "和平实验中学", "和平小学");
	}

	/** A name another school of the org has is refused when the name field loses focus. */
	@Test
	public void duplicateSchoolName() throws Exception {
		CampusAroundActivity schools = module(mainAs("wangge01", "123456"), "校园周边", CampusAroundActivity.class);
		bar(schools, R.id.moodlog_addId).performClick();
		CampusAroundOperateActivity add = open(CampusAroundOperateActivity.class);
		EditText name = (EditText) add.findViewById(R.id.edt_school_name_value);
		name.setText("和平小学");
		// The focus listener is called directly with false, just as the field losing focus would
		// call it.
		name.getOnFocusChangeListener().onFocusChange(name, false);
		waitToast("学校名称重复，请重新输入");
		name.setText("和平二小");
		// Toasts are reset so the second check can show that no new toast appears.
		ShadowToast.reset();
		name.getOnFocusChangeListener().onFocusChange(name, false);
		// A fixed wait gives the name check time to answer before the looper is idled. After that,
		// no toast may exist.
		Thread.sleep(500);
		idle();
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	static ListView dialogList() {
		return find(latestDialog().getWindow().getDecorView(), ListView.class);
	}

	/** Opens the picker of the form once its dictionary has arrived (no dialog before) and picks the option at index. */
	static void pick(final Activity form, final int id, int index) throws Exception {
		// Each poll clicks the field and compares the latest dialog before and after the click.
		// While the dictionary is missing no dialog opens, so the click repeats until one appears.
		waitFor("options", new Callable<Boolean>() {
			public Boolean call() {
				Dialog before = latestDialog();
				form.findViewById(id).performClick();
				return latestDialog() != before;
			}
		});
		// Clicks the option at index in the first list view of that dialog.
		dialogList().performItemClick(null, index, index);
	}

	/** Clicks the view showing the text. */
	static boolean click(View view, String text) {
		// Depth-first search: the first TextView whose text equals the target is clicked. A false
		// click result lets the search go on to later siblings.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		// False when nothing in this subtree matched or was clicked.
		return false;
	}

	static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.moodlog_list)).getRefreshableView();
	}

	static View row(Activity activity, int index) {
		// Builds a fresh row view from the adapter with no recycled view, so the returned view is
		// not attached to the list.
		return list(activity).getAdapter().getView(index, null, list(activity));
	}

	static void waitNames(final Activity activity, final String... expected) throws Exception {
		waitFor("rows " + Arrays.toString(expected), new Callable<Boolean>() {
			public Boolean call() {
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < list(activity).getAdapter().getCount(); i++) {
					Object item = list(activity).getAdapter().getItem(i);
					// Only CampusAroundBean items are counted; items of other types are skipped.
					if (item instanceof CampusAroundBean) {
						names.add(((CampusAroundBean) item).getChineseName());
					}
				}
				// Order matters: the names must equal the expected list exactly.
				return names.equals(Arrays.asList(expected));
			}
		});
	}
}
