// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview / com.contrarywind), written from this app's calls.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * One picker column: a list of labels, the selected one in the middle row between two divider
 * lines. Dragging moves the list row by row; a tap on another row selects it. The listener hears
 * the new index when the finger lifts.
 */
public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final TextPaint mCenterPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mOutPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final int mTouchSlop;

    private List<String> mItems = new ArrayList<String>();
    private int mSelected;
    private int mItemsVisibleCount = 7;
    private int mItemHeight;
    private float mOffset;
    private float mLastY;
    private float mDownY;
    private int mSelectedAtDown;
    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOutPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        setTextSize(18);
        setTextColorCenter(0xff2a2a2a);
        setTextColorOut(0xffa8a8a8);
        setDividerColor(0xffd5d5d5);
    }

    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        mCenterPaint.setTextSize(px);
        mOutPaint.setTextSize(px);
        mItemHeight = (int) (px * 2.2f);
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mCenterPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        mOutPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        mItemsVisibleCount = count;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the labels and selects the given index (kept within the new list).
     */
    public void setItems(List<String> items, int selected) {
        mItems = items;
        mSelected = Math.max(0, Math.min(selected, items.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mItemsVisibleCount, heightMeasureSpec));
    }

    /**
     * Rows are drawn flat and at one size, unlike the library's wheel, which draws them curved as
     * on a turning drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centerY - half, getWidth(), centerY - half, mDividerPaint);
        canvas.drawLine(0, centerY + half, getWidth(), centerY + half, mDividerPaint);
        int rows = mItemsVisibleCount / 2 + 1;
        for (int i = mSelected - rows; i <= mSelected + rows; i++) {
            if (i < 0 || i >= mItems.size()) {
                continue;
            }
            float y = centerY + (i - mSelected) * mItemHeight + mOffset;
            TextPaint paint = Math.abs(y - centerY) < half ? mCenterPaint : mOutPaint;
            String label = TextUtils.ellipsize(mItems.get(i), paint, getWidth(), TextUtils.TruncateAt.END).toString();
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(label, getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    /**
     * Dragging moves the list row by row, and lifting snaps straight to the row with no fling or
     * smooth scroll, unlike the library's wheel, which keeps turning with inertia after a fling
     * and eases into place.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mSelectedAtDown = mSelected;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float half = mItemHeight / 2f;
                while (mOffset > half && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                while (mOffset < -half && mSelected < mItems.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                mOffset = Math.max(-half, Math.min(half, mOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    int row = Math.round((event.getY() - getHeight() / 2f) / mItemHeight);
                    mSelected = Math.max(0, Math.min(mItems.size() - 1, mSelected + row));
                }
                mOffset = 0;
                invalidate();
                if (mSelected != mSelectedAtDown && mListener != null) {
                    mListener.onItemSelected(mSelected);
                }
                return true;
            default:
                return true;
        }
    }
}
