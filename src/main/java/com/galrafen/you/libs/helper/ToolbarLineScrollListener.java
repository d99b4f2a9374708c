/*
 * Shows a divider line while a RecyclerView is being dragged, or after scrolling settles away from
 * the top, and hides it once the list is back at its top.
 */
package com.galrafen.you.libs.helper;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ToolbarLineScrollListener extends RecyclerView.OnScrollListener {
    private View lineView;

    public ToolbarLineScrollListener(View lineView) {
        this.lineView = lineView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            showLine(true);
        } else {
            // For idle and settling states, canScrollVertically(-1) is true when content lies
            // above the viewport, so the line is hidden only at the top.
            showLine(recyclerView.canScrollVertically(-1));
        }
    }

    protected void showLine(boolean show) {
        lineView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
