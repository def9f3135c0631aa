/*
 * Base for a sheet anchored to the bottom of the screen. It builds a second, themed Dialog holding
 * a shared frame with an optional title, a slot for subclass content and a cancel button. Showing,
 * dismissing and styling all act on that inner dialog, not on this Dialog itself. The constructor
 * asks the subclass for its content through setCustomView. Setters return this so calls chain,
 * e.g. setTitle(text).isShowTitle(true).showDialog().
 */
package com.aldelin.sgcp.android.bottom;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.sgcp.R;

public abstract class BaseBottomDialog extends Dialog {

    /**
     * The dialog actually put on screen; the methods here show and dismiss only this inner one.
     */
    protected Dialog mDialog;
    protected Context mContext;
    private LinearLayout mLinearLayout;
    private LinearLayout mTitleLayout;
    private TextView mTitleText;
    private LinearLayout mCancelLayout;
    private TextView mCancelText;

    public BaseBottomDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
        mDialog = new Dialog(context, R.style.DialogTheme);
        //自定义主题
        View dialogView = View.inflate(context, R.layout.dialog_bottom_sheet_layout, null);
        mLinearLayout = dialogView.findViewById(R.id.ll_custom);
        mTitleLayout = dialogView.findViewById(R.id.ll_title);
        mTitleText = dialogView.findViewById(R.id.tv_title);
        mCancelLayout = dialogView.findViewById(R.id.ll_cancel);
        mCancelText = dialogView.findViewById(R.id.tv_cancel);
        // The title starts hidden, so callers opt in with isShowTitle(true).
        isShowTitle(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs inside the base constructor, before the subclass's constructor body and field
        // initializers; mContext is already set at this point.
        View customView = setCustomView();
        mLinearLayout.addView(customView, layoutParams);
        mDialog.setContentView(dialogView);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // dialog显示在底部
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT); // 设置dialog宽度为屏幕宽度
        // Cancel only dismisses the inner dialog and fires no callback.
        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    public BaseBottomDialog isShowTitle(boolean showTitle) {
        mTitleLayout.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseBottomDialog setTitle(String title) {
        mTitleText.setText(title);
        return this;
    }

    public BaseBottomDialog setTitleColor(@ColorInt int color) {
        mTitleText.setTextColor(color);
        return this;
    }

    /**
     * TextView.setTextSize reads this value in sp.
     */
    public BaseBottomDialog setTitleSize(int size) {
        mTitleText.setTextSize(size);
        return this;
    }

    public BaseBottomDialog isShowCancel(boolean showCancel) {
        mCancelLayout.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseBottomDialog setCancel(String title) {
        mCancelText.setText(title);
        return this;
    }

    public BaseBottomDialog setCancelColor(@ColorInt int color) {
        mCancelText.setTextColor(color);
        return this;
    }

    public BaseBottomDialog setCancelSize(int size) {
        mCancelText.setTextSize(size);
        return this;
    }

    public BaseBottomDialog showDialog() {
        mDialog.show();
        return this;
    }

    public BaseBottomDialog dismissDialog() {
        mDialog.dismiss();
        return this;
    }

    public abstract View setCustomView();

    /**
     * Subclasses bind their item listener here; BottomSheetDialog passes mDialog so a tapped row
     * can close the sheet.
     */
    public abstract BaseBottomDialog setOnItemClickListener(OnItemClickListener listener);

}
