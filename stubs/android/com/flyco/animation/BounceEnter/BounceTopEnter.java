/*
 * Stand-in for FlycoAnimation's com.flyco.animation.BounceEnter.BounceTopEnter (library not
 * served by any registry). Written from this app's calls: the no-argument constructor, used as a
 * dialog's show animation.
 */
package com.flyco.animation.BounceEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * The view drops from above, overshoots downwards a little and settles, fading in.
 */
public class BounceTopEnter extends BaseAnimatorSet {

    public BounceTopEnter() {
        mDuration = 700;
    }

    @Override
    public void setAnimation(View view) {
        float start = -dp(view, 250);
        mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
                ObjectAnimator.ofFloat(view, "translationY", start, dp(view, 30), -dp(view, 10), 0));
    }
}
