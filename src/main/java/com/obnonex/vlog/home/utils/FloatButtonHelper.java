package com.obnonex.vlog.home.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.obnonex.vlog.custom.simple.SimpleAnimatorListener;

/**
 * Slides a floating button out of the screen while a list scrolls and back in again. In auto
 * mode (the default) the button comes back by itself once no scroll has asked it out for a while.
 */
public class FloatButtonHelper {

    public enum Direction {
        right, down
    }

    private static final long DURATION = 300L;
    private static final long AUTO_IN_DELAY = 1000L;

    private final View view;
    private final Direction direction;
    private boolean auto = true;
    private boolean gone = false;
    private ObjectAnimator animator;

    private final Runnable autoIn = this::in;

    public FloatButtonHelper(View view) {
        this(view, Direction.right);
    }

    public FloatButtonHelper(View view, Direction direction) {
        this.view = view;
        this.direction = direction;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
        if (!auto) {
            view.removeCallbacks(autoIn);
        }
    }

    public boolean isGone() {
        return gone;
    }

    /**
     * Repeated calls while out only push back the automatic return.
     */
    public void startOutAnim() {
        if (auto) {
            view.removeCallbacks(autoIn);
            view.postDelayed(autoIn, AUTO_IN_DELAY);
        }
        if (gone) {
            return;
        }
        gone = true;
        start(outDistance());
    }

    public void in() {
        view.removeCallbacks(autoIn);
        if (!gone) {
            return;
        }
        gone = false;
        start(0);
    }

    public void cancel() {
        view.removeCallbacks(autoIn);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    private void start(float to) {
        if (animator != null) {
            animator.cancel();
        }
        String property = direction == Direction.down ? "translationY" : "translationX";
        animator = ObjectAnimator.ofFloat(view, property, to);
        animator.setDuration(DURATION);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
            }
        });
        animator.start();
    }

    /**
     * The view's size plus its margin on that side, so it leaves the screen completely.
     */
    private float outDistance() {
        int margin = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (direction == Direction.down) {
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                margin = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
            }
            return view.getHeight() + margin;
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            margin = ((ViewGroup.MarginLayoutParams) lp).rightMargin;
        }
        return view.getWidth() + margin;
    }
}
