/*
 * Stand-in for MPAndroidChart 1.x's com.github.mikephil.charting.charts.PieChart (library not
 * served by any registry). Written from this app's calls in DisputeStaticFragment,
 * HouseStaticFragment and PopulationStaticFragment: setHoleColorTransparent, setHoleRadius,
 * setDescription, setDrawYValues, setDrawCenterText, setDrawHoleEnabled, setRotationAngle,
 * setDrawXValues, setRotationEnabled, setUsePercentValues, animateXY, setData(PieData),
 * highlightValues(null) and invalidate.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

/**
 * A pie (or ring, with the hole) with one slice per value, in the data set's colours, starting at
 * the rotation angle (degrees clockwise from 3 o'clock) and going clockwise. Each slice is
 * labelled with its name (the x label) and its value or percentage. A tap on a slice selects it:
 * it moves out from the centre, the centre text shows its name and value, and the selection
 * listener is told; a second tap on it, or a tap outside the pie, clears the selection. With
 * rotation enabled, dragging turns the pie.
 */
public class PieChart extends Chart<PieData> {
    private boolean mHoleTransparent;
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawXValues = true;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private boolean mUsePercentValues;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOuter = new RectF();
    private final RectF mInner = new RectF();
    private final Path mPath = new Path();

    /** Where the pie was last drawn: centre and radius. */
    private float mCenterX;
    private float mCenterY;
    private float mRadius;

