/*
 * Checks TQRadioGroup built from a '#'-separated item list with one item preselected by name.
 * Clicking another item checks it and tells the listener its position and text. Clicking the
 * checked item again tells nothing, and a disabled group ignores clicks.
 */
package com.calvimex.android.widget.radio;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQRadioGroupTest {

	@Test
	public void clickChecksOneItemAndTellsListenersOnlyOnChange() {
		TQRadioGroup group = new TQRadioGroup(Robolectric.buildActivity(android.app.Activity.class).setup().get(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.radio_data_str, "男#女#未知")
						.addAttribute(R.attr.radio_checked_name, "女").build());
		final List<String> seen = new ArrayList<String>();
		group.addOnCheckChangedListener(new IRadioCheckChangedListener() {
			@Override
			public void onRadioCheckedChanged(TQRadioGroup radioGroup, int position, String value) {
				// Position and text are joined into one string, so position 2 and 未知 give 2未知.
				seen.add(position + value);
			}
		});
		assertEquals("女", group.getCheckedName());
		item(group, "未知").performClick();
		item(group, "未知").performClick();
		group.setEnabled(false);
		item(group, "男").performClick();
		// There is a single entry: the repeat click and the click on the disabled group were both
		// ignored. Position 2 is the third item, counted from 0.
		assertEquals("[2未知]", seen.toString());
		assertEquals(2, group.getCheckedPosition());
	}

	/**
	 * Searches the view tree depth-first for the first TextView whose text equals the given
	 * string; returns null when none matches.
	 */
	private static View item(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = item(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}
}
