/*
 * Draws a down-pointing arrow as one closed path scaled to the bounds. The path is cached along
 * with the size it was built for, so redraws at an unchanged size reuse it.
 */
package com.calvimex.android.widget.refresh;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.internal.PaintDrawable;

public class ArrowDrawable extends PaintDrawable {


    /**
     * Holds the size the cached path was built for. Because it starts at 0, zero-size bounds never
     * build a path and an empty path is drawn.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private Path mPath = new Path();

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect r = getBounds();
        int w = r.width();
        int h = r.height();
        // rebuild the arrow path only when the bounds change
        if (mWidth != w || mHeight != h) {
            // This is the shaft width. w * 30 / 225 is integer division, so w = 48 gives 6; times
            // 0.8 that is 4.8, which truncates to d = 4.
            int d = (int) (w * 30 / 225 * 0.8f);
            mPath.reset();

            float h2 = d * (float) Math.sqrt(2) / 2;
            float hd2 = d / 2f;
            float dsqrt2 = d / 0.70710677f;
            // The tip is at bottom center. The path runs left across the head, up the shaft's left
            // edge to the top, then mirrors back down the right side.
            mPath.moveTo(w / 2f, h);
            mPath.lineTo(0, h / 2f);
            mPath.lineTo(h2, h / 2f - h2);
            mPath.lineTo(w / 2f - hd2, h - dsqrt2 - hd2);
            mPath.lineTo(w / 2f - hd2, 0);
            mPath.lineTo(w / 2f + hd2, 0);
            mPath.lineTo(w / 2f + hd2, h - dsqrt2 - hd2);
            mPath.lineTo(w - h2, h / 2f - h2);
            mPath.lineTo(w, h / 2f);
            mPath.close();
            mWidth = w;
            mHeight = h;
        }
        canvas.drawPath(mPath, mPaint);

    }
}
