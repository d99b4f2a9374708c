// Stand-in for the NetEase NIM UI kit (customised module, not available): written from the app's calls, not the vendor's code.
package com.netease.nim.uikit.common.ui.recyclerview.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.IRecyclerView;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;

/**
 * Item touch listener of a RecyclerView whose adapter is T. A tap on a child registered with
 * BaseViewHolder.addOnClickListener goes to onItemChildClick, any other tap on a row to onItemClick.
 * A long press goes to onItemLongClick with the press event, only for rows whose itemView is
 * long-clickable; a long press on a registered, long-clickable child goes to onItemChildLongClick.
 */
public abstract class SimpleClickListener<T extends IRecyclerView> implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;

    private RecyclerView recyclerView;

    protected T baseAdapter;

    public abstract void onItemClick(T adapter, View view, int position);

    public abstract void onItemLongClick(T adapter, View view, int position, MotionEvent motionEvent);

    public abstract void onItemChildClick(T adapter, View view, int position);

    public abstract void onItemChildLongClick(T adapter, View view, int position);

    @SuppressWarnings("unchecked")
    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemGestureListener());
        }
        baseAdapter = (T) rv.getAdapter();
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Only reports taps and long presses; unlike the kit's listener, nothing sets the pressed
     * state of the row or child under the finger.
     */
    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return false;
            }
            BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(child);
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            View childView = findChild(holder, e);
            if (childView != null) {
                onItemChildClick(baseAdapter, childView, position);
            } else {
                onItemClick(baseAdapter, child, position);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return;
            }
            BaseViewHolder holder = (BaseViewHolder) recyclerView.getChildViewHolder(child);
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            View childView = findChild(holder, e);
            if (childView != null && childView.isLongClickable()) {
                onItemChildLongClick(baseAdapter, childView, position);
            } else if (child.isLongClickable()) {
                onItemLongClick(baseAdapter, child, position, e);
            }
        }

        private View findChild(BaseViewHolder holder, MotionEvent e) {
            for (int id : holder.getChildClickViewIds()) {
                View view = holder.itemView.findViewById(id);
                if (view != null && view.isShown()) {
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    if (rect.contains((int) e.getRawX(), (int) e.getRawY())) {
                        return view;
                    }
                }
            }
            return null;
        }
    }
}
