/*
 * Tests the 重点路线 module as wangge01. The test adds a line, after first checking that a duplicate
 * name is refused, opens it, renames it and deletes it. After each change it confirms the list
 * through waitLines. Because the form reports back through an activity result, refreshed hands
 * that result to the list screen before the test waits for the list to update.
 */
package com.aldelin.sgcp.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.WorkBenchTestCase;
import com.aldelin.sgcp.android.activity.fire.FireCheckActivityTest;
import com.aldelin.sgcp.bean.RoadLineBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class RoadLineActivityTest extends WorkBenchTestCase {

	/** 重点路线: add a line (type and attention from the dictionaries), view it, edit it, delete it. */
	@Test
	public void addViewEditAndDeleteALine() throws Exception {
		RoadLineActivity lines = module(mainAs("wangge01", "123456"), "重点路线", RoadLineActivity.class);
		// The list starts with the seeded line only.
		waitLines(lines, "和平小学上学路线");
		bar(lines, R.id.moodlog_addId).performClick();
		RoadLineOperateActivity add = open(RoadLineOperateActivity.class);
		FireCheckActivityTest.besideItsValue(add, R.id.tv_roadLine_type_label, R.id.tv_roadLine_type_value);
		FireCheckActivityTest.besideItsValue(add, R.id.tv_organization_label, R.id.tv_organization);
		FireCheckActivityTest.besideItsValue(add, R.id.tv_danger_level_label, R.id.tv_danger_level_value);
		EditText name = (EditText) add.findViewById(R.id.edt_roadLine_name_value);
		name.setText("和平小学上学路线");
		// The focus listener is called with false to act as leaving the field; this runs the
		// duplicate-name check against the seeded line.
		name.getOnFocusChangeListener().onFocusChange(name, false);
		waitToast("地段名称重复，请重新输入");
		// Fields and values pair up by index, so both arrays must keep the same length and order.
		int[] fields = {R.id.edt_roadLine_name_value, R.id.edt_unit_name_value, R.id.edt_unit_mobile_value,
				R.id.edt_unit_address, R.id.edt_contacts_name, R.id.edt_contacts_mobile, R.id.edt_gover_unit_name_value,
				R.id.edt_gover_unit_mobile_value, R.id.edt_gover_unit_address_value, R.id.edt_gover_contacts_name_value,
				R.id.edt_gover_contacts_mobile_value};
		String[] values = {"友谊路放学路线", "友谊社区居委会", "13811110001", "友谊路3号", "赵刚", "13811110002", "东城派出所",
				"13811110003", "东城路20号", "马涛", "13811110004"};
		for (int i = 0; i < fields.length; i++) {
			((EditText) add.findViewById(fields[i])).setText(values[i]);
		}
		// Type index 1 and attention index 2 are what the detail view later shows as 放学路线 and
		// 严重关注.
		CampusAroundActivityTest.pick(add, R.id.rl_roadLine_type, 1);
		CampusAroundActivityTest.pick(add, R.id.rl_danger_level, 2);
		add.findViewById(R.id.tv_roadline_submit).performClick();
		waitFinishing(add);
		// The list only reloads once the form's result reaches it.
		refreshed(lines);
		// The new line is listed above the seeded one.
		waitLines(lines, "友谊路放学路线", "和平小学上学路线");

		CampusAroundActivityTest.row(lines, 0).performClick();
		RoadLineOperateActivity detail = open(RoadLineOperateActivity.class);
		waitText(detail, R.id.edt_roadLine_name_value, "友谊路放学路线");
		assertEquals("放学路线", ((TextView) detail.findViewById(R.id.tv_roadLine_type_value)).getText().toString());
		assertEquals("严重关注", ((TextView) detail.findViewById(R.id.tv_danger_level_value)).getText().toString());

		// The row's modify button opens the same form with the line filled in.
		CampusAroundActivityTest.row(lines, 0).findViewById(R.id.tv_modify).performClick();
		RoadLineOperateActivity edit = open(RoadLineOperateActivity.class);
		waitText(edit, R.id.edt_roadLine_name_value, "友谊路放学路线");
		((EditText) edit.findViewById(R.id.edt_roadLine_name_value)).setText("友谊路上学路线");
		edit.findViewById(R.id.tv_roadline_submit).performClick();
		waitFinishing(edit);
		refreshed(lines);
		waitLines(lines, "友谊路上学路线", "和平小学上学路线");

		CampusAroundActivityTest.row(lines, 0).findViewById(R.id.tv_delete).performClick();
		// The delete asks for confirmation; its first button confirms.
		dialogButton(latestDialog(), 0);
		waitToast("删除成功");
		waitLines(lines, "和平小学上学路线");
	}

	/** The form's submit result reaches the list. */
	private static void refreshed(Activity lines) {
		// getNextStartedActivityForResult removes the queued form intent, so each call pairs with
		// one form that was started for a result.
		shadowOf(lines).receiveResult(shadowOf(lines).getNextStartedActivityForResult().intent,
				RoadLineOperateActivity.REFRESH_RESULT_CODE, null);
	}

	static void waitLines(final Activity activity, final String... expected) throws Exception {
		waitFor("lines " + Arrays.toString(expected), new Callable<Boolean>() {
			public Boolean call() {
				ListView list = CampusAroundActivityTest.list(activity);
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					// Adapter items that are not lines are skipped, so only line names are
					// compared.
					if (list.getAdapter().getItem(i) instanceof RoadLineBean) {
						names.add(((RoadLineBean) list.getAdapter().getItem(i)).getName());
					}
				}
				// The names must match exactly, in order and with no extras.
				return names.equals(Arrays.asList(expected));
			}
		});
	}
}
