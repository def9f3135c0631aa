/*
 * Measures and places children in rows. onMeasure adds up each child's width plus margins and the
 * regular spacing, and starts a new row when the next child would pass the available width. It
 * takes the widest row and the sum of row heights as its size. onLayout repeats the same row
 * breaking from the measured sizes and records where each row starts. It then places rows top to
 * bottom, using the last-row spacing only for the final row.
 */
package com.calvimex.android.widget.radio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and, when flow is on, starts a new row whenever the next
 * child does not fit the width. Children are separated by a fixed horizontal spacing; the last row
 * may use its own spacing, or {@link #SPACING_ALIGN} to use the same spacing as the other rows.
 * Child margins are honoured.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Spacing value for the last row: same spacing as the rows above.
     */
    public static final int SPACING_ALIGN = -65537;

    /**
     * When false, every child stays on one row.
     */
    private boolean mFlow = true;
    private int mChildSpacing = 0;
    /**
     * Defaults to SPACING_ALIGN, so the last row uses mChildSpacing unless this is set.
     */
    private int mChildSpacingForLastRow = SPACING_ALIGN;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param flow true wraps children into rows, false keeps them on one row
     */
    public void setFlow(boolean flow) {
        mFlow = flow;
        requestLayout();
    }

    /**
     * @param childSpacing horizontal gap between children in px
     */
    public void setChildSpacing(int childSpacing) {
        mChildSpacing = childSpacing;
        requestLayout();
    }

    /**
     * @param childSpacingForLastRow gap in px on the last row, or {@link #SPACING_ALIGN}
     */
    public void setChildSpacingForLastRow(int childSpacingForLastRow) {
        mChildSpacingForLastRow = childSpacingForLastRow;
        requestLayout();
    }

    private int spacingForRow(boolean lastRow) {
        // Negative spacings are treated as 0, for the last row as for the others.
        if (lastRow && mChildSpacingForLastRow != SPACING_ALIGN) {
            return Math.max(0, mChildSpacingForLastRow);
        }
        return Math.max(0, mChildSpacing);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Without a width limit there is nothing to wrap against, so all children form one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        boolean wrap = mFlow && widthMode != MeasureSpec.UNSPECIFIED;

        int rowWidth = 0;
        int rowHeight = 0;
        int maxRowWidth = 0;
        int totalHeight = 0;
        int childrenInRow = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With zero used space, each child is measured against the full width less padding and
            // its own margins, not against what is left in the row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The first child of a row has no gap before it. Breaks use the regular spacing on
            // every row, as in onLayout, so both passes break at the same children.
            int spacing = childrenInRow == 0 ? 0 : spacingForRow(false);
            // A child wider than the available width still gets a row of its own, since a break
            // needs at least one child already in the row. Example: available 100, spacing 10,
            // children 40 wide. Row one holds 40, then 40+10+40=90, which fits. The third gives
            // 90+10+40=140, which exceeds 100, so it starts row two.
            if (wrap && childrenInRow > 0 && rowWidth + spacing + childWidth > available) {
                maxRowWidth = Math.max(maxRowWidth, rowWidth);
                totalHeight += rowHeight;
                rowWidth = childWidth;
                rowHeight = childHeight;
                childrenInRow = 1;
            } else {
                rowWidth += spacing + childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
                childrenInRow++;
            }
        }
        // The last row is closed here, because the loop only closes a row when the next one
        // starts.
        maxRowWidth = Math.max(maxRowWidth, rowWidth);
        totalHeight += rowHeight;

        int desiredWidth = maxRowWidth + getPaddingLeft() + getPaddingRight();
        int desiredHeight = totalHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the desired size within an AT_MOST limit and gives way to an EXACTLY
        // size.
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, not the measure spec; unlike onMeasure, this pass wraps
        // whenever flow is on.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        // First pass: find where each row starts, so the last row can get its own spacing.
        int[] rowStart = new int[count + 1];
        // rows counts breaks, so there are rows + 1 rows. rowStart[r] is the first child index of
        // row r, rowStart[0] stays 0, and rowStart[rows + 1] ends the last row.
        int rows = 0;
        int rowWidth = 0;
        int childrenInRow = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int spacing = childrenInRow == 0 ? 0 : spacingForRow(false);
            if (mFlow && childrenInRow > 0 && rowWidth + spacing + childWidth > available) {
                // Gone children are skipped here but still fall inside the index ranges; the
                // placing loop skips them again.
                rowStart[++rows] = i;
                rowWidth = childWidth;
                childrenInRow = 1;
            } else {
                rowWidth += spacing + childWidth;
                childrenInRow++;
            }
        }
        rowStart[rows + 1] = count;

        int y = getPaddingTop();
        for (int row = 0; row <= rows; row++) {
            // Only the final row may get its own spacing. Example: spacing 10, last-row spacing
            // 20, rows [A, B] and [C, D]: B starts 10 after A, and D starts 20 after C.
            int spacing = spacingForRow(row == rows);
            int x = getPaddingLeft();
            int rowHeight = 0;
            boolean first = true;
            for (int i = rowStart[row]; i < rowStart[row + 1]; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                if (!first) {
                    x += spacing;
                }
                first = false;
                int left = x + lp.leftMargin;
                int top = y + lp.topMargin;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                // The next child starts after this one's right margin; the spacing is added before
                // it.
                x = left + child.getMeasuredWidth() + lp.rightMargin;
                // Row height includes vertical margins, so the next row starts below the tallest
                // child's bottom margin.
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            y += rowHeight;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Children with other params are converted through generateLayoutParams, which keeps the
        // MarginLayoutParams casts in measure and layout from failing.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
