/*
 * Fills a PagingListView with 40 rows and moves the selection between the first and last row,
 * counting paging-listener calls. Reaching the end asks once. Later trips to the end ask nothing
 * until onFinishLoading(true). After onFinishLoading(false), no trip asks again.
 */
package com.aldelin.lib.widget.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagingListViewTest {

	@Test
	public void reachingTheEndAsksOnceForMoreUntilLoadingEnds() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PagingListView list = new PagingListView(host);
		host.setContentView(list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 40; i++)
			rows.add("事件 " + i);
		list.setAdapter(new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1, rows));
		list.setHasMoreItems(true);
		final int[] asked = new int[1];
		list.setPagingListener(new PagingListView.PagingListener() {
			@Override
			public void onLoadMoreItems() {
				asked[0]++;
			}
		});
		scrollTo(list, 0);
		assertEquals(0, asked[0]);
		// Row 39 is the last of the 40 rows, so this is the end of the list.
		scrollTo(list, 39);
		assertEquals(1, asked[0]);
		scrollTo(list, 0);
		scrollTo(list, 39);
		assertEquals(1, asked[0]);
		// true says more items remain: the next trip to the end asks again, making the count 2.
		list.onFinishLoading(true);
		scrollTo(list, 0);
		scrollTo(list, 39);
		assertEquals(2, asked[0]);
		list.onFinishLoading(false);
		scrollTo(list, 0);
		scrollTo(list, 39);
		assertEquals(2, asked[0]);
	}

	/**
	 * Selects the row, then idles the main looper so that layout and scroll callbacks run before
	 * the caller reads the count.
	 */
	private static void scrollTo(PagingListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
