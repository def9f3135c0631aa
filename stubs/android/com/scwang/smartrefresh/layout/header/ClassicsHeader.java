// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The classic header: an arrow that turns when the pull is far enough, a spinning progress while
 * refreshing, a state title and the time of the last successful refresh.
 */
public class ClassicsHeader extends InternalClassics<ClassicsHeader> implements RefreshHeader {

    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";
    public static String REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";

    protected TextView mLastUpdateText;
    /**
     * Only a successful finish sets this, and it is not saved, so a new header hides the time
     * line; the library keeps this time and loads it back.
     */
    protected Date mLastTime;
    protected boolean mEnableLastTime = true;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        // No default arrow or progress drawable is set here, so both images stay blank until set
        // in code, unlike the library, which supplies its own.
        super(context, attrs);
        mLastUpdateText = new TextView(context);
        mLastUpdateText.setTextSize(12);
        mLastUpdateText.setTextColor(0xff7c7c7c);
        mLastUpdateText.setVisibility(GONE);
        mCenterLayout.addView(mLastUpdateText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTitleText.setText(REFRESH_HEADER_PULLING);
    }

    public ClassicsHeader setEnableLastTime(boolean enable) {
        mEnableLastTime = enable;
        updateLastTimeView();
        return this;
    }

    private void updateLastTimeView() {
        if (mEnableLastTime && mLastTime != null) {
            mLastUpdateText.setText(new SimpleDateFormat(REFRESH_HEADER_UPDATE, Locale.CHINA).format(mLastTime));
            mLastUpdateText.setVisibility(VISIBLE);
        } else {
            mLastUpdateText.setVisibility(GONE);
        }
    }

    @Override
    protected void setAccentColor(@ColorInt int color) {
        super.setAccentColor(color);
        mLastUpdateText.setTextColor(color & 0x00ffffff | 0xcc000000);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        showPullState(newState, RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh, RefreshState.Refreshing, 0,
                REFRESH_HEADER_PULLING, REFRESH_HEADER_RELEASE, REFRESH_HEADER_REFRESHING);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        int delay = super.onFinish(refreshLayout, success);
        if (success) {
            mTitleText.setText(REFRESH_HEADER_FINISH);
            mLastTime = new Date();
            updateLastTimeView();
        } else {
            mTitleText.setText(REFRESH_HEADER_FAILED);
        }
        return delay;
    }
}
