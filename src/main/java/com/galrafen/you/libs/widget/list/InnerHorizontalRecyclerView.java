/*
 * Keeps horizontal drags inside this list and lets the parent take vertical ones. On press it asks
 * the parent not to intercept; on each move it keeps that request only while the horizontal
 * distance since the last event is at least the vertical one.
 */
package com.galrafen.you.libs.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class InnerHorizontalRecyclerView extends RecyclerView {

    /**
     * Raw screen coordinates of the previous event, compared with the current one on each move.
     */
    private float lastX = 0, lastY = 0;// 记录上次滑动的坐标

    public InnerHorizontalRecyclerView(Context context) {
        super(context);
    }

    public InnerHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerHorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 处理滑动冲突
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int dealtX = 0;
        int dealtY = 0;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);// 通知父控件不要干扰
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a move of 10 px right and 4 px down keeps the parent out, while 3 px
                // right and 8 px down lets it intercept.
                dealtX += Math.abs(x - lastX);
                dealtY += Math.abs(y - lastY);
                if (dealtX >= dealtY) {
                    // 通知父控件不要干扰
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // 让父控件可以进行事件分发
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = x;
                lastY = y;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