    private final int mTouchSlop;
    private float mTouchStartX;
    private float mTouchStartY;
    private float mTouchStartAngle;
    private float mRotationAtTouchStart;
    private boolean mDragging;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSlicePaint.setStyle(Paint.Style.FILL);
        mHolePaint.setColor(Color.WHITE);
        mCenterTextPaint.setColor(Color.rgb(63, 63, 63));
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterTextPaint.setTextSize(12 * mScaledDensity);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        mLabelPaint.setTextSize(12 * mScaledDensity);
    }

    /**
     * true leaves the hole see-through; false paints it white.
     */
    public void setHoleColorTransparent(boolean enable) {
        mHoleTransparent = enable;
        invalidate();
    }

    /**
     * The hole's radius in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
        invalidate();
    }

    /**
     * Whether the hole shows the total (or the selected slice's name and value).
     */
    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
        invalidate();
    }

    /**
     * Whether each slice shows its name.
     */
    public void setDrawXValues(boolean enabled) {
        mDrawXValues = enabled;
        invalidate();
    }

    /**
     * Where the first slice starts, in degrees clockwise from 3 o'clock.
     */
    public void setRotationAngle(float angle) {
        mRotationAngle = normalize(angle);
        invalidate();
    }

    /**
     * Whether a drag turns the pie.
     */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /**
     * Whether slices show their share of the total in percent instead of their value.
     */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
        invalidate();
    }

    private static float normalize(float angle) {
        float a = angle % 360f;
        return a < 0 ? a + 360f : a;
    }

    private float shift() {
        return 8 * mDensity;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet dataSet = mData.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        List<String> names = mData.getXVals();
        float total = dataSet.getYValueSum();

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        mCenterX = left + width / 2f;
        mCenterY = top + height / 2f;
        mRadius = Math.max(0f, Math.min(width, height) / 2f - shift() - 4 * mDensity);
        float holeRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        float sliceSpace = dataSet.getSliceSpace();

        if (total <= 0) {
            // Nothing to share out: an empty grey ring.
            mSlicePaint.setColor(Color.rgb(230, 230, 230));
            buildSlice(mCenterX, mCenterY, mRadius, holeRadius, 0, 359.99f);
            canvas.drawPath(mPath, mSlicePaint);
        }

        float angle = mRotationAngle;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / total * 360f * mPhaseY;
            if (sweep > 0) {
                float cx = mCenterX;
                float cy = mCenterY;
                if (isHighlighted(e.getXIndex())) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    cx += (float) (Math.cos(mid) * shift());
                    cy += (float) (Math.sin(mid) * shift());
                }
                float space = entries.size() > 1 ? Math.min(sliceSpace, sweep / 2f) : 0f;
                mSlicePaint.setColor(dataSet.getColor(i));
                buildSlice(cx, cy, mRadius, holeRadius, angle + space / 2f, Math.min(sweep - space, 359.99f));
                canvas.drawPath(mPath, mSlicePaint);
            }
            angle += sweep;
        }

        if (mDrawHole && !mHoleTransparent && holeRadius > 0) {
            canvas.drawCircle(mCenterX, mCenterY, holeRadius, mHolePaint);
        }

        drawSliceLabels(canvas, dataSet, entries, names, total, holeRadius);

        if (mDrawCenterText && mDrawHole && holeRadius > 0) {
            drawCenterText(canvas, entries, names, total);
        }
    }

    /**
     * Puts into mPath a ring segment (or a pie wedge when innerRadius is 0).
     */
    private void buildSlice(float cx, float cy, float outerRadius, float innerRadius, float start, float sweep) {
        mPath.reset();
        mOuter.set(cx - outerRadius, cy - outerRadius, cx + outerRadius, cy + outerRadius);
        mPath.arcTo(mOuter, start, sweep, true);
        if (innerRadius > 0) {
            mInner.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
            mPath.arcTo(mInner, start + sweep, -sweep);
        } else {
            mPath.lineTo(cx, cy);
        }
        mPath.close();
    }

    private void drawSliceLabels(Canvas canvas, PieDataSet dataSet, List<Entry> entries, List<String> names,
                                 float total, float holeRadius) {
        if ((!mDrawXValues && !mDrawYValues) || total <= 0) {
            return;
        }
        float labelRadius = holeRadius > 0 ? (mRadius + holeRadius) / 2f : mRadius * 0.65f;
        float lineHeight = mLabelPaint.getFontSpacing();
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / total * 360f * mPhaseY;
            // Slices too thin to hold text are left unlabelled.
            if (sweep >= 10f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float x = mCenterX + (float) (Math.cos(mid) * labelRadius);
                float y = mCenterY + (float) (Math.sin(mid) * labelRadius);
                if (isHighlighted(e.getXIndex())) {
                    x += (float) (Math.cos(mid) * shift());
                    y += (float) (Math.sin(mid) * shift());
                }
                mLabelPaint.setColor(textColorOn(dataSet.getColor(i)));
                String name = e.getXIndex() >= 0 && e.getXIndex() < names.size() ? names.get(e.getXIndex()) : null;
                String value = valueText(e.getVal(), total);
                if (mDrawXValues && mDrawYValues && name != null) {
                    canvas.drawText(name, x, y - 2, mLabelPaint);
                    canvas.drawText(value, x, y + lineHeight - 2, mLabelPaint);
                } else if (mDrawXValues && name != null) {
                    canvas.drawText(name, x, y + lineHeight / 3f, mLabelPaint);
                } else if (mDrawYValues) {
                    canvas.drawText(value, x, y + lineHeight / 3f, mLabelPaint);
                }
            }
            angle += sweep;
        }
    }

    private void drawCenterText(Canvas canvas, List<Entry> entries, List<String> names, float total) {
        String[] lines = null;
        for (Entry e : entries) {
            if (isHighlighted(e.getXIndex())) {
                String name = e.getXIndex() >= 0 && e.getXIndex() < names.size() ? names.get(e.getXIndex()) : "";
                lines = new String[]{name, valueText(e.getVal(), total)};
                break;
            }
        }
        if (lines == null) {
            lines = new String[]{formatValue(total)};
        }
        float lineHeight = mCenterTextPaint.getFontSpacing();
        float y = mCenterY - lineHeight * (lines.length - 1) / 2f + lineHeight / 3f;
        for (String line : lines) {
            canvas.drawText(line, mCenterX, y, mCenterTextPaint);
            y += lineHeight;
        }
    }

    private String valueText(float value, float total) {
        if (mUsePercentValues) {
            float percent = total > 0 ? value / total * 100f : 0f;
            return String.format(Locale.US, "%.1f %%", percent);
        }
        return formatValue(value);
    }

    /**
     * Dark text on light slices, white text on dark ones.
     */
    private static int textColorOn(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.6 ? Color.rgb(63, 63, 63) : Color.WHITE;
    }

    private float touchAngle(float x, float y) {
        return normalize((float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX)));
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
                mTouchStartAngle = touchAngle(x, y);
                mRotationAtTouchStart = mRotationAngle;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.hypot(x - mTouchStartX, y - mTouchStartY) > mTouchSlop) {
                    mDragging = true;
                    if (mRotationEnabled && getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging && mRotationEnabled) {
                    mRotationAngle = normalize(mRotationAtTouchStart + touchAngle(x, y) - mTouchStartAngle);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    onValueTouched(sliceAt(x, y));
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * The entry of the slice under the point, or null when the point is off the pie or in its
     * hole.
     */
    private Entry sliceAt(float x, float y) {
        PieDataSet dataSet = mData.getDataSet();
        float total = dataSet.getYValueSum();
        float distance = (float) Math.hypot(x - mCenterX, y - mCenterY);
        float holeRadius = mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
        if (total <= 0 || distance > mRadius + shift() || distance < holeRadius) {
            return null;
        }
        float angle = normalize(touchAngle(x, y) - mRotationAngle);
        float start = 0;
        for (Entry e : dataSet.getYVals()) {
            float sweep = e.getVal() / total * 360f;
            if (sweep > 0 && angle >= start && angle < start + sweep) {
                return e;
            }
            start += sweep;
        }
        return null;
    }
}
