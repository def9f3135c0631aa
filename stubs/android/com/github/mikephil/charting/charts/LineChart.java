/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.charts.LineChart (library not
 * served by any registry). Written from this app's calls in DisputeStaticFragment,
 * HouseStaticFragment and PopulationStaticFragment: setDrawYValues, setDescription,
 * setDrawVerticalGrid, setDrawGridBackground, setUnit, getXLabels, getYLabels, zoom, animateX,
 * setData(LineData) and invalidate.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.List;

/**
 * A line through the data set's values, one per x label, with a circle on each value and the
 * value (with the unit) written above it. The y axis starts at 0 (or below, for negative values)
 * and is labelled in even steps, about as many as YLabels asks for, with a horizontal grid line at
 * each; the x labels go below the chart or inside its top, as XLabels says, thinned out when they
 * would overlap. The data set's label is drawn as a legend under the chart.
 *
 * zoom stretches the chart horizontally; a zoomed chart is panned by dragging. A tap selects the
 * nearest value (a cross in the highlight colour marks it) and tells the selection listener; a
 * second tap on it clears the selection. animateX draws the line from left to right.
 */
public class LineChart extends Chart<LineData> {
    private final XLabels mXLabels = new XLabels();
    private final YLabels mYLabels = new YLabels();
    private boolean mDrawVerticalGrid = true;
    private boolean mDrawGridBackground = true;
    /** Horizontal stretch, 1 or more. */
    private float mScaleX = 1f;
    /** Horizontal pan in px, from 0 (left end shown) down to -(stretched width - width). */
    private float mTransX;

    private final Paint mGridPaint = new Paint();
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mAxisPaint = new Paint();
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    /** The plotting area as last drawn. */
    private float mContentLeft;
    private float mContentRight;

    private final int mTouchSlop;
    private float mTouchStartX;
    private float mTouchStartY;
    private float mLastTouchX;
    private boolean mDragging;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGridPaint.setColor(Color.rgb(220, 220, 220));
        mGridPaint.setStrokeWidth(1);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mAxisPaint.setColor(Color.rgb(150, 150, 150));
        mAxisPaint.setStrokeWidth(mDensity);
        mLabelPaint.setColor(Color.BLACK);
        mLabelPaint.setTextSize(10 * mScaledDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setStrokeWidth(mDensity);
        mLegendPaint.setColor(Color.BLACK);
        mLegendPaint.setTextSize(9 * mScaledDensity);
    }

    public XLabels getXLabels() {
        return mXLabels;
    }

    public YLabels getYLabels() {
        return mYLabels;
    }

    /**
     * Whether a vertical grid line is drawn at each value.
     */
    public void setDrawVerticalGrid(boolean enabled) {
        mDrawVerticalGrid = enabled;
        invalidate();
    }

    /**
     * Whether the plotting area is filled light grey.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
        invalidate();
    }

    /**
     * Multiplies the horizontal stretch by scaleX, keeping the point at view x where it is. The
     * vertical scale stays 1 (scaleY and y are not used).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float newScale = Math.max(1f, mScaleX * scaleX);
        float factor = newScale / mScaleX;
        float pivot = x - mContentLeft;
        mTransX = pivot - (pivot - mTransX) * factor;
        mScaleX = newScale;
        invalidate();
    }

    private void clampTrans(float contentWidth) {
        float min = -(contentWidth * mScaleX - contentWidth);
        mTransX = Math.max(min, Math.min(0f, mTransX));
    }

    /**
     * Rounds a step up to 1, 2 or 5 times a power of ten.
     */
    private static float niceStep(float raw) {
        if (raw <= 0) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double nice;
        if (residual > 5) {
            nice = 10;
        } else if (residual > 2) {
            nice = 5;
        } else if (residual > 1) {
            nice = 2;
        } else {
            nice = 1;
        }
        return (float) (nice * magnitude);
    }

