/*
 * Turns a ListView into an endless list: when the user scrolls so the last row reaches the bottom
 * edge, a footer loading view is shown and a PagingListener is asked for the next page. The class
 * installs its own scroll listener through super and forwards every event to the one a caller
 * sets. isLoading blocks further requests until the caller clears it with onFinishLoading,
 * setIsLoading(false) or hideLoadingView. hasMoreItems decides whether the footer stays attached.
 */
package com.aldelin.lib.widget.listview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aldelin.lib.widget.R;

public class PagingListView extends ListView {

  /**
   * Asked for the next page; when null the loading view is still shown but isLoading stays false.
   */
  private PagingListener pagingListenerListener;
  /**
   * Set true just before onLoadMoreItems is called; while true, onScroll forwards events but
   * triggers nothing.
   */
  private boolean isLoading;
  /**
   * Caller's listener, stored by the overridden setOnScrollListener and given every event before
   * the paging check.
   */
  private AbsListView.OnScrollListener onScrollListener;
  private boolean hasMoreItems;
  /**
   * Height from the first layout with a positive height, lowered later if the list shrinks; the
   * end-of-list test compares the last child's bottom against it.
   */
  private int mListViewHeight;
  private LoadingView loadingView;
  /**
   * Lets setHasMoreItems(true) skip re-adding a footer that is already attached.
   */
  private boolean isFooterAdded;

  public PagingListView(Context context) {
    super(context);
    init();
  }

  public PagingListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public PagingListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  public boolean isLoading() {
    return isLoading;
  }

  public void setIsLoading(boolean isLoading) {
    this.isLoading = isLoading;
  }

  public void setPagingListener(PagingListener pagingListener) {
    this.pagingListenerListener = pagingListener;
  }

  public void setHasMoreItems(boolean hasMoreItems) {
    this.hasMoreItems = hasMoreItems;
    if (!this.hasMoreItems) {
      removeFooterView(loadingView);
      isFooterAdded = false;
    } else {
      // The footer is added back only when it is not currently a footer of this list,
      // so repeated calls with true do not stack footers.
      if (!isFooterAdded) {
        loadingView.setVisibility(GONE);
        addFooterView(loadingView);
        isFooterAdded = true;
        // The adapter is set again so the list picks up the re-added footer; on API 19+ getAdapter
        // returns the HeaderViewListAdapter wrapper, so its wrapped adapter is passed instead of
        // nesting wrappers.
        if (Build.VERSION.SDK_INT >= 19) {
          HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) getAdapter();
          if (headerViewListAdapter != null) {
            setAdapter(headerViewListAdapter.getWrappedAdapter());
          }
        } else {
          setAdapter(getAdapter());
        }
      }
    }
  }

  public void hideLoadingView() {
    hasMoreItems = false;
    if (loadingView != null) {
      removeFooterView(loadingView);
      isFooterAdded = false;
    }
    setIsLoading(false);
  }

  public boolean hasMoreItems() {
    return hasMoreItems;
  }

  /**
   * Caller's signal that a page has arrived; with false the footer is removed.
   */
  public void onFinishLoading(boolean hasMoreItems) {
    setHasMoreItems(hasMoreItems);
    setIsLoading(false);
  }

  private void init() {
    isLoading = false;
    loadingView = new LoadingView(getContext());

    loadingView.setVisibility(GONE);
    this.addFooterView(loadingView);
    isFooterAdded = true;

    // Removes itself after the first layout that gives a positive height; before that,
    // mListViewHeight stays 0 and no load can trigger.
    getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override public void onGlobalLayout() {
        mListViewHeight = getHeight();
        if (mListViewHeight > 0) {
          if (Build.VERSION.SDK_INT > 16) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
          } else {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        }
      }
    });

    // Goes to super because this class's override only stores the caller's listener.
    super.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
          onScrollListener.onScrollStateChanged(view, scrollState);
        }
      }

      @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
          int totalItemCount) {
        if (onScrollListener != null) {
          onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (isLoading) {
          return;
        }
        // The last adapter item is visible, e.g. first 10 + 6 visible == 16 total.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
          if (getHeight() > 0 && getHeight() < mListViewHeight) {
            mListViewHeight = getHeight();
          }
          View lastView = getChildAt(getChildCount() - 1);
          // With height 800, a last child ending at 820 triggers a load while one ending at 790
          // does not, so content shorter than the list never pages.
          if (lastView != null
              && mListViewHeight > 0
              && lastView.getBottom() >= mListViewHeight) {
              if(hasMoreItems){
                  loadingView.setVisibility(VISIBLE);
                if (pagingListenerListener != null) {
                  isLoading = true;
                  pagingListenerListener.onLoadMoreItems();
                }
              }
          }
        }
      }
    });
  }

  /**
   * Does not call super, so the internal paging listener set in init stays installed.
   */
  @Override public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
    this.onScrollListener = onScrollListener;
  }

  public interface PagingListener {
    void onLoadMoreItems();
  }

  private class LoadingView extends LinearLayout {
    public LoadingView(Context context) {
      super(context);
      init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init();
    }

    private void init() {
      inflate(getContext(), R.layout.loading_view, this);
    }
  }
}
