/*
 * Draws the scanner overlay and animates it by re-invalidating itself from onDraw about every 16
 * ms while visible and attached. onSizeChanged places the square scan box. onDraw then paints,
 * with one shared Paint, the mask, the corners, the sweeping line, the tip text and any recent
 * location points. setTipText and showLocationPoints set state that the next draw picks up, while
 * the decode-area and zoom flags are only stored and exposed through getters.
 */
package com.aldelin.lib.qrscan.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫描框：框外半透明遮罩、框的四角、上下移动的扫描线和框下方的提示文字；
 * 识别到码时可在其定位点处短暂画出圆点。
 */
public class ScanBoxView extends View {

    private static final int MASK_COLOR = 0x66000000;
    private static final int CORNER_COLOR = 0xff3f51b5;
    private static final int LINE_COLOR = 0xff3f51b5;
    private static final int POINT_COLOR = 0xffffc107;
    /**
     * One top-to-bottom sweep every 2000 ms, after which the line jumps back to the top.
     */
    private static final long LINE_PERIOD = 2000;
    private static final long POINT_SHOW_TIME = 1000;

    private boolean mOnlyDecodeScanBoxArea;
    private boolean mAutoZoom = true;
    private boolean mShowLocationPoint = true;
    private String mTipText;

    /**
     * Set only in onSizeChanged, so it is empty until the first layout, and onDraw draws nothing
     * while it is empty.
     */
    private final Rect mFramingRect = new Rect();
    /**
     * Shared by every drawing step, and each step sets its own colour just before drawing.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCornerLength;
    private final int mCornerSize;
    private final int mLineHeight;

    /**
     * Null when nothing is shown; onDraw clears it once POINT_SHOW_TIME has passed since
     * mLocationPointsTime.
     */
    private PointF[] mLocationPoints;
    private long mLocationPointsTime;

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCornerLength = BGAQRCodeUtil.dp2px(context, 20);
        mCornerSize = BGAQRCodeUtil.dp2px(context, 3);
        mLineHeight = BGAQRCodeUtil.dp2px(context, 2);
        mPaint.setTextSize(BGAQRCodeUtil.dp2px(context, 14));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public boolean isOnlyDecodeScanBoxArea() {
        return mOnlyDecodeScanBoxArea;
    }

    /**
     * @param onlyDecodeScanBoxArea true recognises only what lies inside the box
     */
    public void setOnlyDecodeScanBoxArea(boolean onlyDecodeScanBoxArea) {
        mOnlyDecodeScanBoxArea = onlyDecodeScanBoxArea;
    }

    public boolean isAutoZoom() {
        return mAutoZoom;
    }

    /**
     * @param autoZoom true lets the camera zoom in when a code is found but looks small
     */
    public void setAutoZoom(boolean autoZoom) {
        mAutoZoom = autoZoom;
    }

    public boolean isShowLocationPoint() {
        return mShowLocationPoint;
    }

    /**
     * @param showLocationPoint true marks the finder points of a recognised code
     */
    public void setShowLocationPoint(boolean showLocationPoint) {
        mShowLocationPoint = showLocationPoint;
    }

    public void setTipText(String tipText) {
        mTipText = tipText;
        invalidate();
    }

    /**
     * Marks the given points (view coordinates) for a moment, if location points are on.
     */
    public void showLocationPoints(PointF[] points) {
        if (!mShowLocationPoint) {
            return;
        }
        // The array is kept as given, and each call restarts the display time from now.
        mLocationPoints = points;
        mLocationPointsTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /**
     * The scan box in this view's coordinates.
     */
    public Rect getScanBoxAreaRect() {
        return new Rect(mFramingRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Side is two thirds of the shorter side, and the box is raised by a sixth of that side.
        // For example, 1080x1920 gives size 720, left 180 and top 600 - 120 = 480, so the box is
        // (180, 480, 900, 1200).
        int size = Math.min(w, h) * 2 / 3;
        int left = (w - size) / 2;
        // A little above the centre, leaving room for the tip text below.
        int top = Math.max(0, (h - size) / 2 - size / 6);
        mFramingRect.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFramingRect.isEmpty()) {
            return;
        }
        Rect frame = mFramingRect;
        int width = getWidth();
        int height = getHeight();

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        // Four bands cover everything outside the box without overlap: full width above and below,
        // and left and right strips spanning only the box height.
        canvas.drawRect(0, 0, width, frame.top, mPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, mPaint);
        canvas.drawRect(0, frame.bottom, width, height, mPaint);

        mPaint.setColor(CORNER_COLOR);
        // Each corner is two bars meeting at the corner point: one mCornerLength wide and
        // mCornerSize tall, and the other the reverse.
        canvas.drawRect(frame.left, frame.top, frame.left + mCornerLength, frame.top + mCornerSize, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + mCornerSize, frame.top + mCornerLength, mPaint);
        canvas.drawRect(frame.right - mCornerLength, frame.top, frame.right, frame.top + mCornerSize, mPaint);
        canvas.drawRect(frame.right - mCornerSize, frame.top, frame.right, frame.top + mCornerLength, mPaint);
        canvas.drawRect(frame.left, frame.bottom - mCornerSize, frame.left + mCornerLength, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - mCornerLength, frame.left + mCornerSize, frame.bottom, mPaint);
        canvas.drawRect(frame.right - mCornerLength, frame.bottom - mCornerSize, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - mCornerSize, frame.bottom - mCornerLength, frame.right, frame.bottom, mPaint);

        // The scan line sweeps from top to bottom once per period.
        float phase = (SystemClock.uptimeMillis() % LINE_PERIOD) / (float) LINE_PERIOD;
        // The line travels between the inner edges of the corner bars. For example, a 720 px box
        // with 9 px corners and a 6 px line has 696 px of travel, so at phase 0.25 lineY is
        // frame.top + 9 + 174.
        int lineY = frame.top + mCornerSize + (int) ((frame.height() - 2 * mCornerSize - mLineHeight) * phase);
        mPaint.setColor(LINE_COLOR);
        canvas.drawRect(frame.left + mCornerSize, lineY, frame.right - mCornerSize, lineY + mLineHeight, mPaint);

        if (mTipText != null) {
            mPaint.setColor(0xffffffff);
            canvas.drawText(mTipText, width / 2f, frame.bottom + mPaint.getTextSize() * 2, mPaint);
        }

        if (mLocationPoints != null) {
            // Dots have a radius of twice the corner thickness. The first draw after the time is
            // up clears the points.
            if (SystemClock.uptimeMillis() - mLocationPointsTime < POINT_SHOW_TIME) {
                mPaint.setColor(POINT_COLOR);
                for (PointF point : mLocationPoints) {
                    canvas.drawCircle(point.x, point.y, mCornerSize * 2, mPaint);
                }
            } else {
                mLocationPoints = null;
            }
        }

        if (getVisibility() == VISIBLE && isAttachedToWindow()) {
            // Only the box's columns are redrawn. Once the view is hidden or detached the loop
            // stops, until something else invalidates it, such as setTipText or
            // showLocationPoints.
            postInvalidateDelayed(16, frame.left, 0, frame.right, height);
        }
    }
}
