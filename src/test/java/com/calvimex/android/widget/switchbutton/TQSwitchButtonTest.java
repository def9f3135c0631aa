/*
 * Checks that TQSwitchButton toggles its checked state on each click and reports each change to
 * its listener.
 */
package com.calvimex.android.widget.switchbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aldelin.sgcp.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQSwitchButtonTest {

	@Test
	public void clickTogglesAndTellsTheListener() {
		TQSwitchButton button = new TQSwitchButton(Robolectric.buildActivity(LoginActivity.class).setup().get());
		final List<Boolean> seen = new ArrayList<Boolean>();
		button.setOnCheckedChangeListener(new ISwitchCheckChangedListener() {
			@Override
			public void onCheckedChanged(TQSwitchButton view, boolean isChecked) {
				seen.add(isChecked);
			}
		});
		button.performClick();
		assertTrue(button.isChecked());
		button.performClick();
		// Two clicks give two calls in click order: on, then off.
		assertEquals("[true, false]", seen.toString());
	}
}
