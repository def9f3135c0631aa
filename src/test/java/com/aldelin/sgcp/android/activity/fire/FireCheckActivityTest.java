/*
 * Exercises the fire-check records screen: adding, editing, viewing, switching the check type,
 * deleting, choosing an org, and the refusal to edit a record that is already in handling. Screens
 * are opened and paused through FireTestCase's openModule and show, so only one activity is active
 * at a time. form keeps tapping until the detail intent is started, then shows it. submit waits
 * for the success toast and hands result 1113 back to the list, the same way a returning activity
 * would. rows builds a condition on the number of data rows, and records copies the stored records
 * under the store's lock; the copy holds the same JsonObjects, so later server edits show up in
 * them.
 */
package com.aldelin.sgcp.android.activity.fire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.android.adapter.FireCheckSelectAdapter;
import com.aldelin.sgcp.bean.Organization;
import com.aldelin.sgcp.server.AppServer;
import com.aldelin.sgcp.util.CommonVariable;
import com.aldelin.sgcp.widget.SelectOrgDialog;
import com.aldelin.sgcp.widget.pull_refresh.PullToRefreshListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

public class FireCheckActivityTest extends FireTestCase {

	@Test
	public void checksAreAddedEditedAndDeletedByType() throws Exception {
		final FireCheckActivity checks = openModule("wangge01", "消防检查", FireCheckActivity.class);
		final ListView list = ((PullToRefreshListView) checks.findViewById(R.id.lv_fire_check)).getRefreshableView();
		// The screen opens on the unit (place) check type.
		assertEquals("社会单位(场所)安全检查", ((TextView) checks.findViewById(R.id.tv_fire_check_select)).getText().toString());

		// add: the hazards of the type come from the dictionary
		FireCheckDetailActivity form = form(checks, checks.getSupportActionBar().getCustomView().findViewById(R.id.moodlog_addId));
		RecyclerView hazards = (RecyclerView) form.findViewById(R.id.rv_fire_check_danger);
		// The unit type's hazard dictionary holds three entries, one row each.
		assertEquals(3, hazards.getAdapter().getItemCount());
		assertEquals("和平社区第一网格", ((TextView) form.findViewById(R.id.tv_organization)).getText().toString());
		besideItsValue(form, R.id.tv_organization_label, R.id.tv_organization);
		besideItsValue(form, R.id.tv_fire_check_date_label, R.id.tv_fire_check_date);
		// row binds a new holder for position 0, and clicking it ticks the first hazard in the
		// adapter's data.
		row(hazards, 0).performClick();
		((EditText) form.findViewById(R.id.edt_fire_check_name)).setText("百货商店");
		((EditText) form.findViewById(R.id.edt_fire_check_charge)).setText("张三");
		click(form, R.id.tv_fire_check_submit);
		// A missing address is reported before anything is sent.
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edt_fire_check_address)).setText("和平路1号");
		click(form, R.id.rl_fire_check_date);
		// Tomorrow is rejected: a check date may be today or any earlier day.
		pickDate(1);
		assertEquals("检查时间只能选择当前及以前的日期", ShadowToast.getTextOfLatestToast());
		submit(checks, form);
		waitFor("new row", rows(list, 1));
		// This is the stored object itself, not a snapshot, so the edit made below can be seen
		// through it.
		final JsonObject record = records().get(0);
		assertEquals("消防车通道未保持畅通", record.getAsJsonArray("troubles").get(0).getAsJsonObject().get("displayName").getAsString());

		// edit: the form shows the record, its hazards ticked
		form = form(checks, item(list, 0).findViewById(R.id.tv_fire_check_modify));
		hazards = (RecyclerView) form.findViewById(R.id.rv_fire_check_danger);
		final EditText name = (EditText) form.findViewById(R.id.edt_fire_check_name);
		waitFor("record", new Callable<Boolean>() {
			public Boolean call() {
				return "百货商店".equals(name.getText().toString());
			}
		});
		// Editing an existing record opens with its stored hazard already ticked.
		assertTrue(((FireCheckSelectAdapter) hazards.getAdapter()).getData().get(0).isSelected());
		// Ticking the second hazard as well is what makes the stored troubles array grow to two.
		row(hazards, 1).performClick();
		name.setText("百货大楼");
		submit(checks, form);
		waitFor("edited", new Callable<Boolean>() {
			public Boolean call() {
				// The record is changed while requests are being served, so it is read under the
				// store's lock.
				synchronized (AppServer.store()) {
					return "百货大楼".equals(record.getAsJsonObject("baseInfo").get("name").getAsString());
				}
			}
		});
		assertEquals(2, record.getAsJsonArray("troubles").size());

		// detail: a tap on the row (once the list is back) shows the record read-only
		waitFor("reloaded list", rows(list, 1));
		// This time the row itself is tapped rather than its modify button, which opens the record
		// read-only.
		final FireCheckDetailActivity shown = form(checks, item(list, 0));
		waitFor("detail", new Callable<Boolean>() {
			public Boolean call() {
				return "百货大楼".equals(((EditText) shown.findViewById(R.id.edt_fire_check_name)).getText().toString());
			}
		});
		// A disabled name field is how the read-only mode shows.
		assertFalse(shown.findViewById(R.id.edt_fire_check_name).isEnabled());

		// another type lists its own records
		check(checks, 1);
		// The village type has no records, so the list must empty out; rows allows at most one
		// footer when the count is zero.
		waitFor("empty village list", rows(list, 0));
		check(checks, 0);
		waitFor("unit list", rows(list, 1));

		// delete
		item(list, 0).findViewById(R.id.tv_fire_check_delete).performClick();
		// confirm clears old toasts and presses button 0 of the latest dialog.
		confirm();
		waitToast("删除成功");
		assertTrue(records().isEmpty());
	}

	/** The org picker of the form: a community leader checks in one of its grids. */
	@Test
	public void theOrgPickerSetsTheRecordsOrg() throws Exception {
		// A community user is used here because its picker offers the grids below it.
		FireCheckActivity checks = openModule("shequ01", "消防检查", FireCheckActivity.class);
		FireCheckDetailActivity form = form(checks, checks.getSupportActionBar().getCustomView().findViewById(R.id.moodlog_addId));
		form.findViewById(R.id.rl_organization).performClick();
		Dialog picker = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The loop ends with the last SelectOrgDialog among the shown dialogs, so a later
			// picker replaces an earlier one.
			picker = dialog instanceof SelectOrgDialog ? dialog : picker;
		}
		final ListView orgs = ((PullToRefreshListView) picker.findViewById(R.id.left_list)).getRefreshableView();
		// The community has two grids.
		waitFor("orgs", rows(orgs, 2));
		Callable<Boolean> usable = new Callable<Boolean>() {
			public Boolean call() {
				return orgs.isEnabled();
			}
		};
		// a grid the server no longer has: the refused refresh leaves the list usable
		((Organization) orgs.getAdapter().getItem(orgs.getHeaderViewsCount())).setId("9999");
		((ViewGroup) item(orgs, 0)).getChildAt(1).performClick();
		// After the server refuses the refresh, the test waits for the list to become enabled
		// again instead of staying locked.
		waitFor("refused refresh", usable);
		((ViewGroup) item(orgs, 1)).getChildAt(1).performClick();
		// Opening the second grid's next level also has to leave the list usable before the picker
		// is closed.
		waitFor("next level", usable);
		picker.dismiss();
		idle();
		// The grid that was tapped last becomes the form's org.
		assertEquals("和平社区第二网格", ((TextView) form.findViewById(R.id.tv_organization)).getText().toString());
		((EditText) form.findViewById(R.id.edt_fire_check_name)).setText("百货商店");
		((EditText) form.findViewById(R.id.edt_fire_check_charge)).setText("张三");
		((EditText) form.findViewById(R.id.edt_fire_check_address)).setText("和平路1号");
		submit(checks, form);
		// The stored record carries the chosen grid's id, 1112, not the user's own grid.
		assertEquals("1112", records().get(0).getAsJsonObject("baseInfo").getAsJsonObject("org").get("id").getAsString());
		// the picker's tree is shared by every org picker: the next test's picker loads its own
		CommonVariable.LINKAGE_CURRENTORGLIST = null;
	}

	/** A record in a rectification step can no longer be changed. */
	@Test
	public void aRecordInHandlingCannotBeEdited() throws Exception {
		// A status-1 record has already entered rectification.
		seedRecord(1, "1111");
		FireCheckActivity checks = openModule("wangge01", "消防检查", FireCheckActivity.class);
		ListView list = ((PullToRefreshListView) checks.findViewById(R.id.lv_fire_check)).getRefreshableView();
		waitFor("row", rows(list, 1));
		final FireCheckDetailActivity form = form(checks, item(list, 0).findViewById(R.id.tv_fire_check_modify));
		waitFor("record", new Callable<Boolean>() {
			public Boolean call() {
				return "百货商店".equals(((EditText) form.findViewById(R.id.edt_fire_check_name)).getText().toString());
			}
		});
		click(form, R.id.tv_fire_check_submit);
		waitToast("提交失败==>已进入整改流程的记录不能修改");
		// The refused submit leaves the form open, so no changes are lost.
		assertFalse(form.isFinishing());
	}

	/** The label ends before its value starts on the screen shown. */
	public static void besideItsValue(android.app.Activity screen, int label, int value) {
		int end = screen.findViewById(label).getRight();
		// A right edge of zero would mean the label was never laid out, so end must be positive as
		// well as not past the value's left edge.
		assertTrue(end > 0 && end <= screen.findViewById(value).getLeft());
	}

	/** Opens the form by the button (the title bar's add, a row's modify), once the dictionary is there. */
	private FireCheckDetailActivity form(final FireCheckActivity checks, final View button) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor("dictionary", new Callable<Boolean>() {
			public Boolean call() {
				// The tap is repeated on every poll, because until the dictionary has loaded a tap
				// may start nothing.
				button.performClick();
				ShadowActivity.IntentForResult next;
				// Every intent queued for a result is drained, and only one for
				// FireCheckDetailActivity is kept, so leftovers from earlier taps cannot be picked
				// up later.
				while ((next = shadowOf(checks).getNextStartedActivityForResult()) != null) {
					if (next.intent.getComponent().getClassName().equals(FireCheckDetailActivity.class.getName())) {
						started[0] = next.intent;
					}
				}
				return started[0] != null;
			}
		});
		// show pauses the list before building the form, as the system would when one screen opens
		// another.
		return show(checks, FireCheckDetailActivity.class, started[0]);
	}

	private void submit(FireCheckActivity checks, FireCheckDetailActivity form) throws Exception {
		click(form, R.id.tv_fire_check_submit);
		waitToast("提交成功");
		// 1113 is the result code the form sets on a successful submit, and the same code is
		// passed on to the list.
		assertEquals(1113, shadowOf(form).getResultCode());
		shadowOf(checks).receiveResult(form.getIntent(), 1113, null);
	}

	/** Chooses a check type in the drop-down (rows: unit, village, community, building). */
	private static void check(FireCheckActivity checks, int position) {
		click(checks, R.id.ll_fire_check_select);
		// The type choices sit in the newest popup window, so the drop-down must have just been
		// opened by the click above.
		RecyclerView choices = (RecyclerView) shadowOf(checks.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.rv_pop_down);
		row(choices, position).performClick();
		idle();
	}

	static android.view.View item(ListView list, int i) {
		// Passing a null convertView builds a fresh row view; the header count shifts index i past
		// any header rows.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only data rows are counted, and a footer is allowed only when the count is zero.
				// For example, an adapter count of 3 with 1 header and 1 footer gives 1 row, but
				// with a wanted count of 1 the footer still makes the check fail until it is gone.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count
						&& list.getFooterViewsCount() <= (count == 0 ? 1 : 0);
			}
		};
	}

	private static List<JsonObject> records() {
		synchronized (AppServer.store()) {
			// The collection is copied under the lock so the caller can go through it without
			// holding the lock; the elements are the same objects.
			return new java.util.ArrayList<JsonObject>(AppServer.store().collection("fireCheckRecords"));
		}
	}
}
