/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.charts.Chart (library not served
 * by any registry). Written from this app's calls on PieChart and LineChart in the statistics
 * fragments: setData, setDescription, setDrawYValues, setUnit, animateX, animateXY,
 * highlightValues(null) and invalidate.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

/**
 * A view that draws the chart data it is given. It keeps the data (getData), the highlighted
 * values (getHighlighted) and the drawing options; the animations grow the drawing from nothing
 * by running phaseX/phaseY from 0 to 1.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected String mDescription = "";
    protected String mUnit = "";
    protected boolean mDrawYValues = true;
    /** Share of the drawing shown along x, 0 to 1, run by animateX. */
    protected float mPhaseX = 1f;
    /** Share of the drawing shown along y, 0 to 1, run by animateXY. */
    protected float mPhaseY = 1f;
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;

    protected final float mDensity;
    protected final float mScaledDensity;
    protected final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ValueAnimator mAnimatorX;
    private ValueAnimator mAnimatorY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mScaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(12 * mScaledDensity);
        mDescPaint.setColor(Color.BLACK);
        mDescPaint.setTextAlign(Paint.Align.RIGHT);
        mDescPaint.setTextSize(9 * mScaledDensity);
        mValuePaint.setColor(Color.rgb(63, 63, 63));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setTextSize(9 * mScaledDensity);
    }

    /**
     * Replaces the chart's data; the chart redraws with it.
     */
    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Text drawn in the bottom-right corner; empty draws none.
     */
    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
        invalidate();
    }

    /**
     * Text appended to every drawn value, e.g. " 件".
     */
    public void setUnit(String unit) {
        mUnit = unit == null ? "" : unit;
        invalidate();
    }

    /**
     * Whether the values are written next to their points or slices.
     */
    public void setDrawYValues(boolean enabled) {
        mDrawYValues = enabled;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    /**
     * Highlights the given values; null clears every highlight.
     */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    protected boolean isHighlighted(int xIndex) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * A touch picked the value at xIndex: a second touch on the same value clears the selection.
     * The listener, if any, is told either way.
     */
    protected void onValueTouched(Entry e) {
        if (e == null || isHighlighted(e.getXIndex())) {
            clearTouchedSelection();
            return;
        }
        highlightValues(new Highlight[]{new Highlight(e.getXIndex(), 0)});
        if (mSelectionListener != null) {
            mSelectionListener.onValueSelected(e, 0);
        }
    }

    protected void clearTouchedSelection() {
        boolean had = mIndicesToHighlight != null;
        highlightValues(null);
        if (had && mSelectionListener != null) {
            mSelectionListener.onNothingSelected();
        }
    }

    /**
     * Grows the drawing along x over the given time.
     */
    public void animateX(int durationMillis) {
        mAnimatorX = startPhase(mAnimatorX, durationMillis, true);
    }

    /**
     * Grows the drawing along x and along y, each over its own time.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimatorX = startPhase(mAnimatorX, durationMillisX, true);
        mAnimatorY = startPhase(mAnimatorY, durationMillisY, false);
    }

    private ValueAnimator startPhase(ValueAnimator old, int durationMillis, final boolean x) {
        if (old != null) {
            old.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                if (x) {
                    mPhaseX = phase;
                } else {
                    mPhaseY = phase;
                }
                invalidate();
            }
        });
        animator.start();
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null || mData.getYValCount() == 0) {
            canvas.drawText("暂无数据", getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        drawChart(canvas);
        if (mDescription.length() > 0) {
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 10 * mDensity,
                    getHeight() - getPaddingBottom() - 10 * mDensity, mDescPaint);
        }
    }

    /**
     * Draws the data; mData holds at least one value.
     */
    protected abstract void drawChart(Canvas canvas);

    /**
     * A value as text with the unit: whole numbers without decimals, others with one.
     */
    protected String formatValue(float value) {
        String text;
        if (value == Math.rint(value) && Math.abs(value) < 1e9) {
            text = String.valueOf((long) value);
        } else {
            text = String.format(java.util.Locale.US, "%.1f", value);
        }
        return text + mUnit;
    }
}
