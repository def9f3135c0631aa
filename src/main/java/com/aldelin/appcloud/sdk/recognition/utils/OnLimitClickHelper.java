/*
 * Wraps a click listener and forwards a click only when more than LIMIT_TIME milliseconds have
 * passed since the last forwarded one.
 */
package com.aldelin.appcloud.sdk.recognition.utils;

import android.view.View;

import java.util.Calendar;

public class OnLimitClickHelper implements View.OnClickListener {
    // 多次点击的间隔时间
    public static final int LIMIT_TIME = 600;

    // 记录最后一次点击时间
    private long lastClickTime = 0;

    // 接口类变量
    private OnLimitClickListener onLimitClickListener = null;

    public OnLimitClickHelper(OnLimitClickListener onLimitClickListener) {
        this.onLimitClickListener = onLimitClickListener;
    }

    @Override
    public void onClick(View view) {
        long now = Calendar.getInstance().getTimeInMillis();
        // Example: a click forwarded at 1000 ms blocks a click at 1500 (500 ≤ 600), and a click at
        // 1700 passes (700 > 600). Dropped clicks do not move lastClickTime.
        if (now - lastClickTime > LIMIT_TIME) { // 如果超过连续点击时间
            lastClickTime = now;
            if (onLimitClickListener != null) {
                onLimitClickListener.onClick(view);
            }
        }
    }

    public interface OnLimitClickListener {
        public void onClick(View v);
    }
}
