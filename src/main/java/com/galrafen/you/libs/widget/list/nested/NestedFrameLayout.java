/*
 * Stops an ancestor ViewPager2 from taking a drag that this layout's first child can still scroll.
 * On each intercept pass it finds the nearest ViewPager2 and records the down point. On each move
 * it weighs the drag along and across the pager's axis and tells the parent chain whether it may
 * intercept. It never intercepts by itself; super decides that.
 */
package com.galrafen.you.libs.widget.list.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

/**
 * 嵌套在 ViewPager2 中的横向滑动容器：子View还能朝拖动方向滑动时，不让外层 ViewPager2 抢走手势
 */
public class NestedFrameLayout extends FrameLayout {
    private final int touchSlop;
    /**
     * Down position of the current gesture, kept from ACTION_DOWN for the later ACTION_MOVE calls.
     */
    private float initialX = 0f;
    private float initialY = 0f;

    public NestedFrameLayout(Context context) {
        this(context, null);
    }

    public NestedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 最近的外层 ViewPager2
     */
    private ViewPager2 getParentViewPager() {
        View v = (View) getParent();
        // Walks up until it finds a ViewPager2 or a parent that is not a View, such as the view
        // root, and returns null when there is none.
        while (v != null && !(v instanceof ViewPager2)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return (ViewPager2) v;
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canChildScroll(int orientation, float delta) {
        View child = getChild();
        if (child == null) return false;
        // A positive delta (finger moving right or down) reveals content on the start side, so it
        // checks direction -1; a delta of 30 checks -1, and -30 checks 1.
        int direction = -(int) Math.signum(delta);
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return child.canScrollHorizontally(direction);
        } else {
            return child.canScrollVertically(direction);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        handleInterceptTouchEvent(e);
        return super.onInterceptTouchEvent(e);
    }

    private void handleInterceptTouchEvent(MotionEvent e) {
        ViewPager2 parentPager = getParentViewPager();
        if (parentPager == null) return;
        // The pager's axis picks both the scroll check and the drag component used below; probing
        // both signs next skips the layout when the child cannot scroll along that axis at all.
        int orientation = parentPager.getOrientation();
        // 子View在外层方向上不能滑动时，无需处理
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return;
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            initialX = e.getX();
            initialY = e.getY();
            // Blocks every ancestor at the start of each gesture, so the later moves decide who
            // gets it.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - initialX;
            float dy = e.getY() - initialY;
            // Halving the distance along the pager's axis means a drag there must exceed twice the
            // slop. With a slop of 16, a horizontal pager needs |dx| over 32 but |dy| only over
            // 16.
            boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
            // 横向布局的 ViewPager2 只比较横向距离，纵向同理
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? 0.5f : 1f);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : 0.5f);
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // 垂直于外层方向的拖动，交给外层
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // 子View还能朝这个方向滑动就自己处理，否则交给外层
                    getParent().requestDisallowInterceptTouchEvent(canChildScroll(orientation, isVpHorizontal ? dx : dy));
                }
            }
        }
    }
}
