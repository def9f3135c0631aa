/*
 * Base for progress views that are always square: measuring takes the smaller of the two exact
 * dimensions, falling back to mDiameter otherwise, and text is centred horizontally.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 正方形进度条View
 */
public abstract class TQSquareProgressView extends TQBaseProgressView {
    /**
     * Side length in pixels used for any dimension that the parent does not fix exactly.
     */
    protected int mDiameter = 100;

    public TQSquareProgressView(Context context) {
        super(context);
    }

    public TQSquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TQSquareProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = mDiameter;
        mHeight = mDiameter;
        // Only EXACTLY specs override the default; AT_MOST and UNSPECIFIED keep mDiameter.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            mWidth = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec);
        }
        // For example, an exact width of 300 and a height at most 500 give min(300, 100) = 100 for
        // both sides.
        mWidth = mHeight = mWidth > mHeight ? mHeight : mWidth;
        setMeasuredDimension(mWidth, mHeight);
    }


    /**
     * 画文字
     *
     * @param canvas
     */
    protected void drawText(Canvas canvas) {
        // The x position is half the view width minus half the text width, which centres the
        // string horizontally.
        canvas.drawText(mText, mWidth / 2 - getTextRect(mText).width() / 2, getBaseline(mTextPaint), mTextPaint);
    }
}
