/*
 * Draws a circular progress as water. First a filled background circle, then, clipped to that
 * circle, a shape whose top edge is a sine wave at a height set by progress, then the optional
 * stroke and text. While the view is attached, each onDraw shifts the wave by the speed and
 * requests the next frame, so the wave keeps moving until the view is detached.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;

/**
 * Round water-level progress: the circle fills from the bottom up to the progress level, whose
 * surface is a sine wave that moves sideways while the view is attached.
 */
public class TQWaterWaveProgressView extends TQSquareProgressView {

    /**
     * Wave length in px; -1 (unset) means one wave across the view.
     */
    private int mWaveWidth = -1;
    /**
     * Wave amplitude in px; -1 (unset) means 6dp.
     */
    private int mWaveHeight = -1;
    /**
     * Sideways move of the wave in px per frame.
     */
    private int mWaveSpeed = 5;
    /**
     * Horizontal phase of the wave in px, kept below one wave length.
     */
    private float mWaveOffset;
    /**
     * True only between attach and detach; it stops onDraw from scheduling more frames.
     */
    private boolean mAnimating;

    private final Path mCirclePath = new Path();
    private final Path mWavePath = new Path();

    public TQWaterWaveProgressView(Context context) {
        this(context, null);
    }

    public TQWaterWaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQWaterWaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Both paints fill, because the water and the background are solid shapes rather than
        // outlines.
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressBgPaint.setStyle(Paint.Style.FILL);
    }

    public void setmDiameter(int diameter) {
        this.mDiameter = diameter;
        // A new diameter changes the view's size, so a layout pass is needed, not only a redraw.
        requestLayout();
    }

    public void setWaveHeight(int waveHeight) {
        this.mWaveHeight = waveHeight;
        invalidate();
    }

    public void setWaveSpeed(int waveSpeed) {
        // No invalidate is needed here: the running animation reads the speed on its next frame.
        this.mWaveSpeed = waveSpeed;
    }

    public void setWaveWidth(int waveWidth) {
        this.mWaveWidth = waveWidth;
        invalidate();
    }

    /**
     * Fills the water with a bottom-to-top gradient; with strokeColored the border gets it too.
     */
    @Override
    public void setOutGradient(final boolean strokeColored, @ColorInt final int... colors) {
        if (colors == null || colors.length < 2) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The gradient runs from the bottom (first colour) to the top. Posting waits for
                // layout so mHeight is set, and max(1) avoids a zero-length gradient.
                LinearGradient gradient = new LinearGradient(0, Math.max(1, mHeight), 0, 0, colors, null, Shader.TileMode.CLAMP);
                mProgressPaint.setShader(gradient);
                if (strokeColored) {
                    mStrokePaint.setShader(gradient);
                }
                invalidate();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimating = true;
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag ends the frame loop, so a detached view stops redrawing.
        mAnimating = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing can be drawn before the view has a size.
        if (mWidth <= 0 || mHeight <= 0) {
            return;
        }
        float radius = Math.min(mWidth, mHeight) / 2f;
        float cx = mWidth / 2f;
        float cy = mHeight / 2f;

        canvas.drawCircle(cx, cy, radius, mProgressBgPaint);

        canvas.save();
        mCirclePath.reset();
        mCirclePath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.clipPath(mCirclePath);

        float ratio = mMaxProgress == 0 ? 0 : (float) (mProgress / mMaxProgress);
        ratio = Math.max(0f, Math.min(1f, ratio));
        // Water level in y. With height 200 (radius 100, cy 100) and ratio 0.25 it is 100 + 100 −
        // 50 = 150, a quarter of the way up the circle.
        float level = cy + radius - 2 * radius * ratio;
        float waveLength = mWaveWidth > 0 ? mWaveWidth : mWidth;
        // A wave height of 0 gives a flat surface; only negative values fall back to 6dp.
        float amplitude = mWaveHeight >= 0 ? mWaveHeight : dp2px(6);
        // A full circle gets a flat surface at its very top, so no wave troughs leave gaps.
        if (ratio >= 1f) {
            amplitude = 0;
        }

        mWavePath.reset();
        // The path starts at the bottom-left, follows the wave every 2 px, then returns along the
        // bottom edge, so it covers everything below the surface; the clip trims it to the circle.
        mWavePath.moveTo(0, mHeight);
        for (int x = 0; x <= mWidth; x += 2) {
            double angle = 2 * Math.PI * (x + mWaveOffset) / waveLength;
            mWavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        mWavePath.lineTo(mWidth, mHeight);
        mWavePath.close();
        // At zero progress nothing is filled, even though the wave would dip into the bottom of
        // the circle.
        if (ratio > 0f) {
            canvas.drawPath(mWavePath, mProgressPaint);
        }
        canvas.restore();

        if (mStrokeShow) {
            // Inset by half the stroke width so that the whole stroke stays inside the circle's
            // edge.
            canvas.drawCircle(cx, cy, radius - mStrokeWidth / 2f, mStrokePaint);
        }
        if (mTextVisible) {
            drawText(canvas);
        }

        if (mAnimating) {
            // The sine repeats every wave length, so wrapping the offset keeps it small without a
            // visible jump.
            mWaveOffset = (mWaveOffset + mWaveSpeed) % waveLength;
            postInvalidateOnAnimation();
        }
    }
}
