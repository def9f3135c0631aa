package com.calvimex.android.widget.search;

/**
 * Function：search editView 清空事件
 */

public interface IClearListener {
    /**
     * 点击时触发
     * @param content editext内容
     */
    void onClearClick(String content);
}
