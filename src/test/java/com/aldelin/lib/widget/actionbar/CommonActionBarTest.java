/*
 * Builds a CommonActionBar on a set-up activity with an icon item 11 and a right text item 12. One
 * listener must receive each item's id as pos, the back button's R.id.iv_menu_back included. The
 * test then renames item 12, hides item 11 and reads the center text back.
 */
package com.aldelin.lib.widget.actionbar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.aldelin.lib.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonActionBarTest {

	@Test
	public void itemsAndBackReportTheirIdsAndTextItemsChange() {
		CommonActionBar bar = new CommonActionBar(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		bar.setCenterText("网格事件");
		bar.addItem(11, R.drawable.ic_expand_textview);
		bar.addTextItemRight(12, "保存");
		final List<Integer> clicked = new ArrayList<Integer>();
		bar.setOnActionBarItemClickListener(new CommonActionBar.OnActionBarItemClickListener() {
			@Override
			public void onActionBarItemClick(View view, int pos) {
				clicked.add(pos);
			}
		});
		// Clicking in this order must record exactly 11, 12, iv_menu_back.
		bar.getItem(11).performClick();
		bar.getItem(12).performClick();
		bar.getItem(R.id.iv_menu_back).performClick();
		assertEquals(Arrays.asList(11, 12, R.id.iv_menu_back), clicked);
		bar.setItemText(12, "提交");
		bar.hideItem(11);
		assertEquals("提交", ((android.widget.TextView) bar.getItem(12)).getText().toString());
		// hideItem must leave the item GONE, not INVISIBLE.
		assertEquals(View.GONE, bar.getItem(11).getVisibility());
		assertEquals("网格事件", bar.getCenterText());
	}
}
