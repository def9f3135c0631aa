package com.calvimex.android.widget.checkbox;

/**
 * 描述：CheckBox 选中状态的监听器
 */
public interface ICheckBoxChangedListener {

    /**
     * CheckBox 选中状态更改后回调
     *
     * @param checkBox 当前的CheckBox
     * @param isChecked 当前CheckBox 的状态
     */
    void onCheckedChanged(TQCheckBox checkBox, boolean isChecked);
}
