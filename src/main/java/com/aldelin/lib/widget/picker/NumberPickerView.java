/*
 * A scrolling wheel that shows a range of values. mScrollY holds the scroll position, where value
 * mMinValue + i is centred at i * mItemHeight. onSizeChanged derives the row height, and onDraw
 * draws the rows near the centre from mScrollY. Touch input drags the position directly or starts
 * a fling or scroll on the Scroller. computeScroll advances that motion, and snapToNearest aligns
 * the result to a row. finishScroll then commits mValue and tells the listener if it differs from
 * mValueBeforeScroll. Programmatic setters go through setValueInternal, which clamps the value and
 * re-aligns the scroll position without calling the listener.
 */
package com.aldelin.lib.widget.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.Locale;

/**
 * 滚轮式数值选择控件。值的范围为 [minValue, maxValue]；设置了显示内容（displayedValues）时，
 * 第 i 项显示 displayedValues[i]，对应的值为 minValue + i；未设置时显示两位补零的数值。
 * 选中项位于控件中间，上下各显示 (showCount - 1) / 2 项；拖动、快速滑动或点击上下项都会滚动，
 * 停止后对齐到最近一项并回调 {@link OnValueChangeListener}。
 */
public class NumberPickerView extends View {

    /**
     * Defaults: the show count must stay odd so that one row sits in the centre.
     */
    private static final int DEFAULT_SHOW_COUNT = 3;
    private static final int DEFAULT_NORMAL_TEXT_SIZE_SP = 14;
    private static final int DEFAULT_SELECT_TEXT_SIZE_SP = 16;
    private static final int DEFAULT_ITEM_PADDING_DP = 8;
    /**
     * 300 milliseconds is the duration used for snapping, tap scrolling and smoothScrollToValue.
     */
    private static final int DEFAULT_SCROLL_DURATION = 300;

    /**
     * Colours are ARGB ints; the normal colour is for rows away from the centre, and the selected
     * colour is for the centre row.
     */
    private int mNormalTextColor = 0xff555555;
    private int mSelectedTextColor = 0xffee5544;
    private int mHintTextColor = 0xffee5544;
    private int mDividerColor = 0xffee5544;

    /**
     * These sizes are in pixels, converted from sp in the constructor. The row height in onMeasure
     * uses the larger of the normal and selected sizes.
     */
    private int mNormalTextSize;
    private int mSelectTextSize;
    private int mHintTextSize;

    private int mShowCount = DEFAULT_SHOW_COUNT;
    private boolean mShowDivider = true;
    /**
     * Wrapping takes effect only when there are more items than shown rows; see isWrapping.
     */
    private boolean mWrapSelectorWheel = true;

    /**
     * The setters keep mMaxValue >= mMinValue.
     */
    private int mMinValue = 0;
    private int mMaxValue = 0;
    /**
     * mValue is the committed value. It changes only through the setters or when a scroll
     * finishes, while mInScrollingValue follows the live position during a scroll.
     */
    private int mValue = 0;
    /**
     * With null labels, values are drawn as numbers. An empty array draws no items and turns off
     * touch handling.
     */
    private String[] mDisplayedValues;

    /**
     * The row height is 0 until onSizeChanged runs; drawing and touch handling skip a 0 height,
     * and smoothScrollToValue settles at once instead of animating.
     */
    private int mItemHeight;
    private int mItemPadding;
    /**
     * Scroll position in pixels; item i is centred when it equals i * mItemHeight.
     */
    private int mScrollY;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    /**
     * The tracker is obtained on the first touch and recycled on up or cancel.
     */
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private boolean mIsDragging;
    private float mDownY;
    private float mLastY;
    /**
     * Value held when the current scroll began; the change listener compares against it.
     */
    private int mValueBeforeScroll;
    /**
     * This flag is false only after smoothScrollToValue with needRespond false; finishScroll sets
     * it back to true.
     */
    private boolean mRespondOnScrollEnd = true;
    /**
     * mInScrollingValue is the last value reported to the in-scrolling listener.
     */
    private int mInScrollingValue;

