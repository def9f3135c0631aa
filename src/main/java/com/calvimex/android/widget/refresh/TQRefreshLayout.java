/*
 * Wraps SmartRefreshLayout with project defaults and color helpers. The static block runs once,
 * when the class loads, and registers global defaults on SmartRefreshLayout, so they also apply to
 * plain SmartRefreshLayout instances created afterwards. Those defaults are a settings initializer
 * plus creators that build a DefaultRefreshHeader and a DefaultRefreshFooter using
 * ArcCircleDrawable and ArrowDrawable. At runtime, the color setters find the header's and
 * footer's image views and recolor their drawables, and finishLoadMore routes failures into the
 * footer's retry mode.
 */
package com.calvimex.android.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calvimex.android.design.widget.R;

public class TQRefreshLayout extends SmartRefreshLayout {

    /**
     * This is mutable and read only when drawables are built or the initializer runs, so a change
     * affects only objects made afterwards. It is also the default ring color of
     * ArcCircleDrawable.
     */
    public static int DEFAULT_TEXT_COLOR = 0xff999999;

    static {
        // Lets AppCompat load vector drawables from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                layout.setEnableAutoLoadMore(true);//开启自动加载功能（非必须）
                layout.setEnableOverScrollDrag(false);//禁止越界拖动
                layout.setEnableOverScrollBounce(true);//开启越界回弹功能
                layout.setEnableLoadMoreWhenContentNotFull(false);//取消内容不满一页时开启上拉加载功能
                layout.setEnableScrollContentWhenRefreshed(true);//开启当数据刷新时滚动内容的功能
                layout.setEnableFooterFollowWhenNoMoreData(true);//没有更多数据时，Footer跟随内容一起滚动
                // Sets a transparent background color with DEFAULT_TEXT_COLOR as the accent.
                layout.setPrimaryColors(0x00000000, DEFAULT_TEXT_COLOR);
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @NonNull
            @Override
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // These assignments change static labels shared by every ClassicsHeader, and they
                // run again each time a header is created.
                ClassicsHeader.REFRESH_HEADER_PULLING = "下拉即可刷新";
                ClassicsHeader.REFRESH_HEADER_RELEASE = "释放即可刷新";
                ClassicsHeader header = new DefaultRefreshHeader(context);
                ArcCircleDrawable progressDrawable = new ArcCircleDrawable();
                // The ring width comes from a dimension resource in pixels, replacing the 2-pixel
                // default.
                progressDrawable.setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.tq_refresh_circle_arc_stroke_width));
                header.setProgressDrawable(progressDrawable);
                header.setSpinnerStyle(SpinnerStyle.FixedBehind);
                header.setEnableLastTime(false);
                header.setDrawableMarginRight(10);
                header.setTextSizeTitle(15);
                header.setArrowDrawable(new ArrowDrawable());
                header.setDrawableSize(18);
                header.setDrawableArrowSize(16);
                return header;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                ClassicsFooter.REFRESH_FOOTER_RELEASE = "释放加载更多";
                // This is the label DefaultRefreshFooter shows, and makes tappable, after a failed
                // load.
                ClassicsFooter.REFRESH_FOOTER_FAILED = "加载失败，请点击重试";
                ClassicsFooter footer = new DefaultRefreshFooter(context);
                ArcCircleDrawable progressDrawable = new ArcCircleDrawable();
                progressDrawable.setRingWidth(context.getResources().getDimensionPixelSize(R.dimen.tq_refresh_circle_arc_stroke_width));
                footer.setProgressDrawable(progressDrawable);
                // With Translate, setThemeColor skips the footer drawables. This footer's arrow
                // and ring therefore keep their colors unless they are set through
                // setArrowDrawableColor or setProgressDrawableColor.
                footer.setSpinnerStyle(SpinnerStyle.Translate);
                footer.setDrawableMarginRight(10);
                footer.setTextSizeTitle(15);
                footer.setArrowDrawable(new ArrowDrawable());
                footer.setDrawableSize(18);
                footer.setDrawableArrowSize(16);
                return footer;
            }
        });
    }

    public TQRefreshLayout(Context context) {
        super(context);
    }

    public TQRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the header's progress image by the library's view ID and recolors its drawable.
     * Headers that are not a ClassicsHeader are ignored.
     */
    public void setHeaderProgressDrawableColor(@ColorInt int color) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof ClassicsHeader) {
            ImageView progressView = ((ImageView) ((ClassicsHeader) refreshHeader).findViewById(ClassicsHeader.ID_IMAGE_PROGRESS));
            setDrawableColor(color, progressView.getDrawable());
        }
    }


    public void setHeaderArrowDrawableColor(@ColorInt int color) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof ClassicsHeader) {
            ImageView arrowView = ((ImageView) ((ClassicsHeader) refreshHeader).findViewById(ClassicsHeader.ID_IMAGE_ARROW));
            setDrawableColor(color, arrowView.getDrawable());
        }
    }

    /**
     * Uses the same lookup for the footer; footers that are not a ClassicsFooter are left alone.
     */
    public void setFooterProgressDrawableColor(@ColorInt int color) {
        RefreshFooter refreshFooter = getRefreshFooter();
        if (refreshFooter instanceof ClassicsFooter) {
            ImageView progressView = ((ImageView) ((ClassicsFooter) refreshFooter).findViewById(ClassicsFooter.ID_IMAGE_PROGRESS));
            setDrawableColor(color, progressView.getDrawable());
        }
    }

    public void setFooterArrowDrawableColor(@ColorInt int color) {
        RefreshFooter refreshFooter = getRefreshFooter();
        if (refreshFooter instanceof ClassicsFooter) {
            ImageView arrowView = ((ImageView) ((ClassicsFooter) refreshFooter).findViewById(ClassicsFooter.ID_IMAGE_ARROW));
            setDrawableColor(color, arrowView.getDrawable());
        }
    }

    /**
     * Picks the recolor route by drawable type. The two custom drawables set their paint color and
     * invalidate so the change gets drawn, and vector drawables are tinted. Any other drawable is
     * tinted only on Lollipop and later, where Drawable.setTint exists; below that it stays
     * unchanged.
     */
    private void setDrawableColor(@ColorInt int color, Drawable drawable) {
        if (drawable instanceof ArcCircleDrawable) {
            ArcCircleDrawable arcDrawable = (ArcCircleDrawable) drawable;
            arcDrawable.setColor(color);
            arcDrawable.invalidateSelf();
        } else if (drawable instanceof ArrowDrawable) {
            ((ArrowDrawable) drawable).setColor(color);
            drawable.invalidateSelf();
        } else if (drawable instanceof VectorDrawableCompat) {
            ((VectorDrawableCompat) drawable).setTint(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setTint(color);
        }
    }


    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        // Only DefaultRefreshFooter supports the retry state; any other footer gets the plain
        // library behavior.
        if (getRefreshFooter() instanceof DefaultRefreshFooter) {
            // 加载失败时，Footer显示点击重试
            if (!success) {
                return finishLoadMoreFailed();
            } else {
                return super.finishLoadMore(true);
            }
        } else {
            return super.finishLoadMore(success);
        }
    }

    /**
     * The flag is set before finishing with no more data, so the footer's setNoMoreData and
     * onFinish overrides find it set when the layout calls them.
     */
    private RefreshLayout finishLoadMoreFailed() {
        RefreshFooter footer = getRefreshFooter();
        if (footer instanceof DefaultRefreshFooter) {
            DefaultRefreshFooter defaultFooter = (DefaultRefreshFooter) footer;
            defaultFooter.setHandleLoadFailed(true);
            finishLoadMoreWithNoMoreData();
        }
        return this;
    }

    /**
     * Stores the flag in the default header and footer. It takes effect on their next matching
     * state change, not immediately.
     */
    public void setShowArrowDrawable(boolean showArrow) {
        RefreshHeader refreshHeader = getRefreshHeader();
        if (refreshHeader instanceof DefaultRefreshHeader) {
            ((DefaultRefreshHeader) refreshHeader).setShowArrowDrawable(showArrow);
        }
        RefreshFooter refreshFooter = getRefreshFooter();
        if (refreshFooter instanceof DefaultRefreshFooter) {
            ((DefaultRefreshFooter) refreshFooter).setShowArrowDrawable(showArrow);
        }
    }

    /**
     * Resolves both color resources against this view's context and delegates to setThemeColor.
     */
    public void setThemeColorId(@ColorRes int colorPrimaryId, @ColorRes int accentColorId) {
        setThemeColor(ContextCompat.getColor(getContext(), colorPrimaryId), ContextCompat.getColor(getContext(), accentColorId));
    }

    /**
     * Sets the background and accent colors, then applies the accent to the header arrow and ring.
     * Footer drawables are recolored only when the footer's spinner style is FixedBehind.
     */
    public void setThemeColor(@ColorInt int colorPrimary, @ColorInt int accentColor) {
        setPrimaryColors(colorPrimary, accentColor);
        setHeaderArrowDrawableColor(accentColor);
        setHeaderProgressDrawableColor(accentColor);
        RefreshFooter refreshFooter = getRefreshFooter();
        if (refreshFooter instanceof ClassicsFooter) {
            if (refreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                setFooterArrowDrawableColor(accentColor);
                setFooterProgressDrawableColor(accentColor);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reapplies colors from attributes or setPrimaryColors once attached, when header and
        // footer views exist. With one color, Color.WHITE is used as accent.
        if (mPrimaryColors != null) {
            // Arrays of any other length are ignored.
            if (mPrimaryColors.length == 2) {
                setThemeColor(mPrimaryColors[0], mPrimaryColors[1]);
            } else if (mPrimaryColors.length == 1) {
                setThemeColor(mPrimaryColors[0], Color.WHITE);
            }
        }
    }

    /**
     * Applies one color to both the header and footer arrows regardless of spinner style, unlike
     * setThemeColor.
     */
    public void setArrowDrawableColor(@ColorInt int color) {
        setHeaderArrowDrawableColor(color);
        setFooterArrowDrawableColor(color);
    }

    public void setProgressDrawableColor(@ColorInt int color) {
        setHeaderProgressDrawableColor(color);
        setFooterProgressDrawableColor(color);
    }

    /**
     * Exposes the library's listener field so the retry tap in DefaultRefreshFooter can start a
     * load directly.
     */
    public OnLoadMoreListener getLoadMoreListener() {
        return mLoadMoreListener;
    }

    public OnRefreshListener getRefreshListener() {
        return mRefreshListener;
    }
}
