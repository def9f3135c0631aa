/*
 * Draws circular progress in one of three shapes picked by the arc type attribute: a ring of dots,
 * a stroked arc, or a filled pie slice. The base class reads progress and colors, then calls init
 * on each size change to set stroke width and fill or stroke style. onDraw branches on the type
 * and derives the swept angle from progress, max and the configured draw angle. Dots ignore the
 * angle fields and split a full circle into max dots.
 */
package com.calvimex.android.widget.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

import com.calvimex.android.design.widget.R;

public class TQArcProgressView extends TQSquareProgressView {

    /**
     * start angle
     */
    private int mStartAngle = 0;

    /**
     * draw angle
     */
    private int mDrawAngle = 360;

    /**
     * current draw angle
     */
    private int mCurrentAngle = 0;
    /**
     * style 1.Dot 2.Ring 3.Sector
     */
    private int mArcType;

    /**
     * Set in onDraw by the dot and sector branches before drawCircle uses them; the ring branch
     * works from an oval instead.
     */
    private float mCenterX;
    private float mCenterY;

    public TQArcProgressView(Context context) {
        this(context, null);
    }

    public TQArcProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The super constructor has already read the base attributes and built the paints, so only
        // the arc-specific attributes are read here; initAttrs recycles the array.
        initAttrs(context.obtainStyledAttributes(attrs, R.styleable.TQArcProgressView));
    }

    private void initAttrs(TypedArray ta) {
        mArcType = ta.getInteger(R.styleable.TQArcProgressView_tq_progress_arc_type, IProgress.ArcProgressType.DOT);
        mStartAngle = ta.getInteger(R.styleable.TQArcProgressView_tq_progress_start_angle, 0);
        mDrawAngle = ta.getInteger(R.styleable.TQArcProgressView_tq_progress_draw_angle, 360);
        // Fills the inherited mDiameter, falling back to the margin_100dp dimension.
        mDiameter = (int) ta.getDimension(R.styleable.TQArcProgressView_tq_progress_arc_diameter, getResources().getDimension(R.dimen.margin_100dp));
        ta.recycle();
    }

    /**
     * Runs from the base onSizeChanged, so it repeats on every resize and overrides the blank
     * space the base has just computed.
     */
    @Override
    public void init() {
        // The base leaves mProgressSize equal to the height when no size attribute was set; that
        // case becomes a 10dp stroke here.
        if (mProgressSize == mHeight) {
            mProgressSize = dp2px(10);
        }
        mBlankSpace = dp2px(4);
        mProgressPaint.setStrokeWidth(mProgressSize);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        // Ring strokes its arcs; dot and sector fill their circles and the pie wedge, so the round
        // cap only matters for the ring.
        if (mArcType == IProgress.ArcProgressType.RING) {
            mProgressPaint.setStyle(Paint.Style.STROKE);
            mProgressBgPaint.setStyle(Paint.Style.STROKE);
        } else {
            mProgressPaint.setStyle(Paint.Style.FILL);
            mProgressBgPaint.setStyle(Paint.Style.FILL);
        }

        mProgressBgPaint.setStrokeWidth(mProgressSize);
        mProgressBgPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void setOutGradient(boolean strokeColored, @ColorInt final int... colors) {
        // Built inside post, so the sweep center comes from mWidth and mHeight when the runnable
        // runs rather than at call time; before the first size change both are 0 and the center is
        // the top-left corner.
        post(new Runnable() {
            @Override
            public void run() {
                int[] colorArray = new int[colors.length];
                float[] position = new float[colors.length];
                // Colors are spaced evenly from 0; with 4 colors the positions are 0, 1/3, 2/3,
                // 1, so the last color sits at 1.
                float step = 1.0f / (colors.length - 1);
                for (int i = 0; i < colors.length; i++) {
                    colorArray[i] = colors[i];
                    if (i == 0) {
                        position[i] = 0;
                    } else {
                        position[i] = position[i - 1] + (step);
                    }
                }
                // A sweep gradient around the view center maps color to angle. Only the progress
                // paint receives it, so the background track keeps its flat color.
                SweepGradient rectGradient = new SweepGradient(mWidth >> 1, mHeight >> 1, colorArray, position);
                mProgressPaint.setShader(rectGradient);
            }
        });
    }

    /**
     * Dot mode draws the percentage first so the dots land on top of it; the other modes draw the
     * text last, over the shapes.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        if (mTextVisible && mArcType == IProgress.ArcProgressType.DOT)
            drawText(canvas);
        if (mArcType == IProgress.ArcProgressType.DOT) {
            // R is half the shorter side, the largest circle that fits in the view.
            float R = getWidth() < getHeight() ? getWidth() : getHeight();
            R /= 2;
            mCenterX = getWidth() / 2f;
            mCenterY = getHeight() / 2f;
            float sin1 = (float) Math.sin(Math.toRadians(1));
            // Solves r = (R − r)·sin 1°, so each dot, centered R − r from the middle, spans 2° of
            // the circle; with R = 100 this gives r ≈ 1.72.
            float radius = sin1 * R / (1 + sin1);
            // Each step turns 360° divided by the maximum, so the dots fill exactly one circle.
            float stepAngle = 360f / mMaxProgress;
            // Rotations are not restored. The background pass turns max steps of 360/max, a full
            // turn, so the progress pass starts again at the top and advances clockwise.
            for (int i = 0; i < mMaxProgress; i++) {
                canvas.drawCircle(mCenterX, mCenterY - R + radius, radius, mProgressBgPaint);
                canvas.rotate(stepAngle, mCenterX, mCenterY);
            }
            // mProgress is a double, so a fractional value rounds up in dots: 2.5 runs i = 0, 1, 2
            // and draws three.
            for (int i = 0; i < mProgress; i++) {
                canvas.drawCircle(mCenterX, mCenterY - R + radius, radius, mProgressPaint);
                canvas.rotate(stepAngle, mCenterX, mCenterY);
            }
        } else if (mArcType == IProgress.ArcProgressType.RING) {
            // Computed in double and then truncated; progress 25 of 100 with a 360° draw angle
            // gives 90°.
            mCurrentAngle = (int) (mProgress * mDrawAngle / mMaxProgress);
            // The oval is inset by the blank space plus half the stroke width so the stroke stays
            // inside the view.
            int circleSize = mProgressSize >> 1;
            RectF oval = new RectF(mBlankSpace + circleSize, mBlankSpace + circleSize, mWidth - circleSize - mBlankSpace, mHeight - circleSize - mBlankSpace);
            drawInCircle(canvas, oval);
            drawOutCircle(canvas, oval);
        } else {
            mCurrentAngle = (int) (mProgress * mDrawAngle / mMaxProgress);
            mCenterX = getWidth() / 2f;
            mCenterY = getHeight() / 2f;
            drawCircle(canvas);
            drawSector(canvas);
        }
        if (mTextVisible && mArcType != IProgress.ArcProgressType.DOT)
            drawText(canvas);
    }

    /**
     * The wedge uses the whole view bounds with useCenter set, so it is a pie slice from
     * mStartAngle, where 0° points right and positive angles turn clockwise.
     */
    protected void drawSector(Canvas canvas) {
        // Clamps because setProgress accepts values above max, which would otherwise sweep past
        // the configured angle.
        if (mCurrentAngle > mDrawAngle) {
            mCurrentAngle = mDrawAngle;
        }
        RectF oval = new RectF(0, 0, mWidth, mHeight);
        canvas.drawArc(oval, mStartAngle, mCurrentAngle, true, mProgressPaint);
    }

    /**
     * The background disc uses half the longer side as its radius, centered on the stored center.
     */
    protected void drawCircle(Canvas canvas) {
        int r = (getWidth() > getHeight() ? getWidth() : getHeight()) >> 1;
        canvas.drawCircle(mCenterX, mCenterY, r, mProgressBgPaint);
    }

    protected void drawInCircle(Canvas canvas, RectF oval) {
        // The full track spans mDrawAngle from mStartAngle with the background paint, under the
        // progress arc drawn next.
        canvas.drawArc(oval, mStartAngle, mDrawAngle, false, mProgressBgPaint);
    }

    protected void drawOutCircle(Canvas canvas, RectF oval) {
        if (mCurrentAngle > mDrawAngle) {
            mCurrentAngle = mDrawAngle;
        }
        canvas.drawArc(oval, mStartAngle, mCurrentAngle, false, mProgressPaint);
    }

    public int getmStartAngle() {
        return mStartAngle;
    }

    public void setmStartAngle(int mStartAngle) {
        this.mStartAngle = mStartAngle;
    }

    public int getmDrawAngle() {
        return mDrawAngle;
    }

    public void setmDrawAngle(int mDrawAngle) {
        this.mDrawAngle = mDrawAngle;
    }

    public int getmCurrentAngle() {
        return mCurrentAngle;
    }

    public void setmCurrentAngle(int mCurrentAngle) {
        this.mCurrentAngle = mCurrentAngle;
    }

    public int getmArcType() {
        return mArcType;
    }

    /**
     * Paint styles are chosen in init, which runs only on size changes, so a type set later keeps
     * the old fill or stroke style until the next resize; none of these setters invalidate.
     */
    public void setmArcType(int mArcType) {
        this.mArcType = mArcType;
    }

    public int getmDiameter() {
        return mDiameter;
    }

    public void setmDiameter(int mDiameter) {
        this.mDiameter = mDiameter;
    }
}
