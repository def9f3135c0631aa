/*
 * Lays out an ExpandTextView 200 pixels wide with a long text under native graphics, so the text
 * is measured as on a device. The view must start cut, with a right compound drawable. One click
 * must expand it to several lines without the drawable. A second click must bring back one line
 * and the drawable.
 */
package com.aldelin.lib.widget.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandTextViewTest {

	@Test
	public void cutTextGetsTheIconAndClicksExpandAndCollapseIt() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ExpandTextView text = new ExpandTextView(host);
		text.setText("事件描述：小区东门外道路破损严重，雨天积水，居民出行不便，请尽快安排维修。");
		LinearLayout content = new LinearLayout(host);
		content.addView(text, new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
		host.setContentView(content);
		// Idling the main looper runs layout; only after it does the view know whether its text
		// was cut.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text.isEllipsized());
		// Index 2 of getCompoundDrawables is the right drawable (left, top, right, bottom).
		assertNotNull(text.getCompoundDrawables()[2]);
		text.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text.getLineCount() > 1);
		assertNull(text.getCompoundDrawables()[2]);
		text.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the second click the text is back to one line.
		assertEquals(1, text.getLineCount());
		assertNotNull(text.getCompoundDrawables()[2]);
	}
}
