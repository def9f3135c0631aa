// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A layout around one content view (from XML or added in code). Pulling the content down past
 * the header's height and letting go starts a refresh; pulling it up past the footer's height
 * starts a load-more. The header or footer stays open, showing its progress, until
 * finishRefresh / finishLoadMore, then shows the result briefly and closes.
 * <p>
 * The header and footer come from the static creators when the layout has none of its own
 * (ClassicsHeader / ClassicsFooter otherwise). The content is moved with translationY; the
 * header sits above it and the footer below it (or behind it, for SpinnerStyle.FixedBehind).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATION_DURATION = 300;

    private static DefaultRefreshInitializer sRefreshInitializer;
    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    protected int[] mPrimaryColors;
    protected OnRefreshListener mRefreshListener;
    protected OnLoadMoreListener mLoadMoreListener;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContentView;
    private RefreshState mState = RefreshState.None;

    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableOverScrollDrag = false;
    // Kept as set: the content here never flings past its ends, so there is no bounce to show.
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    // Kept as set: a refresh can only start with the content at its top, where it still is when
    // the refresh finishes, so there is nothing to scroll.
    private boolean mEnableScrollContentWhenRefreshed = true;
    private boolean mEnableFooterFollowWhenNoMoreData = false;
    private boolean mFooterNoMoreData = false;

    /**
     * Content offset: above 0 the header shows, below 0 the footer.
     */
    private float mSpinner;
    private float mTouchY;
    private boolean mIsBeingDragged;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Auto load-more: the content was scrolled to its end.
            if (mEnableAutoLoadMore && mEnableLoadMore && !mFooterNoMoreData && !mIsBeingDragged
                    && mState == RefreshState.None && mContentView != null
                    && canScroll(mContentView, -1) && !canScroll(mContentView, 1)) {
                startLoadMore(true);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (sRefreshInitializer != null) {
            sRefreshInitializer.initialize(context, this);
        }
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sRefreshInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    public RefreshFooter getRefreshFooter() {
        return mRefreshFooter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUpParts();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sorts the children into header, footer and content, and adds the missing header and footer.
     */
    private void setUpParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter && mRefreshFooter == null) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mContentView == null && child != viewOf(mRefreshHeader) && child != viewOf(mRefreshFooter)) {
                mContentView = child;
            }
        }
        if (mRefreshHeader == null) {
            mRefreshHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(getContext(), this)
                    : new ClassicsHeader(getContext());
            // Added first so that it is drawn behind the content.
            addView(mRefreshHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mPrimaryColors != null) {
                mRefreshHeader.setPrimaryColors(mPrimaryColors);
            }
        }
        if (mRefreshFooter == null) {
            mRefreshFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(getContext(), this)
                    : new ClassicsFooter(getContext());
            addView(mRefreshFooter.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (mPrimaryColors != null) {
                mRefreshFooter.setPrimaryColors(mPrimaryColors);
            }
            mRefreshFooter.setNoMoreData(mFooterNoMoreData);
        }
        applySpinner();
    }

    private static View viewOf(com.scwang.smartrefresh.layout.api.RefreshInternal part) {
        return part == null ? null : part.getView();
    }

    /**
     * With no more data and footer-follow on, the footer stays under the content, which gives up
     * that much height.
     */
    private boolean isFooterPinned() {
        return mFooterNoMoreData && mEnableFooterFollowWhenNoMoreData && mEnableLoadMore && mRefreshFooter != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = viewOf(mRefreshHeader);
        View footer = viewOf(mRefreshFooter);
        if (header != null) {
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (footer != null) {
            measureChild(footer, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        int pinned = isFooterPinned() ? footer.getMeasuredHeight() : 0;
        int contentWidth = 0;
        int contentHeight = 0;
        if (mContentView != null) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int contentHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                    : MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - pinned), heightMode);
            measureChild(mContentView, widthMeasureSpec, contentHeightSpec);
            contentWidth = mContentView.getMeasuredWidth();
            contentHeight = mContentView.getMeasuredHeight();
        }
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + pinned + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int contentBottom = top;
        if (mContentView != null) {
            contentBottom = top + mContentView.getMeasuredHeight();
            mContentView.layout(left, top, left + mContentView.getMeasuredWidth(), contentBottom);
        }
        View header = viewOf(mRefreshHeader);
        if (header != null) {
            int height = header.getMeasuredHeight();
            int headerTop = mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? top : top - height;
            header.layout(left, headerTop, left + header.getMeasuredWidth(), headerTop + height);
        }
        View footer = viewOf(mRefreshFooter);
        if (footer != null) {
            int height = footer.getMeasuredHeight();
            int footerTop = mRefreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind && !isFooterPinned()
                    ? contentBottom - height : contentBottom;
            footer.layout(left, footerTop, left + footer.getMeasuredWidth(), footerTop + height);
        }
        applySpinner();
    }

    private int headerHeight() {
        return mRefreshHeader == null ? 0 : mRefreshHeader.getView().getMeasuredHeight();
    }

    private int footerHeight() {
        return mRefreshFooter == null ? 0 : mRefreshFooter.getView().getMeasuredHeight();
    }

    private void moveSpinner(float spinner) {
        mSpinner = spinner;
        applySpinner();
    }

    private void applySpinner() {
        if (mContentView != null) {
            mContentView.setTranslationY(mSpinner);
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.setTranslationY(mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.max(mSpinner, 0));
            header.setVisibility(mSpinner > 0 ? VISIBLE : INVISIBLE);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setTranslationY(mRefreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.min(mSpinner, 0));
            footer.setVisibility(mSpinner < 0 || isFooterPinned() ? VISIBLE : INVISIBLE);
        }
    }

    private void animateSpinner(float target, final Runnable endAction) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && endAction != null) {
                    endAction.run();
                }
            }
        });
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
    }

    private final Runnable mResetAction = new Runnable() {
        @Override
        public void run() {
            setState(RefreshState.None);
        }
    };

    /**
     * True if the view, or any visible view inside it, can still scroll up (direction -1) or
     * down (1).
     */
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean canPullDown() {
        return mRefreshHeader != null && !canScroll(mContentView, -1);
    }

    private boolean canPullUp() {
        return mRefreshFooter != null && (mEnableLoadMore || mEnableOverScrollDrag) && !canScroll(mContentView, 1)
                && (mEnableLoadMoreWhenContentNotFull || canScroll(mContentView, -1));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (mContentView == null || !isEnabled()) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = e.getY();
                mIsBeingDragged = false;
                super.dispatchTouchEvent(e);
                // Claim the gesture so that the moves come here even if no child takes the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getY() - mTouchY;
                if (!mIsBeingDragged) {
                    if (mState == RefreshState.None && dy > mTouchSlop && canPullDown()) {
                        mTouchY += mTouchSlop;
                        startDrag(e, RefreshState.PullDownToRefresh);
                    } else if (mState == RefreshState.None && dy < -mTouchSlop && canPullUp()) {
                        mTouchY -= mTouchSlop;
                        startDrag(e, RefreshState.PullUpToLoad);
                    } else {
                        return super.dispatchTouchEvent(e);
                    }
                }
                // The pull offset here is half the finger's travel, with no upper bound. The
                // library instead damps the pull beyond the header's height and caps it at a
                // maximum drag rate of the header's height.
                onDrag((e.getY() - mTouchY) * DRAG_RATE);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
            default:
                return mIsBeingDragged || super.dispatchTouchEvent(e);
        }
    }

    private void startDrag(MotionEvent e, RefreshState state) {
        mIsBeingDragged = true;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The children lose the gesture from here on.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        setState(state);
    }

    private boolean isPullingDown() {
        return mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh;
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mFooterNoMoreData;
    }

    private void onDrag(float spinner) {
        if (isPullingDown()) {
            spinner = Math.max(spinner, 0);
            setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            spinner = Math.min(spinner, 0);
            setState(canLoadMore() && -spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        moveSpinner(spinner);
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.Refreshing);
            animateSpinner(headerHeight(), null);
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.ReleaseToLoad) {
            startLoadMore(true);
        } else {
            animateSpinner(0, mResetAction);
        }
    }

    private void startLoadMore(boolean notify) {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight(), null);
        if (notify && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        mEnableScrollContentWhenRefreshed = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableFooterFollowWhenNoMoreData(boolean enabled) {
        mEnableFooterFollowWhenNoMoreData = enabled;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColors(@ColorInt int... primaryColors) {
        mPrimaryColors = primaryColors;
        if (mRefreshHeader != null) {
            mRefreshHeader.setPrimaryColors(primaryColors);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.setPrimaryColors(primaryColors);
        }
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mFooterNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /**
     * Also turns load-more on, unless setEnableLoadMore was called.
     */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, success) : 0;
            setState(RefreshState.RefreshFinish);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateSpinner(0, mResetAction);
                }
            }, delay);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(success, false);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(true, true);
    }

    private RefreshLayout finishLoadMore(boolean success, final boolean noMoreData) {
        if (mState == RefreshState.Loading) {
            int delay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, success) : 0;
            setState(RefreshState.LoadFinish);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (noMoreData) {
                        setNoMoreData(true);
                    }
                    animateSpinner(0, mResetAction);
                }
            }, delay);
        } else if (noMoreData) {
            setNoMoreData(true);
        }
        return this;
    }

    @Override
    public boolean autoLoadMoreAnimationOnly() {
        if (mState != RefreshState.None || mRefreshFooter == null) {
            return false;
        }
        startLoadMore(false);
        return true;
    }
}
