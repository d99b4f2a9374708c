/*
 * Extends the swipe list callback with four hooks: swipe counting, cleared data, revert button and
 * keyed load-more.
 */
package com.obnonex.vlog.match.adapter;

import com.galrafen.you.libs.widget.list.swipe.CanSwipeRecyclerView;

public interface OnMatchListCallback extends CanSwipeRecyclerView.OnCallback {
    void swipedCount(boolean isIncrement);

    void dataCleared();

    void showRevertButton(boolean show);

    void onLoadMore(String key);
}
