/*
 * Extends the classic footer with an optional arrow and a load-failure mode, in which the title
 * shows the failure text and acts as a retry button. TQRefreshLayout turns the mode on through
 * setHandleLoadFailed before finishing with no more data, so setNoMoreData and onFinish show the
 * failure text. A retry tap or a new refresh turns the mode off again.
 */
package com.calvimex.android.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.calvimex.android.design.widget.R;

public class DefaultRefreshFooter extends ClassicsFooter {

    private boolean mShowArrow = true;
    /**
     * Set only through setHandleLoadFailed; it is cleared by a retry tap or by entering the
     * Refreshing state.
     */
    private boolean mHandleLoadFailed = false;

    public DefaultRefreshFooter(Context context) {
        super(context);
    }

    public DefaultRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        boolean res = super.setNoMoreData(noMoreData);
        // Leaving the no-more-data state restores the arrow according to mShowArrow.
        if (!noMoreData) {
            mArrowView.setVisibility(mShowArrow ? VISIBLE : GONE);
        }
        // In failure mode, this replaces whatever title the superclass set with the failure text.
        if (noMoreData && mHandleLoadFailed) {
            mTitleText.setText(REFRESH_FOOTER_FAILED);
        }
        return res;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        // A refresh starts over, so an earlier load failure and its retry click no longer apply.
        if (newState == RefreshState.Refreshing) {
            mHandleLoadFailed = false;
            mTitleText.setOnClickListener(null);
        }
        // mNoMoreData is the superclass's flag. While it is set, the arrow stays as the superclass
        // arranged it.
        if (mNoMoreData) {
            return;
        }
        switch (newState) {
            case None:
                mArrowView.setVisibility(mShowArrow ? VISIBLE : GONE);
                break;


        }
    }

    public DefaultRefreshFooter setShowArrowDrawable(boolean showArrow) {
        mShowArrow = showArrow;
        return this;
    }

    public DefaultRefreshFooter setHandleLoadFailed(boolean handleFailed) {
        mHandleLoadFailed = handleFailed;
        return this;
    }

    @Override
    public int onFinish(@NonNull final RefreshLayout refreshLayout, boolean success) {
        int res = super.onFinish(refreshLayout, success);
        // In failure mode the title gets a retry listener. Otherwise any earlier listener is
        // removed, so a later normal finish leaves the title inert.
        if (mHandleLoadFailed) {
            mTitleText.setText(REFRESH_FOOTER_FAILED);
            // tapping the failure text retries loading
            mTitleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandleLoadFailed = false;
                    mTitleText.setText(R.string.srl_footer_loading);
                    // Undoes the failed finish by re-enabling load more and clearing no-more-data.
                    // The flag is already false at this point, so setNoMoreData does not show the
                    // failure text again.
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.setNoMoreData(false);
                    refreshLayout.autoLoadMoreAnimationOnly();
                    // After the animation-only call, the load-more listener is invoked directly.
                    // That happens only when the layout is a TQRefreshLayout with a listener set.
                    if (refreshLayout instanceof TQRefreshLayout) {
                        OnLoadMoreListener loadMoreListener = ((TQRefreshLayout) refreshLayout).getLoadMoreListener();
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore(refreshLayout);
                        }
                    }
                }
            });
        } else {
            mTitleText.setOnClickListener(null);
        }
        return res;
    }
}
