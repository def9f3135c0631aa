/*
 * Callback for a view reporting a newly chosen year and month.
 */
package com.aldelin.sgcp.widget;

import android.view.View;

public interface OnDateChangedLinstener {
    /**
     * 日期变化回调
     *
     */
    public void onDateChanged(View view, int year, int monthOfYear);
}