    private OnValueChangeListener mOnValueChangeListener;
    private OnValueChangeListenerInScrolling mOnValueChangeListenerInScrolling;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        // Fling speed is limited to a quarter of the system maximum.
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity() / 4;
        mItemPadding = dp2px(DEFAULT_ITEM_PADDING_DP);
        mNormalTextSize = sp2px(DEFAULT_NORMAL_TEXT_SIZE_SP);
        mSelectTextSize = sp2px(DEFAULT_SELECT_TEXT_SIZE_SP);
        mHintTextSize = mNormalTextSize;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Dividers are half a dp wide, but never thinner than 1 pixel.
        mDividerPaint.setStrokeWidth(Math.max(1, dp2px(1) / 2));
    }

    //----------------------------------- listeners -----------------------------------//

    public interface OnValueChangeListener {
        /**
         * This listener fires only for a committed change: the end of a scroll or gesture that
         * changed the value, or a setDisplayedValuesAndPickedIndex or smoothScrollToValue call
         * with needRespond true.
         */
        void onValueChange(NumberPickerView picker, int oldVal, int newVal);
    }

    public interface OnValueChangeListenerInScrolling {
        /**
         * This listener fires while the wheel moves, each time the row nearest the centre changes.
         */
        void onValueChangeInScrolling(NumberPickerView picker, int oldVal, int newVal);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    public void setOnValueChangeListenerInScrolling(OnValueChangeListenerInScrolling listener) {
        mOnValueChangeListenerInScrolling = listener;
    }

    //----------------------------------- appearance -----------------------------------//

    /**
     * @param size text size in pixels; 0 or less keeps the default
     */
    public void setNormalTextSize(int size) {
        // The size is re-measured because it can change the row height.
        if (size > 0) {
            mNormalTextSize = size;
            requestLayout();
            invalidate();
        }
    }

    public void setSelectTextSize(int size) {
        if (size > 0) {
            mSelectTextSize = size;
            requestLayout();
            invalidate();
        }
    }

    /**
     * Size of the hint label; this picker draws no hint label, the value is only kept.
     */
    public void setHintTextSize(int size) {
        if (size > 0) {
            mHintTextSize = size;
            invalidate();
        }
    }

    /**
     * Number of rows shown; values below 1 give the default of 3, and an even count is raised by
     * one so that the picked row sits in the middle.
     */
    public void setShowCount(int showCount) {
        // For example, 4 rows become 5, and 0 becomes the default of 3.
        if (showCount < 1) {
            showCount = DEFAULT_SHOW_COUNT;
        }
        if (showCount % 2 == 0) {
            showCount++;
        }
        if (mShowCount != showCount) {
            mShowCount = showCount;
            if (getHeight() > 0) {
                // When already laid out, the row height is recomputed here, because onSizeChanged
                // runs only if the view's size actually changes.
                mItemHeight = Math.max(1, (getHeight() - getPaddingTop() - getPaddingBottom()) / mShowCount);
                abortScroll();
                // The scroll is re-aligned so that the current value stays centred with the new
                // row height.
                mScrollY = (mValue - mMinValue) * mItemHeight;
            }
            requestLayout();
            invalidate();
        }
    }

    public void setShowDivider(boolean showDivider) {
        mShowDivider = showDivider;
        invalidate();
    }

    public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
        mWrapSelectorWheel = wrapSelectorWheel;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    /**
     * Colour of the hint label; this picker draws no hint label, the value is only kept.
     */
    public void setHintTextColor(int color) {
        mHintTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setNormalTextColor(int color) {
        mNormalTextColor = color;
        invalidate();
    }

    //----------------------------------- values -----------------------------------//

    public void setMinValue(int minValue) {
        // Raising the minimum above the maximum also raises the maximum, and the current value is
        // then clamped into the new range.
        mMinValue = minValue;
        if (mMaxValue < mMinValue) {
            mMaxValue = mMinValue;
        }
        setValueInternal(mValue, false);
        requestLayout();
    }

    public void setMaxValue(int maxValue) {
        mMaxValue = Math.max(maxValue, mMinValue);
        setValueInternal(mValue, false);
        requestLayout();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public void setValue(int value) {
        // Aborting first stops a running scroll from later overwriting the value set here. No
        // listener is called.
        abortScroll();
        setValueInternal(value, false);
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Text shown for the current value.
     */
    public String getContentByCurrValue() {
        // Subtracting mMinValue turns the value into an item index.
        return getContent(mValue - mMinValue);
    }

    /**
     * Picks the item at the given position counted from the first item.
     */
    public void setPickedIndexRelativeToRaw(int pickedIndex) {
        // setValue clamps the index, so a position past either end picks the first or last item.
        setValue(mMinValue + pickedIndex);
    }

    /**
     * Replaces the items: values become 0 .. displayedValues.length - 1 and the given index is
     * picked. needRespond tells whether a resulting change of value reaches the change listener.
     */
    public void setDisplayedValuesAndPickedIndex(String[] displayedValues, int pickedIndex, boolean needRespond) {
        // Null or empty labels give the single value 0. The picked index is clamped, so index 31
        // in a 30-item list picks 29.
        abortScroll();
        int oldValue = mValue;
        mDisplayedValues = displayedValues;
        mMinValue = 0;
        mMaxValue = displayedValues == null || displayedValues.length == 0 ? 0 : displayedValues.length - 1;
        setValueInternal(pickedIndex, false);
        requestLayout();
        // This compares against the value held before the call, which may have come from the old
        // item list.
        if (needRespond && oldValue != mValue) {
            notifyValueChange(oldValue, mValue);
        }
    }

    /**
     * Replaces the items and keeps the current value, moved into the new range if it falls
     * outside.
     */
    public void refreshByNewDisplayedValues(String[] displayedValues) {
        // Unlike setDisplayedValuesAndPickedIndex, this keeps mMinValue as it is and never calls
        // the listener.
        abortScroll();
        mDisplayedValues = displayedValues;
        // Null or empty labels still count as one item, so the range never becomes empty.
        int count = displayedValues == null || displayedValues.length == 0 ? 1 : displayedValues.length;
        mMaxValue = mMinValue + count - 1;
        setValueInternal(mValue, false);
        requestLayout();
    }

    /**
     * Jumps to fromValue and scrolls smoothly to toValue. When needRespond is true the change
     * listener hears about the move once the scroll ends.
     */
    public void smoothScrollToValue(int fromValue, int toValue, boolean needRespond) {
        // The value held before the call is kept as the baseline, so the listener reports from it
        // rather than from fromValue.
        abortScroll();
        int before = mValue;
        setValueInternal(fromValue, false);
        int target = clampValue(toValue);
        mValueBeforeScroll = before;
        mRespondOnScrollEnd = needRespond;
        if (mItemHeight <= 0 || target == mValue) {
            // Not laid out yet (or nothing to move): settle at once.
            setValueInternal(target, false);
            if (needRespond && before != mValue) {
                notifyValueChange(before, mValue);
            }
            return;
        }
        // For example, moving from value 2 to 5 with 40-pixel rows scrolls 120 pixels. The scroll
        // ends in computeScroll, which goes to snapToNearest and then finishScroll.
        int dy = (target - mValue) * mItemHeight;
        // The live value starts at fromValue, so in-scrolling callbacks count from there.
        mInScrollingValue = mValue;
        mScroller.startScroll(0, mScrollY, 0, dy, DEFAULT_SCROLL_DURATION);
        invalidate();
    }

    public boolean isScrolling() {
        // isScrolling is true during a drag, or while a fling or timed scroll is running.
        return mIsDragging || !mScroller.isFinished();
    }

    private int getCount() {
        return mMaxValue - mMinValue + 1;
    }

    private int clampValue(int value) {
        if (value < mMinValue) {
            return mMinValue;
        }
        if (value > mMaxValue) {
            return mMaxValue;
        }
        return value;
    }

    /**
     * The value is clamped and the scroll position aligned to it. Before layout, mItemHeight is 0,
     * so the position is 0 until onSizeChanged re-aligns it.
     */
    private void setValueInternal(int value, boolean respond) {
        int old = mValue;
        mValue = clampValue(value);
        mScrollY = (mValue - mMinValue) * mItemHeight;
        invalidate();
        if (respond && old != mValue) {
            notifyValueChange(old, mValue);
        }
    }

    /**
     * An index outside the labels gives an empty string. Without labels, the value is padded to
     * two digits: 7 gives "07", while 123 stays "123".
     */
    private String getContent(int index) {
        if (mDisplayedValues != null) {
            if (index >= 0 && index < mDisplayedValues.length) {
                return mDisplayedValues[index];
            }
            return "";
        }
        return String.format(Locale.US, "%02d", mMinValue + index);
    }

    private boolean hasItems() {
        return mDisplayedValues == null || mDisplayedValues.length > 0;
    }

    private boolean isWrapping() {
        // For example, 3 items in 3 rows do not wrap even when wrapping is on.
        return mWrapSelectorWheel && getCount() > mShowCount;
    }

    private void notifyValueChange(int oldValue, int newValue) {
        if (mOnValueChangeListener != null) {
            mOnValueChangeListener.onValueChange(this, oldValue, newValue);
        }
    }

    //----------------------------------- measure & draw -----------------------------------//

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text is measured at the larger size, so the selected row fits.
        mTextPaint.setTextSize(Math.max(mNormalTextSize, mSelectTextSize));
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The row height is the font's ascent-to-descent height plus the padding above and below.
        int itemHeight = (int) Math.ceil(fm.descent - fm.ascent) + mItemPadding * 2;
        int maxTextWidth = 0;
        // Every item is measured to find the widest label, so the cost grows with the item count.
        for (int i = 0; i < getCount(); i++) {
            maxTextWidth = Math.max(maxTextWidth, (int) Math.ceil(mTextPaint.measureText(getContent(i))));
        }
        // The horizontal padding is two item paddings on each side.
        int desiredWidth = maxTextWidth + mItemPadding * 4 + getPaddingLeft() + getPaddingRight();
        int desiredHeight = itemHeight * mShowCount + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        // The row height is the content height divided by the row count, rounded down and at least
        // 1. For example, 200 pixels over 3 rows gives 66.
        mItemHeight = Math.max(1, contentHeight / mShowCount);
        // Any running scroll is dropped, and the position is re-aligned to the current value with
        // the new row height.
        abortScroll();
        mScrollY = (mValue - mMinValue) * mItemHeight;
    }

    /**
     * onDraw draws the dividers first, then each row near the centre, shifted by how far mScrollY
     * is from the row's aligned position.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItemHeight <= 0) {
            return;
        }
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        if (mShowDivider) {
            mDividerPaint.setColor(mDividerColor);
            // The two dividers bound the centre row, one row height apart.
            float top = centerY - mItemHeight / 2f;
            float bottom = centerY + mItemHeight / 2f;
            canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, mDividerPaint);
            canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, mDividerPaint);
        }

        if (!hasItems()) {
            return;
        }

        int count = getCount();
        // Drawing goes one row past the visible count on each side, so that partly visible edge
        // rows appear. For example, 5 rows give half = 3.
        int half = mShowCount / 2 + 1;
        // floorDiv keeps negative positions correct when wrapping; -10 over 40-pixel rows gives
        // row -1, not 0.
        int first = floorDiv(mScrollY, mItemHeight);
        for (int i = first - half; i <= first + half; i++) {
            int index = i;
            if (isWrapping()) {
                // When wrapping, the index folds into range; for example, row -1 with 12 items
                // draws item 11.
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            // A row is offset from the centre by its aligned position minus the current scroll.
            float itemCenterY = centerY + (i * mItemHeight - mScrollY);
            float distance = Math.abs(itemCenterY - centerY) / mItemHeight;
            if (distance > half) {
                continue;
            }
            // Within one row of the centre the size and colour blend from selected to normal.
            float fraction = Math.min(1f, distance);
            // The size moves linearly from the selected size at the centre to the normal size one
            // row away; at half a row it is midway.
            mTextPaint.setTextSize(mSelectTextSize + (mNormalTextSize - mSelectTextSize) * fraction);
            // The colour switches at half a row rather than blending.
            mTextPaint.setColor(fraction < 0.5f ? mSelectedTextColor : mNormalTextColor);
            canvas.drawText(getContent(index), centerX, baseline(itemCenterY), mTextPaint);
        }
    }

    private float baseline(float centerY) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The baseline is shifted so that the glyphs' vertical middle falls on the row centre.
        return centerY - (fm.ascent + fm.descent) / 2f;
    }

    /**
     * Java division rounds toward zero, so the quotient is lowered by one when the signs differ
     * and there is a remainder. For example, -10 / 40 gives 0, which becomes -1.
     */
    private static int floorDiv(int a, int b) {
        int q = a / b;
        if ((a % b != 0) && ((a < 0) != (b < 0))) {
            q--;
        }
        return q;
    }

    //----------------------------------- touch & scroll -----------------------------------//

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, not yet laid out or empty, the view falls back to default View handling.
        if (!isEnabled() || mItemHeight <= 0 || !hasItems()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // With no motion running, a new gesture starts its baseline here. If a fling or
                // scroll is running, it is stopped, and the baseline from when that motion began
                // is kept, so the listener compares against the value from before the whole
                // interaction.
                if (mScroller.isFinished()) {
                    mValueBeforeScroll = mValue;
                    mRespondOnScrollEnd = true;
                    mInScrollingValue = mValue;
                } else {
                    mScroller.forceFinished(true);
                }
                mDownY = event.getY();
                mLastY = mDownY;
                mIsDragging = false;
                if (getParent() != null) {
                    // The parent is asked not to intercept the gesture, so an enclosing scroll
                    // container does not take the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Dragging starts only past the touch slop; smaller movement is handled as a tap
                // on release.
                if (!mIsDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    // A finger moving up lowers y and gives a positive delta, which scrolls toward
                    // later items.
                    scrollByPixels((int) (mLastY - y));
                }
                mLastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (mIsDragging) {
                    // The velocity is measured in pixels per second, capped at the reduced
                    // maximum.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    mIsDragging = false;
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        // The velocity is negated because the content scrolls opposite to the
                        // finger's direction.
                        fling(-velocity);
                    } else {
                        snapToNearest();
                    }
                } else {
                    // A tap on a row above or below the centre moves that row to the centre.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap 1.2 rows below the centre rounds to 1 and scrolls one row forward. A
                    // tap near the centre only aligns the wheel and commits.
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    if (rows != 0) {
                        startScrollTo(mScrollY + rows * mItemHeight);
                    } else {
                        snapToNearest();
                    }
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                // A cancelled gesture still snaps, so the wheel never rests between rows.
                snapToNearest();
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int minScrollY() {
        // When wrapping there is no real end. Half the int range leaves room for adding a drag
        // delta without overflowing.
        return isWrapping() ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxScrollY() {
        // Without wrapping, the end is the last item's aligned position.
        return isWrapping() ? Integer.MAX_VALUE / 2 : (getCount() - 1) * mItemHeight;
    }

    private void scrollByPixels(int dy) {
        mScrollY = Math.max(minScrollY(), Math.min(maxScrollY(), mScrollY + dy));
        notifyInScrolling();
        invalidate();
    }

    private void fling(int velocityY) {
        mScroller.fling(0, mScrollY, 0, velocityY, 0, 0, minScrollY(), maxScrollY());
        invalidate();
    }

    private void snapToNearest() {
        // The target is the nearest row; for example, position 130 with 40-pixel rows gives 3.25,
        // which rounds to 3, or 120.
        int target = Math.round(mScrollY / (float) mItemHeight) * mItemHeight;
        target = Math.max(minScrollY(), Math.min(maxScrollY(), target));
        // An already aligned position is committed at once; otherwise a short scroll runs, and it
        // comes back here when it finishes.
        if (target == mScrollY) {
            finishScroll();
        } else {
            startScrollTo(target);
        }
    }

    private void startScrollTo(int targetY) {
        targetY = Math.max(minScrollY(), Math.min(maxScrollY(), targetY));
        mScroller.startScroll(0, mScrollY, 0, targetY - mScrollY, DEFAULT_SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The Framework calls computeScroll while drawing. Invalidating keeps frames coming until
        // the Scroller stops, and a fling can stop between rows, which is why snapToNearest
        // follows.
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            notifyInScrolling();
            invalidate();
            if (mScroller.isFinished()) {
                snapToNearest();
            }
        }
    }

    /**
     * abortScroll stops motion without committing a value; each caller sets the value itself
     * afterwards.
     */
    private void abortScroll() {
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
        mIsDragging = false;
    }

    private int indexAtScroll() {
        int count = getCount();
        // The position rounds to the nearest row and then wraps or clamps. For example, -40 with
        // 40-pixel rows and 12 wrapping items gives -1, which becomes 11.
        int index = Math.round(mScrollY / (float) Math.max(1, mItemHeight));
        if (isWrapping()) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        return index;
    }

    private void notifyInScrolling() {
        int value = mMinValue + indexAtScroll();
        // The in-scrolling listener is called only when the row nearest the centre changes, not on
        // every pixel.
        if (value != mInScrollingValue) {
            int old = mInScrollingValue;
            mInScrollingValue = value;
            if (mOnValueChangeListenerInScrolling != null) {
                mOnValueChangeListenerInScrolling.onValueChangeInScrolling(this, old, value);
            }
        }
    }

    private void finishScroll() {
        int index = indexAtScroll();
        // This commits the value under the centre; mValue changes only here during a gesture.
        mValue = mMinValue + index;
        // Keeps the position small after wrapping round several times.
        mScrollY = index * mItemHeight;
        invalidate();
        // The comparison is with the value before the scroll began, so passing through other rows
        // and returning triggers no call.
        if (mRespondOnScrollEnd && mValueBeforeScroll != mValue) {
            notifyValueChange(mValueBeforeScroll, mValue);
        }
        // The baseline and respond flag are reset, so the next scroll starts fresh.
        mValueBeforeScroll = mValue;
        mRespondOnScrollEnd = true;
    }

    private int dp2px(float dp) {
        // The cast truncates, so fractional pixel sizes round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
