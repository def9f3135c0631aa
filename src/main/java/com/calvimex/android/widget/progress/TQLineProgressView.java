/*
 * Draws a horizontal rounded progress bar with a full-width track, a fill, an optional stroke
 * outline, and optional text in a rounded box placed at the fill's tip. The fill's length is the
 * progress ratio of the width left after blank space on both sides. Each onDraw resets the paths,
 * rebuilds the rectangles in initRectf, refreshes the inherited corner radii, then draws track,
 * fill, stroke and text in that order, so later layers cover earlier ones. In COUNT status the
 * fill grows from the left edge; otherwise it is anchored to the right edge and grows leftward.
 */
package com.calvimex.android.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

public class TQLineProgressView extends TQLineBaseProgressView {

    private Path mPathLight = new Path();   // 发光的衣服
    private Path mPathStroke = new Path();  // 宽度的衣服
    /**
     * Track rectangle inset by half the stroke width on every side, so a stroke centred on its
     * edge stays inside the track.
     */
    private RectF mRectFStroke;
    private RectF mRectFIn;             // 一层衣服
    private RectF mRectFOut;            // 二层衣服

    private double mProgressLength;     // 已成功的长度
    private int mTextWidth;

    public TQLineProgressView(Context context) {
        super(context);
    }

    public TQLineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TQLineProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // The default radius is filled in only when rounded corners are enabled.
        if (isRadius) {
            if (mRadius == -1) {
                // -1 means no radius was set, so use half of the progress size
                mRadius = mProgressSize >> 1;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The paths are reused across frames, so without a reset each draw would append another
        // rectangle to them.
        mPathIn.reset();
        mPathOut.reset();
        mPathLight.reset();
        mPathStroke.reset();             // 重置路径
        initRectf();                    // 初始化区域
        refreshRadius();                // 刷新圆角
        mPathIn.addRoundRect(mRectFIn, mFloatsIn, Path.Direction.CW);
        mPathOut.addRoundRect(mRectFOut, mFloatsOut, Path.Direction.CW);
        mPathLight.addRoundRect(mRectFIn, mFloatsIn, Path.Direction.CW);
        mPathStroke.addRoundRect(mRectFStroke, mFloatsIn, Path.Direction.CW);

        canvas.drawPath(mPathIn, mProgressBgPaint);
        canvas.drawPath(mPathOut, mProgressPaint);
        if (mStrokeShow) canvas.drawPath(mPathStroke, mStrokePaint);

        // Text and its box are drawn after the bar so they sit on top of it, at the fill's tip.
        drawText(canvas, mBlankSpace + mProgressLength);
    }

    private void initRectf() {
        // it is a row progress view
        mProgressLength = mProgress / mMaxProgress * (mWidth - 2 * mBlankSpace);
        // With a height of 40 and a bar size of 10, the offset is 15, so the bar spans y 15 to 25.
        int progressOffset = ((mHeight - mProgressSize)) >> 1;   // 垂直方向的偏移量，默认就是整体居中
        // With a stroke width of 4, each edge moves in by 2.
        mRectFStroke = new RectF(mBlankSpace + (mStrokeWidth >> 1), progressOffset + (mStrokeWidth >> 1),
                mWidth - mBlankSpace - (mStrokeWidth >> 1), progressOffset + mProgressSize - (mStrokeWidth >> 1));
        mRectFIn = new RectF(mBlankSpace, progressOffset, mWidth - mBlankSpace, progressOffset + mProgressSize);
        if (mProgressStatu == IProgress.ProgressStatus.COUNT) {
            mRectFOut = new RectF(mBlankSpace, progressOffset, mBlankSpace + (int) mProgressLength, progressOffset + mProgressSize);
        } else {
            // Non-COUNT fill is anchored at the right end of the track and extends leftward by the
            // progress length.
            mRectFOut = new RectF(mWidth - mBlankSpace - (int) mProgressLength, progressOffset, mWidth - mBlankSpace, progressOffset + mProgressSize);
        }
    }

    private void drawText(Canvas canvas, double progressLength) {
        if (!mTextVisible) return;

        int textStartPosition;
        if (mTextCenter) {
            textStartPosition = (mWidth - getTextRect(mText).width()) / 2;
        } else {
            if (mProgressStatu == IProgress.ProgressStatus.COUNT) {
                // Text ends mBoxWidth before the fill tip, so the box's right edge, at text end
                // plus mBoxWidth, lands exactly on the tip.
                textStartPosition = (int) progressLength - getTextRect(mText).width() - (int) mBoxWidth;
            } else {
                // progressLength includes mBlankSpace, so mWidth minus it is the fill's left edge;
                // the text starts half its own width to the right of that edge.
                textStartPosition = (mWidth - (int) progressLength) + (getTextRect(mText).width() >> 1);
            }
        }

        if (mBoxVisible) {
            mTextWidth = getTextRect(mText).width();
            // The box spans the full view height and pads the text by mBoxWidth on each side; it
            // is drawn before the text so the text stays on top.
            canvas.drawRoundRect(new RectF(textStartPosition - mBoxWidth, 0, textStartPosition + mTextWidth + mBoxWidth, mHeight), mBoxRadius, mBoxRadius, mBoxPaint);
        }

        canvas.drawText(mText, textStartPosition, getBaseline(mTextPaint), mTextPaint);
    }

    /**
     * Only sets the colors of the fill and track paints that onDraw uses; this method itself
     * requests no redraw.
     */
    public void changeProgressPaintColor(int progressColor, int progressBgColor) {
        mProgressPaint.setColor(progressColor);
        mProgressBgPaint.setColor(progressBgColor);
    }
}
