/*
 * Hosts one full-screen video view: it takes the holder's container view from wherever it sits and
 * adds it here at the given size.
 */
package com.aldelin.voip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏视频的容器: 放入一个视频位(RenderHolder)的布局, 并给定大小.
 */
public class ContainerLayout extends FrameLayout {

    public ContainerLayout(Context context) {
        super(context);
    }

    public ContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void addView(VideoViewManager.RenderHolder holder, int width, int height) {
        View view = holder.containerLayout;
        // A view that still has a parent cannot be added to another one, so it is detached first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new FrameLayout.LayoutParams(width, height));
    }
}
