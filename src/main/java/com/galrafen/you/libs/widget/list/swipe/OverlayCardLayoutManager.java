/*
 * Lays out up to four cards in one spot, with adapter position 0 on top and each lower card
 * smaller and lower, and reports a press on the top card to an OnStartSwipeListener. Nothing
 * scrolls: every card is centred, and the stack comes only from draw order, scale and translation
 * set in onLayoutChildren.
 */
package com.galrafen.you.libs.widget.list.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 层叠卡片布局：位置 0 在最上面，下面的卡片逐层缩小、下移；按下顶部卡片时通知开始侧滑
 */
public class OverlayCardLayoutManager extends RecyclerView.LayoutManager {
    /**
     * 最多同时显示的卡片数
     */
    static final int MAX_SHOW_COUNT = 4;
    /**
     * 每层缩小的比例
     */
    static final float SCALE_GAP = 0.05f;
    /**
     * 每层下移的距离（dp）
     */
    private static final int TRANS_Y_GAP_DP = 10;

    private final OnStartSwipeListener listener;
    private boolean addFirst = false;

    public OverlayCardLayoutManager(OnStartSwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Converts the 10 dp step to pixels with the screen density; at density 3 this is 30 px.
     */
    static float getTransY(Context context) {
        return TRANS_Y_GAP_DP * context.getResources().getDisplayMetrics().density;
    }

    /**
     * 撤销时把卡片重新加到顶部：为 true 时布局不重置顶部卡片的横向偏移，由撤销动画控制
     */
    public void setAddFirst(boolean addFirst) {
        this.addFirst = addFirst;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each layout starts over: all attached views go to scrap and only the visible cards are
        // added back.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount <= 0) {
            return;
        }
        float transY = 0;
        // 从底层往上添加，位置 0 最后添加，绘制在最上面
        int bottomPosition = Math.min(itemCount, MAX_SHOW_COUNT) - 1;
        for (int position = bottomPosition; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));
            // transY is worked out once, from the first card's context, and reused for every
            // deeper level.
            if (transY == 0) {
                transY = getTransY(view.getContext());
            }
            // 最底层与倒数第二层重叠，顶部卡片滑走时才露出
            int level = position == MAX_SHOW_COUNT - 1 ? position - 1 : position;
            // With SCALE_GAP 0.05, levels 0, 1 and 2 get scale 1.0, 0.95 and 0.9 and move down 0,
            // 1 and 2 steps of transY; with four cards, positions 2 and 3 both use level 2.
            float scale = 1 - level * SCALE_GAP;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationY(level * transY);
            if (position == 0) {
                if (!addFirst) {
                    view.setTranslationX(0);
                    view.setRotation(0);
                }
                // Returning false lets the touch go on to the view and other handlers; only
                // ACTION_DOWN calls onStartSwipe, and a null listener is skipped.
                view.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                        listener.onStartSwipe(v);
                    }
                    return false;
                });
            } else {
                // A view from the recycler may still carry the offset, rotation or touch listener
                // it had as the top card, so lower cards are reset here.
                view.setTranslationX(0);
                view.setRotation(0);
                view.setOnTouchListener(null);
            }
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    public interface OnStartSwipeListener {
        /**
         * 按下顶部卡片
         */
        void onStartSwipe(View view);
    }
}
