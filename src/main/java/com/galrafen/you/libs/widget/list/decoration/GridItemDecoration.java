/*
 * Computes per-item offsets for a grid or staggered-grid RecyclerView, with an inner gap of mSpace
 * and separate outer margins at the sides and at the top and bottom. Each constructor either takes
 * pixels or resolves dimension resource ids through the Context, and all of them end in the
 * three-value constructor. getItemOffsets reads the span count from the layout manager, derives
 * each item's column and row from its layout position, and splits the side offsets so every column
 * loses the same total width.
 */
package com.galrafen.you.libs.widget.list.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;

/**
 * 网格列表布局 item修饰类，用于设置每个item的间隔样式
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    protected int mSpace;//两个格子之间的间隔
    private int mEdgeHorizontal;//RecyclerView的左右边间隔
    private int mEdgeVertical;//RecyclerView的上下边间隔

    /**
     * space is a dimension resource id; it is resolved to pixels and both edges become 0.
     */
    public GridItemDecoration(Context mContext, int space) {
        this(mContext.getResources().getDimensionPixelOffset(space), 0);
    }

    public GridItemDecoration(int mSpace) {
        this(mSpace, 0);
    }

    public GridItemDecoration(Context mContext, int space, int edgeHorizontal) {
        this(mContext.getResources().getDimensionPixelOffset(space), mContext.getResources().getDimensionPixelOffset(edgeHorizontal));
    }

    public GridItemDecoration(int space, int edgeHorizontal) {
        // The horizontal edge is reused as the vertical edge.
        this(space, edgeHorizontal, edgeHorizontal);
    }

    public GridItemDecoration(Context mContext, int space, int edgeHorizontal, int edgeVertical) {
        this(mContext.getResources().getDimensionPixelOffset(space), mContext.getResources().getDimensionPixelOffset(edgeHorizontal), mContext.getResources().getDimensionPixelOffset(edgeVertical));
    }

    public GridItemDecoration(int mSpace, int mEdgeHorizontal, int mEdgeVertical) {
        this.mSpace = mSpace;
        this.mEdgeHorizontal = mEdgeHorizontal;
        this.mEdgeVertical = mEdgeVertical;
        // Only the edges are clamped to 0; a negative mSpace is kept as given.
        if (mEdgeHorizontal < 0) {
            this.mEdgeHorizontal = 0;
        }
        if (mEdgeVertical < 0) {
            this.mEdgeVertical = 0;
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount;
        // Any other layout manager throws, so this decoration can only be added to a grid or
        // staggered-grid list.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else if (parent.getLayoutManager() instanceof
                StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
        } else {
            throw new IllegalArgumentException("This LayoutManager is not supported.");
        }
        int childPosition = parent.getChildLayoutPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // When a BaseQuickAdapter is showing its loading item, that item is taken to be the last
        // one and dropped from the count, so it gets zero offsets below and is not counted as a
        // grid row.
        if (parent.getAdapter() instanceof BaseQuickAdapter) {
            if (((BaseQuickAdapter) parent.getAdapter()).getLoadingItemCount() > 0) {
                itemCount -= 1;
            }
        }
        if (childPosition >= itemCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int cellIndex = childPosition % spanCount;
        int cellCount = childPosition / spanCount;
        // Number of rows, rounded up: 7 items over 3 spans give 3 rows, so position 6 falls in the
        // last row (row 2).
        int cellSize = (itemCount / spanCount) + (itemCount % spanCount > 0 ? 1 : 0);
        // The gap is split so neighbours add up to mSpace and every column gets the same total.
        // With 3 spans, mSpace 30 and no edge, column 0 gets right 20, column 1 gets 10 and 10,
        // and column 2 gets left 20.
        outRect.left = cellIndex == 0 ? mEdgeHorizontal : mEdgeHorizontal + cellIndex * (mSpace - 2 * mEdgeHorizontal) / spanCount;
        // With an edge the same split holds: mSpace 30, edge 6 and 3 spans give (30 - 12) / 3 = 6,
        // so the columns get left/right 6/18, 12/12 and 18/6; neighbours still sum to 30 and each
        // column loses 24.
        outRect.right = cellIndex == (spanCount - 1) ? mEdgeHorizontal : mSpace - mEdgeHorizontal - (cellIndex + 1) * (mSpace - 2 * mEdgeHorizontal) / spanCount;
        outRect.top = cellCount == 0 ? mEdgeVertical : 0;
        // Only the first row gets a top margin; every row but the last carries the vertical gap as
        // its bottom offset, and the last row gets the vertical edge instead.
        outRect.bottom = cellCount == (cellSize - 1) ? mEdgeVertical : mSpace;
    }
}
