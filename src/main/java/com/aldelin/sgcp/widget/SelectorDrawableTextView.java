/*
 * TextView that shows its pressed text color while it is touched and its normal color otherwise,
 * taking both colors from the SelectorDrawableView attributes in XML. The one-argument constructor
 * reads no attributes, so there both colors stay 0.
 */
package com.aldelin.sgcp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.aldelin.sgcp.R;

/**
 * @ClassName: SelectorDrawableTextView @Description: 按下时改变文字颜色的TextView
 */
public class SelectorDrawableTextView extends TextView {

    private Drawable mLeftNormalDrawable, mLeftPressDrawable;
    private int mColorNormal, mColorPress;

    public SelectorDrawableTextView(Context context) {
        super(context);
    }

    public SelectorDrawableTextView(Context context, AttributeSet attris) {
        super(context, attris);
        // Attributes are read by index: 0 and 1 are drawable resources that fall back to
        // ic_launcher, and 2 and 3 are color resources that fall back to Black and white.
        TypedArray a = context.obtainStyledAttributes(attris, R.styleable.SelectorDrawableView);
        mLeftNormalDrawable =
                context.getResources().getDrawable(a.getResourceId(0, R.drawable.ic_launcher));
        mLeftPressDrawable =
                context.getResources().getDrawable(a.getResourceId(1, R.drawable.ic_launcher));
        mColorNormal = context.getResources().getColor(a.getResourceId(2, R.color.Black));
        mColorPress = context.getResources().getColor(a.getResourceId(3, R.color.white));
        a.recycle();
        // 默认有一个模式
        setTextColor(mColorNormal);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move use the pressed color, and every other action, such as up or cancel,
        // restores the normal one; the default label placed between the cases does not change
        // which case matches.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setTextColor(mColorPress);
                break;
            default:
                setTextColor(mColorNormal);
                break;
            case MotionEvent.ACTION_MOVE:
                setTextColor(mColorPress);
                break;
        }
        return super.onTouchEvent(event);
    }
}
