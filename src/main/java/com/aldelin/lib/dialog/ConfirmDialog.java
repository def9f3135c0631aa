/*
 * Extends the library NormalDialog with animation setters that also take a duration, and adds a
 * one-button mode that dismisses the dialog before forwarding the click.
 */
package com.aldelin.lib.dialog;

import android.content.Context;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

/**
 * 描述： 统一定制弹出框的样式
 */
public class ConfirmDialog extends NormalDialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * 显示dialog动画
     *
     * @param duration 动画时长
     */
    public NormalDialog showAnim(BaseAnimatorSet bas_in, long duration) {
        // The duration is set only on a non-null animator, and the base showAnim receives it
        // either way.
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
    public NormalDialog dismissAnim(BaseAnimatorSet bas_out, long duration) {
        if (bas_out != null) {
            bas_out.duration(duration);
        }
        return dismissAnim(bas_out);
    }

    /**
     * @param onClickListener 确定按钮的监听
     * @describe 用于弹出框，只需确定按钮的情况
     */
    public void setShowOneBtn(final View.OnClickListener onClickListener) {
        //设置为单选按钮
        btnNum(1);
        // 设置界面细节
        setUiBeforShow();
        // 事件监听
        setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                // Passes null as the exit animation and then dismisses, before the caller's
                // listener runs.
                dismissAnim(null);
                dismiss();
                // The listener is called with a null View, so it must not use its argument.
                if (onClickListener != null)
                    onClickListener.onClick(null);
            }
        });
    }
}
