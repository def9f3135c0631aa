/*
 * Stand-in for FlycoAnimation's com.flyco.animation.BaseAnimatorSet (library not served by any
 * registry). Written from this app's calls: duration(long) on the set, and the dialogs in
 * com.flyco.dialog playing it on their content view.
 */
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * A set of property animations played on one view. Subclasses fill the set in setAnimation.
 */
public abstract class BaseAnimatorSet {
    protected long mDuration = 500;
    protected AnimatorSet mAnimatorSet;
    private Animator.AnimatorListener mListener;

    /**
     * Adds this set's animators for the given view to mAnimatorSet.
     */
    public abstract void setAnimation(View view);

    public BaseAnimatorSet duration(long duration) {
        mDuration = duration;
        return this;
    }

    /**
     * Called back when the set starts, ends or is cancelled.
     */
    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Resets the view to its plain state, then plays the set on it.
     */
    public void playOn(View view) {
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
        }
        reset(view);
        mAnimatorSet = new AnimatorSet();
        setAnimation(view);
        mAnimatorSet.setDuration(mDuration);
        if (mListener != null) {
            mAnimatorSet.addListener(mListener);
        }
        mAnimatorSet.start();
    }

    protected static void reset(View view) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
    }

    protected static float dp(View view, float dp) {
        return dp * view.getResources().getDisplayMetrics().density;
    }
}
