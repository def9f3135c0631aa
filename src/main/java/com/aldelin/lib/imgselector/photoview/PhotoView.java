/*
 * An image view that fits its drawable with fitCenter and lets the user zoom and pan it. Two
 * matrices work together: mBaseMatrix fits the drawable to the view and is rebuilt whenever the
 * drawable or the size changes, while mSuppMatrix holds the user's zoom and offset and is
 * concatenated after it into mDrawMatrix for drawing. Touches go to a ScaleGestureDetector for
 * pinching and a GestureDetector for dragging, double-tap and single tap. Every change passes
 * through checkAndApplyMatrix, which keeps the image in bounds. The view also toggles whether its
 * parent may intercept touches, so a pager can take horizontal swipes when the image is not zoomed
 * or sits at an edge.
 */
package com.aldelin.lib.imgselector.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可缩放查看的图片控件：图片先按 fitCenter 完整显示（缩放比例 1），双指缩放（1~3 倍）、
 * 双击在 1 倍与 2.5 倍之间切换、放大后可拖动；单击回调 {@link OnViewTapListener}。
 * 放大后拖动到图片边缘时，再往外拖动交给父控件（如 ViewPager 翻页）。
 */
public class PhotoView extends ImageView {

    /**
     * Zoom limits relative to the fitted image: a pinch is capped at MAX_SCALE, snaps back to
     * MIN_SCALE when released below it, and a double-tap toggles to MID_SCALE.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2.5f;
    private static final float MAX_SCALE = 3f;

    /**
     * Fits the drawable into the view (fitCenter).
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * User zoom and pan on top of the base matrix.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Scratch objects reused on every call by getScale, getDisplayRect and applyMatrix; the rect
     * that getDisplayRect returns is overwritten on each call.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnViewTapListener mOnViewTapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses super because this class's setScaleType ignores every change; MATRIX makes
        // ImageView draw with setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float target = getScale() * factor;
                // Caps the step so the zoom lands exactly on 3: at scale 2.8, a factor of 1.2
                // (giving 3.36) becomes 3/2.8, about 1.07. Shrinking is not limited while
                // pinching.
                if (target > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                }
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndApplyMatrix();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (getScale() < MIN_SCALE) {
                    // Released below 1: the reset drops both zoom and pan, going back to the
                    // fitted image.
                    mSuppMatrix.reset();
                    checkAndApplyMatrix();
                }
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scroll and tap events
                // for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Skipped while pinching, so two-finger movement is not also applied as a pan.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                float before = currentTranslateX();
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndApplyMatrix();
                // Nothing moved sideways: the image is at its edge (or not zoomed), so the
                // parent may take the gesture.
                if (Math.abs(currentTranslateX() - before) < 0.5f && Math.abs(distanceX) > Math.abs(distanceY)) {
                    requestParentDisallowIntercept(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Below 2.5, zooms to 2.5 around the tap (from 1 the factor is 2.5, from 2 it is
                // 1.25); at 2.5 or above, resets to the fitted image.
                float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                if (target == MIN_SCALE) {
                    mSuppMatrix.reset();
                } else {
                    float factor = target / getScale();
                    mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                }
                checkAndApplyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnViewTapListener != null) {
                    mOnViewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.mOnViewTapListener = listener;
    }

    /**
     * Zoom relative to the fitted image; 1 when not zoomed.
     */
    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Length of the matrix's first column, which equals the zoom factor because only scales
        // and translations are applied.
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The view manages its own matrix; other scale types are ignored.
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new drawable discards any zoom and refits.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizing also drops the zoom and refits to the new size.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to zoom, so ImageView handles the touch as usual.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A zoomed image keeps the gesture for itself until it reaches an edge.
            requestParentDisallowIntercept(getScale() > MIN_SCALE);
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // A second finger means a pinch, so the parent is stopped from intercepting.
            requestParentDisallowIntercept(true);
        }
        boolean handled = mScaleDetector.onTouchEvent(event);
        handled |= mGestureDetector.onTouchEvent(event);
        // Both detectors see every event; ImageView's own handling runs only when neither detector
        // consumed it.
        return handled || super.onTouchEvent(event);
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void resetMatrix() {
        if (mSuppMatrix == null) {
            // Called from ImageView's constructor, before this view's fields exist.
            return;
        }
        mSuppMatrix.reset();
        Drawable drawable = getDrawable();
        // Padding is subtracted so the fit uses only the content area.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, a laid-out size or an intrinsic size, the base matrix stays
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales uniformly to fit and then centres: a 2000x1000 drawable in a 1000x1000
            // area is scaled by 0.5 to 1000x500 and moved down by 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float currentTranslateX() {
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MTRANS_X];
    }

    /**
     * Keeps the image covering the view where it is larger than the view, centred where it is
     * smaller, then applies the matrix.
     */
    private void checkAndApplyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float dx = 0;
            float dy = 0;
            // On each axis, an image smaller than the view is centred, and a larger one is shifted
            // to close any gap at the edges. For example, a width of 800 in a 1000 view with left
            // at 50 gives dx = 100 - 50 = 50.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        applyMatrix();
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        // Maps the drawable bounds through the base matrix and then the user matrix to find where
        // the image currently is in the view.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void applyMatrix() {
        // Base first, then the user matrix, so zoom focus points and pan offsets are in view
        // coordinates.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
