/*
 * Checks the single- and multi-choice option dialogs inside a LoginActivity host. A row tap is
 * simulated with performItemClick, then the main looper is idled so the dialog's handling runs.
 * The single dialog reports the tapped row and closes. The multi dialog starts with row 0 checked;
 * after rows 2 and 0 are tapped, confirm reports only row 2.
 */
package com.aldelin.lib.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelin.sgcp.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionDialogTest {
	private final Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
	private final List<String> options = Arrays.asList("已处理", "处理中", "未处理");
	/**
	 * chosen[0] holds the text or list and chosen[1] the position; it is an array so anonymous
	 * listeners can write into it.
	 */
	private final Object[] chosen = new Object[2];

	@Test
	public void singleOptionReturnsTheClickedItem() {
		SingleOptionDialog dialog = new SingleOptionDialog(host, options).title("状态")
				.setOnSingleOptionListener(new SingleOptionDialog.SingleOptionDialogListener() {
					@Override
					public void onSingleOptionItemSelected(String text, int position) {
						chosen[0] = text;
						chosen[1] = position;
					}
				});
		dialog.show();
		click(list(dialog), 1);
		assertEquals("处理中", chosen[0]);
		assertEquals(1, chosen[1]);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void multiOptionReturnsTheCheckedItemsOnConfirm() {
		MultiOptionDialog dialog = new MultiOptionDialog(host, options).setSelectedPosition(Arrays.asList(0))
				.setOnMultiOptionListener(new MultiOptionDialog.MultiOptionDialogListener() {
					@Override
					public void onMultiOptionItemSelected(List<Integer> itemPositions, List<String> items) {
						chosen[0] = items;
					}
				});
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		click(list(dialog), 2);
		// Tapping the preselected row 0 unchecks it, which leaves only row 2.
		click(list(dialog), 0);
		find(dialog.getWindow().getDecorView(), "确定").performClick();
		assertEquals(Arrays.asList("未处理"), chosen[0]);
	}

	private static void click(ListView list, int position) {
		// Passes a null view, so only the position and id reach the list's listener.
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ListView list(Dialog dialog) {
		return (ListView) find(dialog.getWindow().getDecorView(), null);
	}

	/** The first ListView (text null) or the TextView with this text. */
	private static View find(View v, String text) {
		// The search does not descend into a ListView, so its rows are never matched by text.
		if (text == null ? v instanceof ListView : v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup && !(v instanceof ListView))
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
