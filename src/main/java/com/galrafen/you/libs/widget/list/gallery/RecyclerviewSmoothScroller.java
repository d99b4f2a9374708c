/*
 * Smooth scroller for the gallery that centres the target view in the list and moves at a speed
 * tied to the screen width.
 */
package com.galrafen.you.libs.widget.list.gallery;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * 智能滚动器实现
 */

class RecyclerviewSmoothScroller extends LinearSmoothScroller {
    public RecyclerviewSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart,
                                int boxEnd, int snapPreference) {
        // Returns box centre minus view centre, ignoring snapPreference: box 0..1000 and view
        // 800..1200 give 500 - 1000 = -500.
        return (boxStart + (boxEnd - boxStart) / 2)
                - (viewStart + (viewEnd - viewStart) / 2);
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Milliseconds per pixel; on a 1080 px wide screen about 0.37, so crossing one screen
        // width takes about 400 ms.
        return 400f / displayMetrics.widthPixels;
    }
}
