package com.aldelin.sgcp.widget.pull_refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.aldelin.sgcp.android.adapter.LoadingBaseAdapter;

/**
 * Pull-to-refresh over a ListView. The list is an {@link InternalListView}, which loads the next
 * page of a {@link LoadingBaseAdapter} when the user scrolls to its end.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** ListView attributes taken over from the XML tag, sorted by id as obtainStyledAttributes needs. */
	private static final int[] LIST_ATTRS = { android.R.attr.listSelector,
			android.R.attr.cacheColorHint, android.R.attr.divider, android.R.attr.dividerHeight };

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView listView = new InternalListView(context);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, LIST_ATTRS);
			Drawable selector = a.getDrawable(0);
			if (selector != null) {
				listView.setSelector(selector);
			}
			if (a.hasValue(1)) {
				listView.setCacheColorHint(a.getColor(1, 0));
			}
			if (a.hasValue(2)) {
				listView.setDivider(a.getDrawable(2));
			}
			if (a.hasValue(3)) {
				listView.setDividerHeight(a.getDimensionPixelSize(3, 0));
			}
			a.recycle();
		}
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		Adapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() <= 0) {
			View first = mRefreshableView.getChildAt(0);
			return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected void scrollRefreshableViewToTop() {
		mRefreshableView.setSelection(0);
	}

	/**
	 * The ListView inside. It remembers the footer last added, and when a scroll comes to rest at
	 * the end of the list it asks a LoadingBaseAdapter for its next page.
	 */
	public static class InternalListView extends ListView implements AbsListView.OnScrollListener {

		private View mFooterView;
		private AbsListView.OnScrollListener mOnScrollListener;

		public InternalListView(Context context) {
			super(context);
			super.setOnScrollListener(this);
		}

		/** The footer view last added to the list and still on it, or null. */
		public View getFooterView() {
			return mFooterView;
		}

		@Override
		public void addFooterView(View v, Object data, boolean isSelectable) {
			super.addFooterView(v, data, isSelectable);
			mFooterView = v;
		}

		@Override
		public boolean removeFooterView(View v) {
			boolean removed = super.removeFooterView(v);
			if (removed && v == mFooterView) {
				mFooterView = null;
			}
			return removed;
		}

		/** An empty LoadingBaseAdapter loads its first page, unless a load has started by then. */
		@Override
		public void setAdapter(final ListAdapter adapter) {
			super.setAdapter(adapter);
			if (adapter instanceof LoadingBaseAdapter) {
				post(new Runnable() {
					@Override
					public void run() {
						ListAdapter current = getAdapter();
						if (current instanceof HeaderViewListAdapter) {
							current = ((HeaderViewListAdapter) current).getWrappedAdapter();
						}
						if (current == adapter && adapter.isEmpty()) {
							((LoadingBaseAdapter<?>) adapter).loadNextPage();
						}
					}
				});
			}
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener l) {
			mOnScrollListener = l;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
					&& getLastVisiblePosition() >= getCount() - 1) {
				loadNextPage();
			}
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
			if (mOnScrollListener != null) {
				mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		private void loadNextPage() {
			ListAdapter adapter = getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			// The first page is loaded by resetAdapterAndRefresh; scrolling only adds later ones.
			if (adapter instanceof LoadingBaseAdapter && !adapter.isEmpty()) {
				((LoadingBaseAdapter<?>) adapter).loadNextPage();
			}
		}
	}
}
