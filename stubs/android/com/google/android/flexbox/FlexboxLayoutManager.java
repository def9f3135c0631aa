/*
 * Stand-in for Flexbox's com.google.android.flexbox.FlexboxLayoutManager (the support-library
 * build, for android.support.v7.widget.RecyclerView, is not served by any registry; only the
 * androidx build is). Written from this app's calls in IssueEditFragment: the
 * (Context, int flexDirection, int flexWrap) constructor, setAlignItems, setJustifyContent, and an
 * anonymous subclass that turns vertical scrolling off.
 */
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out in rows, left to right, each at its own measured size. With FlexWrap.WRAP an
 * item that does not fit in what is left of the row starts the next row; with NOWRAP all items
 * share one row. Rows stack top to bottom, each as tall as its tallest item; AlignItems.CENTER
 * centres the smaller items in their row. All items are laid out at once (the list is meant for a
 * handful of chips), and the manager measures the RecyclerView to its rows when it wraps content.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {
    private int mFlexDirection;
    private int mFlexWrap;
    private int mJustifyContent = JustifyContent.FLEX_START;
    private int mAlignItems = AlignItems.FLEX_START;

    public FlexboxLayoutManager(Context context, int flexDirection, int flexWrap) {
        mFlexDirection = flexDirection;
        mFlexWrap = flexWrap;
    }

    public void setAlignItems(int alignItems) {
        if (mAlignItems != alignItems) {
            mAlignItems = alignItems;
            requestLayout();
        }
    }

    public void setJustifyContent(int justifyContent) {
        if (mJustifyContent != justifyContent) {
            mJustifyContent = justifyContent;
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();

        // Measure every item and break them into rows.
        List<List<View>> rows = new ArrayList<List<View>>();
        List<View> row = new ArrayList<View>();
        int rowWidth = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = outerWidth(child);
            if (mFlexWrap == FlexWrap.WRAP && !row.isEmpty() && left + rowWidth + width > right) {
                rows.add(row);
                row = new ArrayList<View>();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += width;
        }
        rows.add(row);

        // Place the rows top to bottom, items packed at the start of each row.
        int top = getPaddingTop();
        for (List<View> items : rows) {
            int rowHeight = 0;
            for (View child : items) {
                rowHeight = Math.max(rowHeight, outerHeight(child));
            }
            int x = left;
            for (View child : items) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int height = outerHeight(child);
                int y = top;
                if (mAlignItems == AlignItems.CENTER) {
                    y += (rowHeight - height) / 2;
                }
                int childLeft = x + lp.leftMargin;
                int childTop = y + lp.topMargin;
                layoutDecorated(child, childLeft, childTop,
                        childLeft + getDecoratedMeasuredWidth(child),
                        childTop + getDecoratedMeasuredHeight(child));
                x += outerWidth(child);
            }
            top += rowHeight;
        }
    }

    private int outerWidth(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }
}
