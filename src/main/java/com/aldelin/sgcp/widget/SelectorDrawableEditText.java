/*
 * EditText whose right compound drawable and text color switch to a pressed pair on touch down and
 * back to the normal pair on touch up. setRightDrawables only places the normal drawable; swapping
 * on touch starts only after setTextColors has been called, so both setters are needed for the
 * full effect.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * @ClassName: SelectorDrawableEditText @Description: 带RIGHT_DRAWABLE
 *             变化的EDITTEXT控件
 */
public class SelectorDrawableEditText extends EditText {

    private Drawable mRightNormalDrawable, mRightPressDrawable;
    private int mColorNormal, mColorPress;
    private boolean isButton = false;

    public SelectorDrawableEditText(Context context) {
        super(context);
    }

    public SelectorDrawableEditText(Context context, AttributeSet attris) {
        super(context, attris);
    }

    /**
     * The pressed drawable is only stored here; until a touch down, the right drawable shown is
     * the normal one, at its intrinsic size.
     */
    public void setRightDrawables(Drawable right_normal, Drawable right_press) {
        mRightNormalDrawable = right_normal;
        mRightPressDrawable = right_press;
        // 默认有一个模式
        setCompoundDrawablesWithIntrinsicBounds(null, null, mRightNormalDrawable, null);
    }

    public void setTextColors(int color_normal, int color_press) {
        isButton = true;
        mColorNormal = color_normal;
        mColorPress = color_press;
        setTextColor(color_normal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The look is switched before super.onTouchEvent, so normal EditText handling still runs
        // and its result is returned.
        if (isButton) control_background(event);
        return super.onTouchEvent(event);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change the look; move and cancel events leave whichever pair
     * was set last.
     */
    private void control_background(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCompoundDrawablesWithIntrinsicBounds(null, null, mRightPressDrawable, null);
                setTextColor(mColorPress);
                break;
            case MotionEvent.ACTION_UP:
                setCompoundDrawablesWithIntrinsicBounds(null, null, mRightNormalDrawable, null);
                setTextColor(mColorNormal);
                break;
        }
    }
}
