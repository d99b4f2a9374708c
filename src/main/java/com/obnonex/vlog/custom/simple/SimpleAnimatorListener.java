/*
 * Gives each of the four Animator.AnimatorListener callbacks an empty body, so a subclass, such as
 * an anonymous one, overrides just the events it reacts to.
 */
package com.obnonex.vlog.custom.simple;

import android.animation.Animator;

/**
 * AnimatorListener with empty methods; override only what is needed.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
