/*
 * Keeps the end of a BaseQuickAdapter's data in view whenever the list is resized vertically.
 * Other adapter types and width-only changes leave the scroll position alone.
 */
package com.obnonex.vlog.me.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.adapter.BaseQuickAdapter;

// 高度变化时滚动到最后一项
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h != oldh) {
            if (getAdapter() != null && getAdapter() instanceof BaseQuickAdapter) {
                // The target position comes from getDataItemCount. The jump is skipped when that
                // count is 0, so scrollToPosition never receives -1.
                int count = ((BaseQuickAdapter) getAdapter()).getDataItemCount();
                if (count > 0) {
                    scrollToPosition(count - 1);
                }
            }
        }
    }
}
