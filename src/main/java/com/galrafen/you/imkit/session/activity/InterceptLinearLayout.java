/*
 * Blocks all touch input to itself and its children while setCanChildClick(false) is in effect,
 * and restores normal dispatch once the flag is set back to true.
 */
package com.galrafen.you.imkit.session.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {

    private boolean canChildClick = true;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanChildClick(boolean canChildClick) {
        this.canChildClick = canChildClick;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The flag is checked first, so when it is false the parent dispatch never runs: no child
        // sees any event of the gesture, ACTION_DOWN included, and the event is reported as
        // unhandled.
        return canChildClick && super.dispatchTouchEvent(ev);
    }
}
