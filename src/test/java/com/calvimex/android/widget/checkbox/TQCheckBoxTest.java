/*
 * Checks TQCheckBox: a click toggles the check and notifies the added listeners. A box that is not
 * editable ignores clicks, and a disabled box ignores setChecked. A listener may also remove
 * itself while it is being notified.
 */
package com.calvimex.android.widget.checkbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQCheckBoxTest {

	@Test
	public void clickTogglesAndTellsListenersButNotWhenDisabledOrReadOnly() {
		TQCheckBox box = new TQCheckBox(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		box.setText("已核实");
		final List<Boolean> seen = new ArrayList<Boolean>();
		box.addOnCheckedListener(new ICheckBoxChangedListener() {
			@Override
			public void onCheckedChanged(TQCheckBox checkBox, boolean isChecked) {
				seen.add(isChecked);
			}
		});
		box.performClick();
		assertTrue(box.isChecked());
		// With editable off the click is ignored, so the box stays checked and no listener is
		// called.
		box.setEditable(false);
		box.performClick();
		box.setEditable(true);
		box.setEnabled(false);
		// The box is disabled, so setChecked(false) leaves it checked, as the next assertion
		// shows.
		box.setChecked(false);
		assertTrue(box.isChecked());
		box.setEnabled(true);
		box.performClick();
		assertFalse(box.isChecked());
		// There are two entries, from the first click (true) and the last (false); the ignored
		// click and the ignored setChecked added nothing.
		assertEquals("[true, false]", seen.toString());
	}

	@Test
	public void aListenerMayRemoveItselfWhenTold() {
		final TQCheckBox box = new TQCheckBox(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		final List<Boolean> seen = new ArrayList<Boolean>();
		// A second listener is registered so the self-removal happens while the box holds more
		// than one listener.
		box.addOnCheckedListener(new ICheckBoxChangedListener() {
			@Override
			public void onCheckedChanged(TQCheckBox checkBox, boolean isChecked) {
			}
		});
		box.addOnCheckedListener(new ICheckBoxChangedListener() {
			@Override
			public void onCheckedChanged(TQCheckBox checkBox, boolean isChecked) {
				seen.add(isChecked);
				box.removeOnCheckedListener(this);
			}
		});
		box.performClick();
		box.performClick();
		// The recording listener removed itself on the first click, so only that click's true is
		// seen.
		assertEquals("[true]", seen.toString());
	}
}
