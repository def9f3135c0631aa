/*
 * Stand-in for FlycoDialog's com.flyco.dialog.widget.base.BaseDialog (library not served by any
 * registry). Written from this app's calls: the (Context) and (Context, boolean) constructors,
 * onCreateView/setUiBeforShow, mContext, mLlControlHeight, widthScale, heightScale, showAnim,
 * dismissAnim and dp2px, as used by the dialogs in com.aldelin.lib.dialog.
 */
package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;

/**
 * A dialog whose content, built by onCreateView, sits centred in a full-window layer. The content
 * box (mLlControlHeight) takes widthScale/heightScale of the screen; a touch on the layer outside
 * it dismisses the dialog when canceled-on-touch-outside is on. setUiBeforShow runs every time the
 * dialog is attached to its window, then the show animation plays on the content box; dismiss
 * plays the dismiss animation first when one is set.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    /** The full-window layer holding the content box. */
    protected LinearLayout mLlTop;
    /** The content box, sized by widthScale and heightScale. */
    protected LinearLayout mLlControlHeight;
    protected View mOnCreateView;
    /** Share of the screen width taken by the content box; 0 wraps the content. */
    protected float mWidthScale = 1;
    /** Share of the screen height taken by the content box; 0 wraps the content. */
    protected float mHeightScale;
    private boolean mIsPopupStyle;
    private boolean mCancelOnTouchOutside = true;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsShowAnim;
    private boolean mIsDismissAnim;

    public BaseDialog(Context context) {
        this(context, false);
    }

    /**
     * @param isPopupStyle true leaves the screen behind the dialog undimmed
     */
    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        mContext = context;
        mIsPopupStyle = isPopupStyle;
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * Builds the dialog's content; called once, when the dialog is first created.
     */
    public abstract View onCreateView();

    /**
     * Applies the stored settings to the content; called each time the dialog is shown.
     */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mIsPopupStyle) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(Gravity.CENTER);
        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        // Clicks inside the box must not reach the outside layer.
        mLlControlHeight.setClickable(true);

        mOnCreateView = onCreateView();
        mLlControlHeight.addView(mOnCreateView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlTop.addView(mLlControlHeight);
        setContentView(mLlTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelOnTouchOutside) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforShow();

        int width = mWidthScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (mDisplayMetrics.widthPixels * mWidthScale);
        int height = mHeightScale == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT
                : (int) (mDisplayMetrics.heightPixels * mHeightScale);
        mLlControlHeight.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        if (mShowAnim != null) {
            mShowAnim.listener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsShowAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsShowAnim = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsShowAnim = false;
                }
            }).playOn(mLlControlHeight);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCancelOnTouchOutside = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setCancelable(boolean flag) {
        if (!flag) {
            mCancelOnTouchOutside = false;
        }
        super.setCancelable(flag);
    }

    @Override
    public void onBackPressed() {
        // A back press during an animation is ignored, so the dialog is not torn down mid-way.
        if (mIsShowAnim || mIsDismissAnim) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Plays the dismiss animation, if any, and dismisses when it ends.
     */
    @Override
    public void dismiss() {
        if (mIsDismissAnim) {
            return;
        }
        if (mDismissAnim != null && mLlControlHeight != null && isShowing()) {
            mDismissAnim.listener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIsDismissAnim = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mIsDismissAnim = false;
                    superDismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mIsDismissAnim = false;
                    superDismiss();
                }
            });
            mIsDismissAnim = true;
            mDismissAnim.playOn(mLlControlHeight);
        } else {
            superDismiss();
        }
    }

    /**
     * Dismisses at once, without the dismiss animation.
     */
    public void superDismiss() {
        super.dismiss();
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T heightScale(float heightScale) {
        mHeightScale = heightScale;
        return (T) this;
    }

    /**
     * The animation played on the content box when the dialog shows; null shows it still.
     */
    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    /**
     * The animation played before the dialog goes away; null dismisses at once.
     */
    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }

    protected int dp2px(float dp) {
        return (int) (dp * mDisplayMetrics.density + 0.5f);
    }
}
