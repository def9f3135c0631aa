package com.calvimex.android.widget.actionbar;

import android.view.View;

/**
 * Callback for taps on the back item and on added items.
 */
public interface IOnActionBarItemClickListener {
    /**
     * Item点击事件
     * @param view 点击的view
     * @param id 点击的Item id
     */
    void onActionBarItemClick(View view, int id);
}
