// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * What a refresh layout needs from its header and footer.
 */
public interface RefreshInternal {

    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * colors[0] is the background, colors[1] (if given) the text and drawable color.
     */
    void setPrimaryColors(@ColorInt int... colors);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /**
     * Called when the refresh or load finishes; returns how many milliseconds the finished look
     * stays before the layout closes it.
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
