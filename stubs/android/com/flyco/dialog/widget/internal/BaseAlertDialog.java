/*
 * Stand-in for FlycoDialog's com.flyco.dialog.widget.internal.BaseAlertDialog (library not served
 * by any registry). Written from this app's calls: mTvTitle, mBtnPressColor, cornerRadius,
 * titleTextColor, title, content, contentGravity, btnNum, btnText, btnTextSize and setOnBtnClickL,
 * as used by ConfirmDialog, DialogUtils, DatePickerDialog and AreaPickerDialog.
 */
package com.flyco.dialog.widget.internal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * An alert dialog with a title, a content text and one to three buttons. The views are created
 * in the constructor, so the settings can be applied (setUiBeforShow) before the dialog is first
 * shown; subclasses arrange them in onCreateView.
 *
 * Buttons are counted in the order they appear: with two buttons the left then the right, with
 * one the single middle button, with three left, middle, right. btnText, btnTextSize and
 * setOnBtnClickL give their values in that order.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected LinearLayout mLlContainer;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected LinearLayout mLlBtns;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnMiddle;
    protected TextView mTvBtnRight;

    protected String mTitle = "温馨提示";
    protected int mTitleTextColor = Color.parseColor("#DE000000");
    protected float mTitleTextSize = 20;
    protected String mContent;
    protected int mContentGravity = Gravity.CENTER_VERTICAL;
    protected int mContentTextColor = Color.parseColor("#8a000000");
    protected float mContentTextSize = 16;
    protected int mBtnNum = 2;
    protected String[] mBtnTexts;
    protected float[] mBtnTextSizes;
    protected int mBtnTextColor = Color.parseColor("#383838");
    protected int mBgColor = Color.parseColor("#ffffff");
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");
    /** Corner radius in dp. */
    protected float mCornerRadius = 3;
    protected OnBtnClickL[] mOnBtnClickLs = new OnBtnClickL[0];

    public BaseAlertDialog(Context context) {
        super(context);
        widthScale(0.88f);

        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);

        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);

        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = newButton(context);
        mTvBtnMiddle = newButton(context);
        mTvBtnRight = newButton(context);
    }

    private TextView newButton(Context context) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        return button;
    }

    /**
     * The buttons in use, in the order their texts and listeners are given.
     */
    protected TextView[] visibleButtons() {
        if (mBtnNum == 1) {
            return new TextView[]{mTvBtnMiddle};
        } else if (mBtnNum == 3) {
            return new TextView[]{mTvBtnLeft, mTvBtnMiddle, mTvBtnRight};
        }
        return new TextView[]{mTvBtnLeft, mTvBtnRight};
    }

    /**
     * The text of the i-th button in use: the one given by btnText, else a default.
     */
    protected String btnTextAt(int i) {
        if (mBtnTexts != null && i < mBtnTexts.length && mBtnTexts[i] != null) {
            return mBtnTexts[i];
        }
        if (mBtnNum == 1) {
            return "确定";
        } else if (mBtnNum == 3) {
            return new String[]{"取消", "继续", "确定"}[i];
        }
        return new String[]{"取消", "确定"}[i];
    }

    protected float btnTextSizeAt(int i) {
        if (mBtnTextSizes != null && i < mBtnTextSizes.length) {
            return mBtnTextSizes[i];
        }
        return 15;
    }

    /**
     * Runs the listener of the i-th button in use; a button with no listener dismisses the
     * dialog.
     */
    protected void onButtonClick(int i) {
        if (i < mOnBtnClickLs.length && mOnBtnClickLs[i] != null) {
            mOnBtnClickLs[i].onBtnClick();
        } else {
            dismiss();
        }
    }

    /**
     * Corner radius in dp.
     */
    @SuppressWarnings("unchecked")
    public T cornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T title(String title) {
        mTitle = title;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T contentGravity(int contentGravity) {
        mContentGravity = contentGravity;
        return (T) this;
    }

    /**
     * How many buttons to show, 1 to 3; other values are ignored.
     */
    @SuppressWarnings("unchecked")
    public T btnNum(int btnNum) {
        if (btnNum >= 1 && btnNum <= 3) {
            mBtnNum = btnNum;
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return (T) this;
    }

    /**
     * Button text sizes in sp.
     */
    @SuppressWarnings("unchecked")
    public T btnTextSize(float... btnTextSizes) {
        mBtnTextSizes = btnTextSizes;
        return (T) this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        mOnBtnClickLs = onBtnClickLs == null ? new OnBtnClickL[0] : onBtnClickLs;
    }

    /**
     * Wires each button in use to its listener slot.
     */
    protected void bindButtonClicks() {
        TextView[] buttons = visibleButtons();
        for (int i = 0; i < buttons.length; i++) {
            final int index = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(index);
                }
            });
        }
    }
}
