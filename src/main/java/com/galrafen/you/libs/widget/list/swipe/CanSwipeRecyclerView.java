/*
 * Lets a callback veto a horizontal drag on this list. ACTION_DOWN clears the per-gesture flags.
 * The first move past the touch slop that is wider than it is tall asks canNext once; a refusal
 * sends a cancel into the list and swallows the rest of that gesture through UP or CANCEL.
 */
package com.galrafen.you.libs.widget.list.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可阻止侧滑的列表：横向拖动开始时询问 {@link OnCallback#canNext()}，返回 false 时本次手势不再传递
 */
public class CanSwipeRecyclerView extends RecyclerView {
    private OnCallback callback;
    private final int touchSlop;
    private float downX, downY;
    /**
     * checked means canNext was already asked in this gesture; blocked means the gesture was
     * refused and its remaining events are dropped.
     */
    private boolean checked = false;
    private boolean blocked = false;

    public CanSwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CanSwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCallback(OnCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                checked = false;
                blocked = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (blocked) return true;
                // Without a callback no check is made and every event passes through.
                if (!checked && callback != null) {
                    float dx = Math.abs(ev.getX() - downX);
                    float dy = Math.abs(ev.getY() - downY);
                    if (dx > touchSlop && dx > dy) {
                        checked = true;
                        if (!callback.canNext()) {
                            blocked = true;
                            // 取消已经开始的侧滑，卡片回到原位
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            // Sent through super, so this override's blocked branch does not
                            // swallow the cancel it just built.
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (blocked) {
                    // Cleared here as well as on the next down; returning true keeps the end event
                    // away from the list.
                    blocked = false;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnCallback {
        /**
         * 是否允许滑到下一张
         */
        boolean canNext();
    }
}
