/*
 * Image view that rocks around its rotation property in an endless loop and suspends the loop
 * while detached from a window. startShake and stopShake drive one shared ObjectAnimator.
 * onDetachedFromWindow cancels a started animation and sets resumeOnAttach, and onAttachedToWindow
 * restarts the animation when that flag is still set.
 */
package com.galrafen.you.libs.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ShakeView extends AppCompatImageView {
    /**
     * The 16 values are spread evenly over each 1000 ms cycle. The swing occupies the first 8 of
     * the 15 intervals, about 533 ms, and the trailing zeros hold still for the rest, giving a
     * pause in each loop.
     */
    private final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", 0, 40, 0, -30, 0, 20, 0, -10, 0, 0, 0, 0, 0, 0, 0, 0);

    /**
     * Set only when a detach interrupts a started animation.
     */
    private boolean resumeOnAttach;

    public ShakeView(Context context) {
        this(context, null);
    }

    public ShakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // The start delay applies only when start is called, not between repeats.
        animator.setStartDelay(500);
    }

    /**
     * Returns false during the 500 ms start delay, because isRunning, unlike isStarted, excludes
     * the delay.
     */
    public boolean isShaking() {
        return animator.isRunning();
    }

    public void startShake() {
        animator.start();
    }

    public void stopShake() {
        // Clearing the flag stops a later re-attach from restarting a shake that was deliberately
        // stopped.
        resumeOnAttach = false;
        if (animator.isStarted()) {
            animator.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach) {
            resumeOnAttach = false;
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator.isStarted()) {
            resumeOnAttach = true;
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
