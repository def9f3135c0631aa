// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written from this app's calls.
package com.scwang.smartrefresh.layout.internal;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * The common part of the classic header and footer: a centered title with an arrow, or a spinning
 * progress drawable, to its left. The views are built in code.
 */
@SuppressWarnings("unchecked")
public abstract class InternalClassics<T extends InternalClassics> extends RelativeLayout implements RefreshInternal {

    /**
     * Each id comes from View.generateViewId when the class loads, unlike the library, where these
     * are fixed resource ids.
     */
    public static final int ID_TEXT_TITLE = View.generateViewId();
    public static final int ID_IMAGE_ARROW = View.generateViewId();
    public static final int ID_IMAGE_PROGRESS = View.generateViewId();

    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected LinearLayout mCenterLayout;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    protected int mFinishDuration = 500;
    private ObjectAnimator mProgressAnimator;

    public InternalClassics(Context context, AttributeSet attrs) {
        // The AttributeSet is only handed to RelativeLayout; none of the library's srl styling
        // attributes are read here.
        super(context, attrs);
        setMinimumHeight(dp2px(60));

        mCenterLayout = new LinearLayout(context);
        mCenterLayout.setId(View.generateViewId());
        mCenterLayout.setOrientation(LinearLayout.VERTICAL);
        mCenterLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitleText = new TextView(context);
        mTitleText.setId(ID_TEXT_TITLE);
        mTitleText.setTextSize(16);
        mTitleText.setTextColor(0xff666666);
        mCenterLayout.addView(mTitleText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(mCenterLayout, centerParams);

        mArrowView = new ImageView(context);
        mArrowView.setId(ID_IMAGE_ARROW);
        addView(mArrowView, drawableParams(20));
        mProgressView = new ImageView(context);
        mProgressView.setId(ID_IMAGE_PROGRESS);
        mProgressView.setVisibility(GONE);
        addView(mProgressView, drawableParams(20));
    }

    private LayoutParams drawableParams(float sizeDp) {
        LayoutParams params = new LayoutParams(dp2px(sizeDp), dp2px(sizeDp));
        params.addRule(CENTER_VERTICAL);
        params.addRule(LEFT_OF, mCenterLayout.getId());
        params.rightMargin = dp2px(20);
        return params;
    }

    protected int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public T setProgressDrawable(Drawable drawable) {
        mProgressView.setImageDrawable(drawable);
        return (T) this;
    }

    public T setArrowDrawable(Drawable drawable) {
        mArrowView.setImageDrawable(drawable);
        return (T) this;
    }

    public T setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return (T) this;
    }

    public T setDrawableMarginRight(float dp) {
        int px = dp2px(dp);
        ((LayoutParams) mArrowView.getLayoutParams()).rightMargin = px;
        ((LayoutParams) mProgressView.getLayoutParams()).rightMargin = px;
        requestLayout();
        return (T) this;
    }

    public T setTextSizeTitle(float sp) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return (T) this;
    }

    /**
     * Sets the size of both the arrow and the progress drawable.
     */
    public T setDrawableSize(float dp) {
        setViewSize(mArrowView, dp);
        setViewSize(mProgressView, dp);
        return (T) this;
    }

    public T setDrawableArrowSize(float dp) {
        setViewSize(mArrowView, dp);
        return (T) this;
    }

    private void setViewSize(View view, float dp) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.width = dp2px(dp);
        params.height = dp2px(dp);
        view.setLayoutParams(params);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // Both colors are applied on every call, unlike the library, which keeps a background or
        // accent color that the app set itself.
        if (colors.length == 0) {
            return;
        }
        setBackgroundColor(colors[0]);
        int accent = colors.length > 1 ? colors[1] : (colors[0] == 0xffffffff ? 0xff666666 : 0xffffffff);
        setAccentColor(accent);
    }

    protected void setAccentColor(@ColorInt int color) {
        mTitleText.setTextColor(color);
        if (mArrowView.getDrawable() instanceof PaintDrawable) {
            ((PaintDrawable) mArrowView.getDrawable()).setColor(color);
            mArrowView.invalidate();
        }
        if (mProgressView.getDrawable() instanceof PaintDrawable) {
            ((PaintDrawable) mProgressView.getDrawable()).setColor(color);
            mProgressView.invalidate();
        }
    }

    /**
     * Hides the arrow and spins the progress drawable.
     */
    protected void startProgress() {
        mArrowView.setVisibility(GONE);
        mProgressView.setVisibility(VISIBLE);
        if (mProgressAnimator == null) {
            mProgressAnimator = ObjectAnimator.ofFloat(mProgressView, "rotation", 0f, 360f);
            mProgressAnimator.setDuration(1000);
            mProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mProgressAnimator.setInterpolator(new LinearInterpolator());
        }
        if (!mProgressAnimator.isStarted()) {
            mProgressAnimator.start();
        }
    }

    protected void stopProgress() {
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
        mProgressView.setRotation(0);
        mProgressView.setVisibility(GONE);
    }

    /**
     * Shows a state of the pull: None or pulling shows the arrow at restAngle, armed turns it half
     * round, working spins the progress; each with its title. Other states change nothing.
     */
    protected void showPullState(RefreshState state, RefreshState pulling, RefreshState armed, RefreshState working,
            float restAngle, String pullingTitle, String armedTitle, String workingTitle) {
        if (state == RefreshState.None || state == pulling) {
            stopProgress();
            mTitleText.setText(pullingTitle);
            mArrowView.setVisibility(VISIBLE);
            mArrowView.animate().rotation(restAngle);
        } else if (state == armed) {
            mTitleText.setText(armedTitle);
            mArrowView.animate().rotation(180 - restAngle);
        } else if (state == working) {
            mTitleText.setText(workingTitle);
            startProgress();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        stopProgress();
        return mFinishDuration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
    }
}
