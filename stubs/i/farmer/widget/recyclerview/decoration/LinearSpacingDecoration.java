// Stand-in for i-farmer RecyclerView LinearSpacingDecoration
// (i.farmer.widget.recyclerview.decoration, jitpack only, not served here): spacing between the
// items of a LinearLayoutManager list, plus an outer padding before the first item, after the
// last one, and on both sides of every item. Written from this project's callers.
package i.farmer.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int itemSpacing;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;

    /**
     * @param padding the same outer padding on all four sides
     */
    public LinearSpacingDecoration(int itemSpacing, int padding) {
        this(itemSpacing, padding, padding, padding, padding);
    }

    public LinearSpacingDecoration(int itemSpacing, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.itemSpacing = itemSpacing;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            position = parent.getChildLayoutPosition(view);
        }
        int count = state.getItemCount();
        boolean first = position == 0;
        boolean last = position == count - 1;
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == RecyclerView.HORIZONTAL;
        if (horizontal) {
            outRect.left = first ? paddingLeft : 0;
            outRect.right = last ? paddingRight : itemSpacing;
            outRect.top = paddingTop;
            outRect.bottom = paddingBottom;
        } else {
            outRect.top = first ? paddingTop : 0;
            outRect.bottom = last ? paddingBottom : itemSpacing;
            outRect.left = paddingLeft;
            outRect.right = paddingRight;
        }
    }
}
