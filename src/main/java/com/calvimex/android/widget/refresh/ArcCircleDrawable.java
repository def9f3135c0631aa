/*
 * Draws a 270-degree ring arc as a progress indicator, centered in a square that fits inside the
 * bounds. The paint is set up once as an anti-aliased stroke. The color, alpha, filter and
 * ring-width setters all write into that same paint, and draw reads it on every call.
 */
package com.calvimex.android.widget.refresh;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public class ArcCircleDrawable extends Drawable {

    private int mRingWidth = 2;
    private int mColor = TQRefreshLayout.DEFAULT_TEXT_COLOR;
    protected Paint mPaint = new Paint();

    public ArcCircleDrawable() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mRingWidth);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public void setRingWidth(int ringWidth) {
        mRingWidth = ringWidth;
        mPaint.setStrokeWidth(mRingWidth);
    }


    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect r = getBounds();
        int w = r.width();
        int h = r.height();
        // The full stroke width is subtracted because the stroke straddles the path, so half of it
        // would otherwise spill past the bounds. For example, bounds of 40x30 with ring width 3
        // give m = 27, which rounds down to d = 26.
        int m = Math.min(w, h) - mRingWidth;
        // round down to an even diameter so the arc stays centered
        int d = m / 2 * 2;
        // With d = 26 from the example above, left and top sit 7 and 2 past the bounds' origin,
        // centering the square in the bounds.
        int left = r.left + (w - d) / 2;
        int top = r.top + (h - d) / 2;

        RectF rectF = new RectF(left, top, left + d, top + d);
        // The arc starts at 12 o'clock (-90) and sweeps 270 degrees clockwise, so the quarter
        // between 9 and 12 o'clock stays open.
        canvas.drawArc(rectF, -90, 270, false, mPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

}
