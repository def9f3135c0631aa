/*
 * Wraps an AreaPickerView in a rounded alert dialog that has a programmatic title and a single
 * confirm button under a divider line. The fluent setters only store style values, onCreateView
 * builds the views, and setUiBeforShow applies the stored values to those views before showing.
 * Because mAreaPickerView is only assigned in onCreateView, the initData overloads work only after
 * the view has been created. Clicking the button while the picker is not scrolling hands the full
 * name, the per-level results and the indexes to the listener, then dismisses the dialog.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.aldelin.lib.widget.picker.AreaPickerView;

/**
 * 地址选择器dialog
 */
public class AreaPickerDialog extends BaseAlertDialog<AreaPickerDialog> implements View.OnClickListener {
    private LinearLayout mTitleLay;
    private TextView mTvBtnMiddle;
    private View mVLineHorizontal;

    /**
     * Default title text; titleTextColor and titletextsizeSp style it, and setUiBeforShow writes
     * it into mTvTitle.
     */
    private String mTitle = "\u8bf7\u9009\u62e9";
    /**
     * ARGB value with alpha ff, so the divider is fully opaque.
     */
    private int mDividerColor = 0xffcccccc;
    private String mBtnMiddleText = "\u786e\u5b9a";
    /**
     * Left unset here and assigned in init, which the constructor calls.
     */
    private int mMiddleBtnTextColor;
    /**
     * Size in sp, applied with COMPLEX_UNIT_SP.
     */
    private float mMiddleBtnTextSize = 15;
    /**
     * Size in dp, converted with dp2px each time it is used, so a change through cornerRadius
     * before showing still takes effect.
     */
    private float mCornerRadius = 5;
    private int mBgColor = Color.parseColor("#ffffff");
    private int mTitleBgColor = Color.parseColor("#fffafafa");
    /**
     * Black with alpha 0x8a, giving a semi-transparent dark text.
     */
    private int mTitleTextColor = Color.parseColor("#8a000000");
    private float mTitleTextSize = 16.5f;

    private AreaPickerView mAreaPickerView;
    private AreaPickerListener mAreaPickerListener;

