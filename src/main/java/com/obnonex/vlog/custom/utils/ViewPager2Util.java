/*
 * Reaches into ViewPager2 through its first child, cast to the RecyclerView that does the paging,
 * and turns off that view's overscroll effect and nested scrolling.
 */
package com.obnonex.vlog.custom.utils;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

public class ViewPager2Util {

    public static RecyclerView getRecyclerView(ViewPager2 viewPager) {
        return (RecyclerView) viewPager.getChildAt(0);
    }

    public static void setNoOverScroll(ViewPager2 mViewPager2) {
        if (mViewPager2 == null) return;
        RecyclerView recyclerView = getRecyclerView(mViewPager2);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
    }
}
