/*
 * Draws a pill-shaped bar inside the padding: a grey rounded track, then a fill from the left edge
 * whose width follows mPercent. setPercent and setSmoothPercent are the public entry points; both
 * cancel any running animator first and end in setPercentInternal, which clamps to 0..1 and
 * invalidates so onDraw repaints. Only one animator is held at a time, and detaching from the
 * window cancels it.
 */
package com.aldelin.lib.widget.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 圆角进度条：底色上按百分比（0~1）画出填充色，可直接设置或平滑过渡到新的百分比
 */
public class MagicProgressBar extends View {

    private static final long SMOOTH_DURATION = 300;

    private int mFillColor = 0xff1cecbe;
    private int mBackgroundColor = 0xffd7d7d7;
    private float mPercent;
    /**
     * Null until the first setSmoothPercent; later it keeps the last animator, finished or not,
     * until the next smooth call replaces it.
     */
    private ValueAnimator mAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public MagicProgressBar(Context context) {
        this(context, null);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the percent (0 to 1) at once, stopping any running smooth change.
     */
    public void setPercent(float percent) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setPercentInternal(percent);
    }

    /**
     * Moves from the current percent to the given one (0 to 1) over a short animation.
     */
    public void setSmoothPercent(float percent) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the value shown now, so a change that interrupts a running one goes on from
        // its mid-point instead of jumping, because cancel leaves mPercent at the last animated
        // value.
        mAnimator = ValueAnimator.ofFloat(mPercent, clamp(percent));
        mAnimator.setDuration(SMOOTH_DURATION);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPercentInternal((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setPercentInternal(float percent) {
        mPercent = clamp(percent);
        invalidate();
    }

    private static float clamp(float percent) {
        return Math.max(0f, Math.min(1f, percent));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates that would keep invalidating a view that is no longer on screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the inner height as radius makes both short ends full semicircles.
        float radius = (bottom - top) / 2f;

        mPaint.setColor(mBackgroundColor);
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        if (mPercent > 0) {
            mPaint.setColor(mFillColor);
            // The fill is never narrower than its height, so small percents still show round ends.
            float fillRight = Math.max(left + radius * 2, left + (right - left) * mPercent);
            // Example: inner width 200 and height 10 with percent 0.02 gives 4, raised to 10;
            // percent 0.5 gives 100. The min keeps the raised width inside the track when the bar
            // is narrower than it is tall.
            mRect.set(left, top, Math.min(right, fillRight), bottom);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
