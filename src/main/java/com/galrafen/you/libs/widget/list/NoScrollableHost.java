/*
 * Intercepts every touch event, so its children never receive one, and a hosted list cannot be
 * scrolled by hand.
 */
package com.galrafen.you.libs.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NoScrollableHost extends FrameLayout {

    public NoScrollableHost(Context context) {
        this(context, null);
    }

    public NoScrollableHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 拦截全部触摸事件，子View不能滑动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
