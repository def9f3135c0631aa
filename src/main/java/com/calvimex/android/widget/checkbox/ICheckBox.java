package com.calvimex.android.widget.checkbox;

import android.support.annotation.ColorInt;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：公共的Icon和文字+Icon的CheckBox
 */
public interface ICheckBox {

    /**
     * icon位置在左边
     */
    int LEFT = 0;

    /**
     * icon位置在右边
     */
    int RIGHT = 1;

    /**
     * icon 位置
     */
    @IntDef({LEFT, RIGHT})
    @Retention(RetentionPolicy.SOURCE)
    @interface IconPosition {
    }

    /**
     * 设置是否选中
     *
     * @param checked true点亮 false 反之
     */
    void setChecked(boolean checked);

    /**
     * 获取当前CheckBox是否是点亮
     *
     * @return true 点亮 false 反之
     */
    boolean isChecked();

    /**
     * 设置Text 的文字
     *
     * @param text 文本字符串
     */
    void setText(String text);

    /**
     * 获取CheckBox展示的文本
     *
     * @return CharSequence 文本类
     */
    CharSequence getText();

    /**
     * 设置CheckBox展示的文本通过ID
     *
     * @param resId 文本ID
     */
    void setTextRes(@StringRes int resId);

    /**
     * 设置文字大小
     *
     * @param textSize 文字大小
     */
    void setTextSize(float textSize);

    /**
     * 设置文字颜色
     *
     * @param color 文字颜色
     */
    void setTextColor(@ColorInt int color);

    /**
     * 设置点亮绘图颜色
     *
     * @param checkedColor 点亮后的颜色
     */
    void setCheckedIconColor(@ColorInt int checkedColor);

    /**
     * 设置是否可使用
     *
     * @param enabled true可以使用，false 不可使用
     */
    void setEnabled(boolean enabled);

    /**
     * 设置是否可编辑
     *
     * @param editable true可以编辑，false 不可编辑
     */
    void setEditable(boolean editable);

    /**
     * 设置icon的位置
     *
     * @param iconPosition icon的位置
     * @see #LEFT
     * @see #RIGHT
     * @see {@link IconPosition}
     */
    void setIconPosition(@IconPosition int iconPosition);

    /**
     * 增加监听器
     *
     * @param changedListener 监听器
     * @see ICheckBoxChangedListener
     */
    void addOnCheckedListener(ICheckBoxChangedListener changedListener);

    /**
     * 移除监听器
     *
     * @param changedListener 监听器
     * @see ICheckBoxChangedListener
     */
    void removeOnCheckedListener(ICheckBoxChangedListener changedListener);

    /**
     * 移除所有的监听器
     *
     * @see ICheckBoxChangedListener
     */
    void removeAllOnCheckedListener();
}
