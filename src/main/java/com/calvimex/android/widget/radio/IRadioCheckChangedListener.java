package com.calvimex.android.widget.radio;

/**
 * Callback for selection changes on a TQRadioGroup, receiving both index and text.
 */
public interface IRadioCheckChangedListener {
    /**
     * 选中状态改变
     *
     * @param radioGroup
     * @param position   位置
     * @param value      选中值
     */
    void onRadioCheckedChanged(TQRadioGroup radioGroup, int position, String value);
}