    private String axisText(float value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        LineDataSet dataSet = mData.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        List<String> xVals = mData.getXVals();
        int slots = Math.max(1, Math.max(xVals.size(), maxXIndex(entries) + 1));

        // Y axis range and labels.
        float dataMin = Math.min(0f, dataSet.getYMin());
        float dataMax = Math.max(0f, dataSet.getYMax());
        if (dataMax <= dataMin) {
            dataMax = dataMin + 1f;
        }
        float step = niceStep((dataMax - dataMin) / (mYLabels.getLabelCount() - 1));
        float axisMin = (float) (Math.floor(dataMin / step) * step);
        float axisMax = (float) (Math.ceil(dataMax / step) * step);
        int yLabelCount = Math.round((axisMax - axisMin) / step) + 1;
        float yLabelWidth = 0;
        for (int i = 0; i < yLabelCount; i++) {
            yLabelWidth = Math.max(yLabelWidth, mLabelPaint.measureText(axisText(axisMin + i * step)));
        }

        // Areas: legend at the bottom, x labels below the plot or inside its top.
        float textHeight = mLabelPaint.getFontSpacing();
        float gap = 4 * mDensity;
        String legend = dataSet.getLabel();
        boolean drawLegend = legend != null && legend.length() > 0;
        float bottom = getHeight() - getPaddingBottom() - gap;
        float legendBaseline = bottom;
        if (drawLegend) {
            bottom -= mLegendPaint.getFontSpacing() + gap;
        }
        boolean labelsInside = mXLabels.getPosition() == XLabels.XLabelPosition.TOP_INSIDE;
        float xLabelBaseline = bottom;
        if (!labelsInside) {
            bottom -= textHeight + gap;
        }
        float contentBottom = bottom;
        float contentTop = getPaddingTop() + 2 * gap;
        float contentLeft = getPaddingLeft() + yLabelWidth + 2 * gap;
        float contentRight = getWidth() - getPaddingRight() - 3 * gap;
        if (labelsInside) {
            xLabelBaseline = contentTop + textHeight;
        }
        float plotTop = contentTop + (labelsInside ? textHeight + gap : 0)
                + (mDrawYValues ? mValuePaint.getFontSpacing() + gap : gap);
        float contentWidth = Math.max(1f, contentRight - contentLeft);
        mContentLeft = contentLeft;
        mContentRight = contentRight;
        clampTrans(contentWidth);
        float slot = contentWidth * mScaleX / slots;
        float plotHeight = Math.max(1f, contentBottom - plotTop);

        if (mDrawGridBackground) {
            canvas.drawRect(contentLeft, contentTop, contentRight, contentBottom, mGridBackgroundPaint);
        }

        // Y labels and horizontal grid.
        mLabelPaint.setTextAlign(Paint.Align.RIGHT);
        for (int i = 0; i < yLabelCount; i++) {
            float value = axisMin + i * step;
            float y = contentBottom - (value - axisMin) / (axisMax - axisMin) * plotHeight;
            canvas.drawLine(contentLeft, y, contentRight, y, mGridPaint);
            canvas.drawText(axisText(value), contentLeft - gap, y + textHeight / 3f, mLabelPaint);
        }

        canvas.save();
        canvas.clipRect(contentLeft, 0, contentRight, getHeight());

        if (mDrawVerticalGrid) {
            for (int i = 0; i < slots; i++) {
                float x = contentLeft + mTransX + (i + 0.5f) * slot;
                canvas.drawLine(x, contentTop, x, contentBottom, mGridPaint);
            }
        }

        // X labels, skipping some when they would overlap.
        float widest = 0;
        for (String label : xVals) {
            widest = Math.max(widest, mLabelPaint.measureText(label == null ? "" : label));
        }
        int every = Math.max(1, (int) Math.ceil((widest + gap) / slot));
        boolean centered = mXLabels.isCenterXLabelTextEnabled();
        mLabelPaint.setTextAlign(centered ? Paint.Align.CENTER : Paint.Align.LEFT);
        for (int i = 0; i < xVals.size(); i += every) {
            float x = contentLeft + mTransX + (i + 0.5f) * slot;
            if (!centered) {
                x -= slot / 2f;
            }
            canvas.drawText(xVals.get(i) == null ? "" : xVals.get(i), x, xLabelBaseline, mLabelPaint);
        }

        // The line, drawn up to phaseX of its length.
        int shown = (int) Math.ceil(entries.size() * mPhaseX);
        mPath.reset();
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            float x = contentLeft + mTransX + (e.getXIndex() + 0.5f) * slot;
            float y = contentBottom - (e.getVal() * mPhaseY - axisMin) / (axisMax - axisMin) * plotHeight;
            if (i == 0) {
                mPath.moveTo(x, y);
            } else {
                mPath.lineTo(x, y);
            }
        }
        mLinePaint.setColor(dataSet.getColor());
        mLinePaint.setStrokeWidth(dataSet.getLineWidth() * mDensity);
        canvas.drawPath(mPath, mLinePaint);

