/*
 * Adapter base for lists whose data rows use several layouts. Subclasses register a layout for
 * each view type and report each data position's type through getDataItemViewType. They bind
 * through a convertData overload that also receives the holder's type.
 */
package com.galrafen.you.libs.widget.list.adapter;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

import java.util.List;

/**
 * 多种条目类型的列表适配器：addItemType 注册类型与布局，子类用 getDataItemViewType 返回数据位置的类型
 */
public abstract class BaseMultiQuickAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    private SparseIntArray layouts;

    public BaseMultiQuickAdapter(RecyclerView recyclerView, List<T> data) {
        // The layout id 0 is never used, since getLayoutId is overridden to look up the registered
        // layouts.
        super(recyclerView, 0, data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // addItemType must have run before the first data row is created, because layouts stays
        // null until then; a type that was never registered gives 0.
        return layouts.get(viewType);
    }

    @Override
    protected void convertData(VH holder, T item, int position, boolean payload) {
        convertData(holder, item, holder.getItemViewType(), position, payload);
    }

    /**
     * @param itemType 条目类型（addItemType 注册的类型）
     * @param position 数据位置
     */
    protected abstract void convertData(VH holder, T item, int itemType, int position, boolean payload);
}