    public AreaPickerDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Asks the base dialog for a width scale of 0.85.
        widthScale(0.85f);
        mMiddleBtnTextColor = Color.parseColor("#8a000000");
    }

    /**
     * 初始化地区默认数据
     *
     * @param indexs 指定的indexs
     */
    public void initData(int[] indexs) {
        // Dereferences mAreaPickerView, so calling any initData overload before onCreateView
        // throws a NullPointerException.
        mAreaPickerView.init(indexs);
    }

    /**
     * 初始化地区默认数据
     *
     * @param results 指定的results
     */
    public void initData(String[] results) {
        mAreaPickerView.init(results);
    }

    /**
     * 初始化地区默认数据
     */
    public void initData() {
        mAreaPickerView.init();
    }

    @Override
    public View onCreateView() {
        LinearLayout rootLay = new LinearLayout(mContext);
        // Inflated with a null parent, so the layout's root view gets no parent layout params and
        // is added to rootLay later.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_picker_area, null);
        LinearLayout linearLayout = inflate.findViewById(R.id.ll_area_picker);
        mTitleLay = inflate.findViewById(R.id.ll_title);
        mAreaPickerView = inflate.findViewById(R.id.area_view);

        // Clears whatever the layout placed in the title container and replaces it with the
        // inherited mTvTitle built in code, which setUiBeforShow depends on.
        mTitleLay.removeAllViews();
        mTvTitle = new TextView(mContext);
        mTvTitle.setSingleLine(true);
        mTvTitle.setPadding(0, dp2px(10), 0, dp2px(10));
        mTvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleLay.addView(mTvTitle);

        //底部按钮布局
        LinearLayout llBtns = new LinearLayout(mContext);
        llBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnMiddle = new TextView(mContext);
        // Zero width with weight 1 makes the single button span the whole row, with a fixed height
        // of 45dp.
        mTvBtnMiddle.setLayoutParams(new LinearLayout.LayoutParams(0, dp2px(45), 1));
        mTvBtnMiddle.setGravity(Gravity.CENTER);
        llBtns.addView(mTvBtnMiddle);

        mVLineHorizontal = new View(mContext);
        // Height is 1 raw pixel, not dp, so the divider stays a hairline on every density.
        mVLineHorizontal.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        // The divider and then the button row are appended below the picker inside ll_area_picker.
        linearLayout.addView(mVLineHorizontal);
        linearLayout.addView(llBtns);

        float radius = dp2px(mCornerRadius);
        llBtns.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
        // Set here and set again in setUiBeforShow, where the radius and colours current at show
        // time are used.
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1));
        rootLay.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, radius));
        rootLay.addView(inflate);

        // mLlControlHeight is inherited from the base dialog; centring it and rootLay keeps the
        // content in the middle.
        mLlControlHeight.setGravity(Gravity.CENTER);
        rootLay.setGravity(Gravity.CENTER);

        return rootLay;
    }

    @Override
    public void setUiBeforShow() {
        float radius = dp2px(mCornerRadius);
        // In the eight-value corner radii array only the first four values (top-left and
        // top-right) are non-zero, so only the top of the title bar is rounded to match the
        // dialog.
        mTitleLay.setBackgroundDrawable(CornerUtils.cornerDrawable(mTitleBgColor, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));
        mVLineHorizontal.setBackgroundColor(mDividerColor);
        mTvBtnMiddle.setText(mBtnMiddleText);
        mTvBtnMiddle.setTextColor(mMiddleBtnTextColor);
        mTvBtnMiddle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMiddleBtnTextSize);
        // Rebuilt with the current radius so a cornerRadius call made after onCreateView still
        // reaches the button.
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(radius, mBgColor, mBtnPressColor, -1));
        mTvBtnMiddle.setOnClickListener(this);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize);
        mTvTitle.setText(mTitle);
    }

    public AreaPickerDialog dividerColor(int color) {
        mDividerColor = color;
        return this;
    }

    @Override
    public AreaPickerDialog cornerRadius(float radius) {
        // Stored in dp; both onCreateView and setUiBeforShow convert it with dp2px.
        mCornerRadius = radius;
        return this;
    }


    public AreaPickerDialog titletextsizeSp(float sp) {
        mTitleTextSize = sp;
        return this;
    }

    @Override
    public AreaPickerDialog titleTextColor(int titleTextColor) {
        mTitleTextColor = titleTextColor;
        return this;
    }


    /**
     * 显示dialog动画
     *
     * @param duration 动画时长
     */
    public AreaPickerDialog showAnim(BaseAnimatorSet bas_in, long duration) {
        // A duration can only be set on a real animator; null is still passed on to the base
        // showAnim.
        if (bas_in != null) {
            bas_in.duration(duration);
        }
        return showAnim(bas_in);
    }

    /**
     * 影藏dialog动画
     *
     * @param duration 动画时长
     */
    public AreaPickerDialog dismissAnim(BaseAnimatorSet bas_out, long duration) {
        // Same null guard as showAnim; a null animator is passed through unchanged.
        if (bas_out != null) {
            bas_out.duration(duration);
        }
        return dismissAnim(bas_out);
    }

    @Override
    public void onClick(View v) {
        // Ignores the click while the wheels are still moving, so results are read only after they
        // settle; the dialog stays open.
        if (mAreaPickerView.isScrolling()) return;

        // Without a listener the click still dismisses the dialog, but nothing receives the
        // selection.
        if (mAreaPickerListener != null) {
            String fullNameResult = mAreaPickerView.getFullNameResult();
            String[] results = mAreaPickerView.getResults();
            int[] indexs = mAreaPickerView.getIndexs();
            mAreaPickerListener.onAreaPickResult(fullNameResult, results, indexs);
        }
        dismiss();
    }

    public void setOnAreaPickerListener(AreaPickerListener areaPickerListener) {
        mAreaPickerListener = areaPickerListener;
    }

    public interface AreaPickerListener extends OptionListener {
        void onAreaPickResult(String areaName, String[] area, int[] indexs);
    }
}
