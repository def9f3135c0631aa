/*
 * Checks the search key of TQSearchView with input type 3. Content that fails validation draws a
 * toast, and valid content goes to the search listener. Clearing the content calls the
 * empty-content listener.
 */
package com.calvimex.android.widget.search;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldelin.sgcp.android.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TQSearchViewTest {

	@Test
	public void searchKeyValidatesThenSearchesAndClearTellsEmptyContent() {
		TQSearchView view = new TQSearchView(Robolectric.buildActivity(LoginActivity.class).setup().get());
		final List<String> seen = new ArrayList<String>();
		view.setOnSearchClickListener(new ISearchListener() {
			@Override
			public void onSearchClick(String content) {
				seen.add(content);
			}
		});
		view.setSearchContentNullListener(new ISearchContentNullListener() {
			@Override
			public void onSearchContentNullClick() {
				seen.add("empty");
			}
		});
		view.setSearchInputType(3);
		EditText edit = edit(view);
		// Five digits fail validation: the toast appears and the search listener is not called, as
		// the final list shows.
		view.setSearchContent("12345");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		view.setSearchContent("13800138000");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Clearing adds empty through the content-null listener, not through the search listener.
		view.setSearchContentClear();
		assertEquals("[13800138000, empty]", seen.toString());
	}

	/**
	 * Searches depth-first for the first EditText inside the view; returns null when there is
	 * none.
	 */
	private static EditText edit(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = edit(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}
}
