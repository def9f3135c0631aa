/*
 * Extends the classic header so its arrow can be hidden. After the superclass handles each state
 * change, the arrow's visibility is set from mShowArrow in the None and PullDownToRefresh states.
 */
package com.calvimex.android.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class DefaultRefreshHeader extends ClassicsHeader {

    /**
     * Read only on state changes, so a new value shows at the next None or PullDownToRefresh
     * state.
     */
    private boolean mShowArrow = true;

    public DefaultRefreshHeader(Context context) {
        super(context);
    }

    public DefaultRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        switch (newState) {
            case None:
                mArrowView.setVisibility(mShowArrow ? VISIBLE : GONE);
                break;
            case PullDownToRefresh:
                mArrowView.setVisibility(mShowArrow ? VISIBLE : GONE);
                break;

        }
    }

    public DefaultRefreshHeader setShowArrowDrawable(boolean showArrow) {
        mShowArrow = showArrow;
        return this;
    }
}
