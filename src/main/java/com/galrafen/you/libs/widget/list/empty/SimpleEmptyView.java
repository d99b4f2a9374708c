/*
 * Empty-state view with a label and an icon, using a default layout or one given by the caller.
 * convert runs the base label and icon fill, then resizes the item to fill the list or wrap its
 * height depending on match, and applies a label color if one was given.
 */
package com.galrafen.you.libs.widget.list.empty;

import android.graphics.Color;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

/**
 * 简单空视图——一个说明文本
 */
public class SimpleEmptyView extends EmptyView {
    /**
     * When true the item fills the list in both directions; when false only its height is set to
     * wrap and its width is left as it was.
     */
    private boolean match;
    private CharSequence label;
    private int iconDrawable;
    /**
     * Color.TRANSPARENT (0) serves as no color set; any other value is used as a color resource
     * id.
     */
    private int textColor = Color.TRANSPARENT;
    private int layoutRes;

    public SimpleEmptyView(CharSequence label, int iconDrawable) {
        this(true, R.layout.sy_layout_simple_empty, label, iconDrawable);
    }

    public SimpleEmptyView(int layoutRes, CharSequence label, int iconDrawable) {
        this(true, layoutRes, label, iconDrawable);
    }

    public SimpleEmptyView(int layoutRes) {
        this(true, layoutRes);
    }

    public SimpleEmptyView(boolean match, int layoutRes) {
        // With a null label and icon 0 the base convert sets nothing, so the custom layout
        // supplies all content.
        this(match, layoutRes, null, 0);
    }

    public SimpleEmptyView(boolean match, CharSequence label, int iconDrawable) {
        this(match, R.layout.sy_layout_simple_empty, label, iconDrawable);
    }

    public SimpleEmptyView(boolean match, int layoutRes, CharSequence label, int iconDrawable) {
        this.match = match;
        this.label = label;
        this.iconDrawable = iconDrawable;
        this.layoutRes = layoutRes;
    }

    /**
     * The only constructor that sets textColor; it always uses the default layout with match true.
     */
    public SimpleEmptyView(CharSequence label, int iconDrawable, int textColor) {
        this(label, iconDrawable);
        this.textColor = textColor;
    }

    @Override
    public int getLayoutId() {
        return layoutRes;
    }

    @Override
    public int getLabelViewId() {
        return R.id.id_label;
    }

    @Override
    public int getIconViewId() {
        return R.id.id_icon;
    }

    @Override
    public CharSequence getLabelValue() {
        return label;
    }

    @Override
    public int getIconDrawable() {
        return iconDrawable;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // The cast requires the item view's layout params to be RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (match) {
            //设置空数据视图（这里只添加了一个EmptyView，所以直接显示全部屏幕即可）
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Setting the params back applies the changed size; editing them in place does not by
        // itself request a new layout.
        holder.itemView.setLayoutParams(params);
        if (getLabelViewId() != 0) {
            if (textColor != Color.TRANSPARENT) {
                holder.$TextView(getLabelViewId()).setTextColor(holder.getContext().getResources().getColor(textColor));
            }
        }
    }
}
