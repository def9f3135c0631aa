/*
 * Draws a fixed-colour switch and keeps its checked state. Clicks call toggle, which goes through
 * setChecked, the one place that redraws and notifies. The thumb jumps between the two ends, with
 * no animation.
 */
package com.calvimex.android.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;

/**
 * On/off switch: a rounded track with a round thumb at the left (off) or right (on). A click
 * toggles it, and every change of state is reported to the {@link ISwitchCheckChangedListener}.
 */
public class TQSwitchButton extends View implements Checkable {

    private static final int COLOR_ON = 0xff3f51b5;
    private static final int COLOR_OFF = 0xffcccccc;
    private static final int COLOR_THUMB = 0xffffffff;

    private boolean mChecked;
    private ISwitchCheckChangedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public TQSwitchButton(Context context) {
        this(context, null);
    }

    public TQSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TQSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view must be clickable for the click listener to fire.
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(ISwitchCheckChangedListener listener) {
        this.mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current value does nothing, so the listener hears only real changes,
        // whether they come from a click or from code.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanged(this, mChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 48×28 dp, used when the parent does not fix the size. An exact spec
        // overrides it and an at-most spec caps it.
        int width = resolveSize(dp2px(48), widthMeasureSpec);
        int height = resolveSize(dp2px(28), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Half the height gives the track semicircular ends.
        float radius = height / 2f;
        mRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // Example: an inner height of 56 px gives radius 28, inset 5.6 and thumb radius 22.4. The
        // inset is at least 1 px, so the thumb never touches the track's edge.
        float inset = Math.max(1f, height / 10f);
        float thumbRadius = radius - inset;
        // The thumb centre sits one radius in from the end, so the thumb lines up with the track's
        // rounded end.
        float cx = mChecked ? mRect.right - radius : mRect.left + radius;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, mRect.centerY(), thumbRadius, mPaint);
    }

    private int dp2px(float dp) {
        // The result is truncated toward zero, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
