/*
 * ItemTouchHelper callback for a card stack that allows only left and right swipes, no reordering,
 * and no swipe started from a touch on the item. During a swipe it hands the offset to
 * CardItemTouchUtil for rotation and stacking, then reports the ratio and direction to the
 * listener. A completed swipe clears the card's touch listener and rotation and reports an outcome
 * code.
 */
package com.galrafen.you.libs.widget.list.swipe;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片左右侧滑
 */
public class CardItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final OnSwipeListener listener;

    public CardItemTouchHelperCallback(OnSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags of 0 rule out reordering; the swipe flags allow only left and right.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * 侧滑由 OverlayCardLayoutManager 在按下顶部卡片时开始
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A card counts as swiped once it has moved 30 percent of its width; below that it springs
        // back.
        return 0.3f;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Removes the touch listener and the rotation left from onChildDraw before the listener
        // receives the card.
        viewHolder.itemView.setOnTouchListener(null);
        viewHolder.itemView.setRotation(0);
        if (listener != null) {
            // 4：喜欢（右滑），1：不喜欢（左滑）
            listener.onSwiped(viewHolder, direction == ItemTouchHelper.RIGHT ? 4 : 1);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // super applies dX and dY as translation; the rotation and the lower cards' changes are
        // added after it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float ratio = CardItemTouchUtil.onSwipe(recyclerView, viewHolder.itemView, dX);
            if (listener != null) {
                // 8：向右滑动中，4：向左滑动中，1：未偏移
                int direction = ratio > 0 ? ItemTouchHelper.RIGHT : ratio < 0 ? ItemTouchHelper.LEFT : 1;
                listener.onSwiping(viewHolder, ratio, direction);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // super resets the translation only, so the rotation from onChildDraw is cleared here when
        // the card is released or springs back.
        viewHolder.itemView.setRotation(0);
    }

    public interface OnSwipeListener {
        /**
         * @param ratio     偏移比例，-1 到 1
         * @param direction 8：向右，4：向左，1：未偏移
         */
        void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

        /**
         * @param direction 4：喜欢（右滑），1：不喜欢（左滑）
         */
        void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
    }
}
