/*
 * Stand-in for FlycoAnimation's com.flyco.animation.SlideExit.SlideBottomExit (library not served
 * by any registry). Written from this app's calls: the no-argument constructor, used as a
 * dialog's dismiss animation.
 */
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * The view slides down out of sight, fading out.
 */
public class SlideBottomExit extends BaseAnimatorSet {

    public SlideBottomExit() {
        mDuration = 500;
    }

    @Override
    public void setAnimation(View view) {
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, dp(view, 250)),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0));
    }
}
