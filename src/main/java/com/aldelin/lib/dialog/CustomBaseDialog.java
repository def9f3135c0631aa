/*
 * Abstract base for dialogs whose content comes from a subclass layout: onCreateView inflates
 * getContentViewResId at 0.8 width scale, and setUiBeforShow sets bounce-enter and slide-exit
 * animations, calls initView, then gives the inflated view a rounded background. findView lets
 * subclasses look up views in that inflated layout.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;

import com.flyco.animation.BounceEnter.BounceBottomEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public abstract class CustomBaseDialog extends BaseDialog<CustomBaseDialog> {

    private int mBackgroundColor = Color.parseColor("#ffffff");

    private View mCustomView;

    public CustomBaseDialog(Context context) {
        super(context);

    }


    @Override
    public View onCreateView() {
        widthScale(0.8f);
        mCustomView = View.inflate(mContext, getContentViewResId(), null);
        return mCustomView;
    }

    @Override
    public void setUiBeforShow() {
        // Runs on each setUiBeforShow call and replaces any enter or exit animation set earlier by
        // the caller.
        showAnim(new BounceBottomEnter());
        dismissAnim(new SlideBottomExit());

        initView();

        // Applied after initView using mBackgroundColor, so a backgroundColor call made before
        // showing is used; the radius is fixed at 5dp.
        mCustomView.setBackgroundDrawable(CornerUtils.cornerDrawable(mBackgroundColor, dp2px(5)));

    }

    protected abstract int getContentViewResId();

    protected abstract void initView();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        if (mCustomView == null) {
            return null;
        }
        return (T) mCustomView.findViewById(resId);
    }

    /**
     * 设置背景颜色
     *
     * @param color 背景颜色
     */
    public CustomBaseDialog backgroundColor(@ColorInt int color) {
        // Only read in setUiBeforShow, so a change made after that call shows up only the next
        // time it runs.
        mBackgroundColor = color;
        return this;
    }

}
