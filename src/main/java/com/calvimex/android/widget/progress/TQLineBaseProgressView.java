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
 * Base of the horizontal bars: rounded-corner paths for the background (in) and the filled part
 * (out), an optional box behind the progress text, and a horizontal gradient for the fill.
 */
public abstract class TQLineBaseProgressView extends TQBaseProgressView {

    /**
     * Whether the bar ends are rounded.
     */
    protected boolean isRadius = true;
    /**
     * Corner radius in px; -1 means unset, and subclasses then derive it from the bar size.
     */
    protected int mRadius = -1;

    protected Path mPathIn = new Path();
    protected Path mPathOut = new Path();
    /**
     * Corner radii (8 values, as Path.addRoundRect takes them) of the background and the fill.
     */
    protected float[] mFloatsIn = new float[8];
    protected float[] mFloatsOut = new float[8];

    /**
     * Box drawn behind the progress text.
     */
    protected boolean mBoxVisible = false;
    protected float mBoxWidth;
    protected float mBoxRadius;
    protected Paint mBoxPaint;

    public TQLineBaseProgressView(Context context) {
        this(context, null, 0);
    }

    public TQLineBaseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBoxWidth = dp2px(4);
        mBoxRadius = dp2px(2);
        mBoxPaint = new Paint();
        mBoxPaint.setAntiAlias(true);
        mBoxPaint.setColor(mProgressColor);
    }

    /**
     * Copies the current radius into the corner arrays; 0 when the ends are square.
     */
    protected void refreshRadius() {
        float radius = isRadius ? Math.max(0, mRadius) : 0;
        for (int i = 0; i < 8; i++) {
            mFloatsIn[i] = radius;
            mFloatsOut[i] = radius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Fills the bar with a left-to-right gradient of the given colours; with strokeColored the
     * border gets the same gradient. Posted so that the view's width is known.
     */
    @Override
    public void setOutGradient(final boolean strokeColored, @ColorInt final int... colors) {
        if (colors == null || colors.length < 2) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                LinearGradient gradient = new LinearGradient(0, 0, Math.max(1, mWidth), 0, colors, null, Shader.TileMode.CLAMP);
                mProgressPaint.setShader(gradient);
                if (strokeColored) {
                    mStrokePaint.setShader(gradient);
                }
                invalidate();
            }
        });
    }
}
