/*
 * Stand-in for FlycoDialog's com.flyco.dialog.widget.NormalDialog (library not served by any
 * registry). Written from this app's calls: the (Context) constructor, style(int) and the public
 * setUiBeforShow, plus the BaseAlertDialog settings used by ConfirmDialog and DialogUtils.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;

/**
 * A title, a content text and a row of buttons, built in code.
 * Style 0 (STYLE_ONE): title aligned left with a line under it. Style 1 (STYLE_TWO): title
 * centred, no line.
 */
public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    public static final int STYLE_ONE = 0;
    public static final int STYLE_TWO = 1;

    private int mStyle = STYLE_ONE;
    private View mVLineTitle;
    private View mVLineHorizontal;
    private View mVLineLeft;
    private View mVLineRight;
    private int mDividerColor = Color.parseColor("#DCDCDC");
    private int mTitleLineColor = Color.parseColor("#61AEDC");

    public NormalDialog(Context context) {
        super(context);
        mVLineTitle = new View(context);
        mVLineHorizontal = new View(context);
        mVLineLeft = new View(context);
        mVLineRight = new View(context);
    }

    @Override
    public View onCreateView() {
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;

        mLlContainer.removeAllViews();
        mLlContainer.addView(mTvTitle, new LinearLayout.LayoutParams(match, wrap));
        mLlContainer.addView(mVLineTitle, new LinearLayout.LayoutParams(match, dp2px(1)));
        mLlContainer.addView(mTvContent, new LinearLayout.LayoutParams(match, wrap));
        mLlContainer.addView(mVLineHorizontal, new LinearLayout.LayoutParams(match, 1));

        mLlBtns.removeAllViews();
        mLlBtns.addView(mTvBtnLeft);
        mLlBtns.addView(mVLineLeft, new LinearLayout.LayoutParams(1, match));
        mLlBtns.addView(mTvBtnMiddle);
        mLlBtns.addView(mVLineRight, new LinearLayout.LayoutParams(1, match));
        mLlBtns.addView(mTvBtnRight);
        mLlContainer.addView(mLlBtns, new LinearLayout.LayoutParams(match, wrap));
        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        float radius = dp2px(mCornerRadius);

        mTvTitle.setText(mTitle);
        mTvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvTitle.setMaxLines(1);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        if (mStyle == STYLE_TWO) {
            mTvTitle.setGravity(Gravity.CENTER);
            mTvTitle.setPadding(dp2px(15), dp2px(20), dp2px(15), 0);
            mVLineTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mTvTitle.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
            mVLineTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
            mVLineTitle.setBackgroundColor(mTitleLineColor);
        }

        mTvContent.setText(mContent);
        mTvContent.setGravity(mContentGravity);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContentTextSize);
        mTvContent.setLineSpacing(0, 1.3f);
        mTvContent.setMinHeight(dp2px(68));
        mTvContent.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));

        mVLineHorizontal.setBackgroundColor(mDividerColor);
        mVLineLeft.setBackgroundColor(mDividerColor);
        mVLineRight.setBackgroundColor(mDividerColor);

        mTvBtnLeft.setVisibility(mBtnNum == 1 ? View.GONE : View.VISIBLE);
        mTvBtnRight.setVisibility(mBtnNum == 1 ? View.GONE : View.VISIBLE);
        mTvBtnMiddle.setVisibility(mBtnNum == 2 ? View.GONE : View.VISIBLE);
        mVLineLeft.setVisibility(mBtnNum == 1 ? View.GONE : View.VISIBLE);
        mVLineRight.setVisibility(mBtnNum == 3 ? View.VISIBLE : View.GONE);

        TextView[] buttons = visibleButtons();
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setText(btnTextAt(i));
            buttons[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSizeAt(i));
            buttons[i].setTextColor(mBtnTextColor);
        }
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
        if (mBtnNum == 1) {
            mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1));
        } else {
            mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 0));
            mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 1));
            mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, 2));
        }
        bindButtonClicks();
    }

    /**
     * STYLE_ONE (0) or STYLE_TWO (1).
     */
    public NormalDialog style(int style) {
        mStyle = style;
        return this;
    }
}