        mCirclePaint.setColor(dataSet.getCircleColor());
        float circleRadius = dataSet.getCircleSize() * mDensity;
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            float x = contentLeft + mTransX + (e.getXIndex() + 0.5f) * slot;
            float y = contentBottom - (e.getVal() * mPhaseY - axisMin) / (axisMax - axisMin) * plotHeight;
            canvas.drawCircle(x, y, circleRadius, mCirclePaint);
            if (mDrawYValues) {
                canvas.drawText(formatValue(e.getVal()), x, y - circleRadius - gap / 2f, mValuePaint);
            }
            if (isHighlighted(e.getXIndex())) {
                mHighlightPaint.setColor(dataSet.getHighLightColor());
                canvas.drawLine(x, contentTop, x, contentBottom, mHighlightPaint);
                canvas.drawLine(contentLeft, y, contentRight, y, mHighlightPaint);
            }
        }
        canvas.restore();

        // Axes.
        canvas.drawLine(contentLeft, contentTop, contentLeft, contentBottom, mAxisPaint);
        canvas.drawLine(contentLeft, contentBottom, contentRight, contentBottom, mAxisPaint);

        if (drawLegend) {
            float box = mLegendPaint.getTextSize() * 0.8f;
            float legendLeft = getPaddingLeft() + gap;
            mCirclePaint.setColor(dataSet.getColor());
            canvas.drawRect(legendLeft, legendBaseline - box, legendLeft + box, legendBaseline, mCirclePaint);
            canvas.drawText(legend, legendLeft + box + gap, legendBaseline, mLegendPaint);
        }
    }

    private static int maxXIndex(List<Entry> entries) {
        int max = -1;
        for (Entry e : entries) {
            max = Math.max(max, e.getXIndex());
        }
        return max;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || mData.getDataSet() == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = x;
                mTouchStartY = y;
                mLastTouchX = x;
                mDragging = false;
                if (mScaleX > 1f && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mTouchStartX, y - mTouchStartY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && mScaleX > 1f) {
                    mTransX += x - mLastTouchX;
                    clampTrans(Math.max(1f, mContentRight - mContentLeft));
                    invalidate();
                }
                mLastTouchX = x;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    onValueTouched(entryNear(x));
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The entry whose x slot holds the view x, or null.
     */
    private Entry entryNear(float x) {
        List<Entry> entries = mData.getDataSet().getYVals();
        int slots = Math.max(1, Math.max(mData.getXValCount(), maxXIndex(entries) + 1));
        float contentWidth = Math.max(1f, mContentRight - mContentLeft);
        if (x < mContentLeft || x > mContentRight) {
            return null;
        }
        float slot = contentWidth * mScaleX / slots;
        int index = (int) Math.floor((x - mContentLeft - mTransX) / slot);
        return mData.getDataSet().getEntryForXIndex(index);
    }
}
