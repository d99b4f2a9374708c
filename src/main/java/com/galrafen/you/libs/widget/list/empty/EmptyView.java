/*
 * Base for list empty-state views: subclasses name a layout, a label view, an icon view and their
 * values, and convert copies those values into the inflated holder.
 */
package com.galrafen.you.libs.widget.list.empty;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.galrafen.you.libs.widget.list.holder.BaseViewHolder;

/**
 * 空视图
 */
public abstract class EmptyView {
    private boolean isEmpty = false;

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public void convert(BaseViewHolder holder) {
        // A view id of 0, an empty label or an icon of 0 each mean nothing is set, leaving the
        // layout's own content.
        if (getLabelViewId() != 0 && !TextUtils.isEmpty(getLabelValue())) {
            holder.$TextView(getLabelViewId()).setText(getLabelValue());
        }
        if (getIconViewId() != 0) {
            if (getIconDrawable() != 0) {
                holder.$ImageView(getIconViewId()).setImageResource(getIconDrawable());
            }
        }
    }

    public abstract int getLayoutId();

    public abstract int getLabelViewId();

    public abstract int getIconViewId();

    public abstract CharSequence getLabelValue();

    @DrawableRes
    public abstract int getIconDrawable();

}
