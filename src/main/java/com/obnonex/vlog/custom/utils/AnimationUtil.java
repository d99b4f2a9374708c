/*
 * Runs two view animations: a flip that turns one view away on the Y axis and swings a second view
 * in with an overshoot, and a fade that takes a view out of layout once it is transparent. Each
 * call builds and starts its own animators, with no shared state.
 */
package com.obnonex.vlog.custom.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.obnonex.vlog.custom.simple.SimpleAnimatorListener;

public class AnimationUtil {

    /**
     * Total run time is twice duration, because the two halves play back to back, and view2 is
     * only made VISIBLE after the first half ends.
     */
    public static void flipShow(final View view, final View view2, long duration) {
        ObjectAnimator animatorOld = ObjectAnimator.ofFloat(view, "rotationY", 0f, 90f);
        animatorOld.setDuration(duration);

        ObjectAnimator animatorNew = ObjectAnimator.ofFloat(view2, "rotationY", -90f, 0f);
        animatorNew.setInterpolator(new OvershootInterpolator(2.0F));
        animatorNew.setDuration(duration);

        animatorOld.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The swap happens when the old view is edge-on at 90 degrees, so the switch
                // itself cannot be seen.
                view.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
            }
        });

        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playSequentially(animatorOld, animatorNew);
        mAnimatorSet.start();
    }

    public static void hide(final View v, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 1.0f, 0.0f);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                v.setVisibility(View.GONE);
            }
        });
        animator.setDuration(duration);
        animator.start();
    }
}
