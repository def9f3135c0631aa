/*
 * Checks TQActionBar built two ways, from an attribute set and in code. It covers the centre title
 * and text items found by the ids they were given. Clicks on items and on the back view all reach
 * one listener with their ids, and hideItemView sets an item to GONE.
 */
package com.calvimex.android.widget.actionbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.calvimex.android.design.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQActionBarTest {

	@Test
	public void itemsAndBackReportTheirIdsAndHiddenItemsGo() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The title arrives through the tq_actionbar_centerTitle attribute, as from an XML layout;
		// the second test sets it with setCenterTitle instead.
		TQActionBar bar = new TQActionBar(host, Robolectric.buildAttributeSet()
				.addAttribute(R.attr.tq_actionbar_centerTitle, "事件列表").build());
		final List<Integer> clicked = new ArrayList<Integer>();
		bar.setOnActionBarItemClickListener(new IOnActionBarItemClickListener() {
			@Override
			public void onActionBarItemClick(View view, int id) {
				clicked.add(id);
			}
		});
		bar.showAdd();
		bar.showMore();
		bar.addTextItemLeft(7, "筛选");
		assertEquals("事件列表", ((TextView) bar.findViewById(R.id.tv_title_center)).getText().toString());
		bar.getItem(R.id.iv_menu_add).performClick();
		// 7 is an id the test picks itself; the expected list shows that a text item reports this
		// id back.
		bar.getItem(7).performClick();
		bar.findViewById(R.id.tv_menu_back).performClick();
		// The order counts: the listener must record the clicks in the order they were made.
		assertEquals(Arrays.asList(R.id.iv_menu_add, 7, R.id.tv_menu_back), clicked);
		bar.hideItemView(R.id.iv_menu_more);
		assertEquals(View.GONE, bar.getItem(R.id.iv_menu_more).getVisibility());
	}

	@Test
	public void barBuiltInCodeTakesItsTitleAndItems() {
		TQActionBar bar = new TQActionBar(Robolectric.buildActivity(Activity.class).setup().get());
		bar.setCenterTitle("事件列表");
		bar.addTextItemRight(7, "筛选");
		assertEquals("事件列表", ((TextView) bar.findViewById(R.id.tv_title_center)).getText().toString());
		assertEquals("筛选", ((TextView) bar.getItem(7)).getText().toString());
	}
}
