/*
 * Turns the top card's horizontal offset into a ratio, rotates that card, and moves each card
 * below it part of the way toward the slot above.
 */
package com.galrafen.you.libs.widget.list.swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片侧滑时的层叠变换
 */
public class CardItemTouchUtil {
    /**
     * 顶部卡片最大旋转角度
     */
    private static final float MAX_ROTATION = 15f;

    /**
     * 顶部卡片横向偏移 dx 时，旋转顶部卡片，并让下面的卡片逐层上移、放大
     *
     * @return 偏移比例，-1（左）到 1（右）
     */
    public static float onSwipe(RecyclerView recyclerView, View itemView, float dx) {
        float threshold = recyclerView.getWidth() * 0.5f;
        // Half the list width maps to ratio 1: with a width of 1080, dx 270 gives 0.5 and 7.5
        // degrees of rotation. A zero width gives 0.
        float ratio = threshold <= 0 ? 0 : dx / threshold;
        if (ratio > 1) ratio = 1;
        if (ratio < -1) ratio = -1;
        itemView.setRotation(ratio * MAX_ROTATION);

        int childCount = recyclerView.getChildCount();
        float transY = OverlayCardLayoutManager.getTransY(recyclerView.getContext());
        // 子View按从底到顶的顺序添加，最后一个是顶部卡片
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child == itemView) continue;
            int level = childCount - 1 - i;
            // Level 0 is the last child, the topmost card, which is never scaled here.
            if (level <= 0) continue;
            if (level >= OverlayCardLayoutManager.MAX_SHOW_COUNT - 1) {
                // 最底层的卡片保持不动，等待露出
                continue;
            }
            float absRatio = Math.abs(ratio);
            // At ratio 1 a card at level L reaches the scale and offset of level L-1, so it ends
            // where the card above it was.
            float scale = 1 - level * OverlayCardLayoutManager.SCALE_GAP + absRatio * OverlayCardLayoutManager.SCALE_GAP;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY(level * transY - absRatio * transY);
        }
        return ratio;
    }
}
