/*
 * ViewHolder base that keeps the view lookup of HolderViewController and adds a context getter and
 * a click listener on the item's root view.
 */
package com.galrafen.you.libs.widget.list.holder;

import android.content.Context;
import android.view.View;

import com.galrafen.you.libs.base.controller.HolderViewController;
import com.galrafen.you.libs.utils.ButtonClickUtil;

/**
 * 列表的ViewHolder：{@link HolderViewController} 的查找能力，加上根布局点击
 */
public class BaseViewHolder extends HolderViewController {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * 根布局点击，带按下透明效果
     */
    public void setOnRootClickListener(View.OnClickListener listener) {
        setOnRootClickListener(true, listener);
    }

    /**
     * @param alphaChange 是否带按下透明效果（同 $TouchableButton）
     */
    public void setOnRootClickListener(boolean alphaChange, View.OnClickListener listener) {
        itemView.setClickable(true);
        if (alphaChange) {
            // The one-argument overload always passes true, so callers get the pressed alpha
            // effect unless they ask otherwise.
            ButtonClickUtil.setAlphaChange(itemView);
        }
        itemView.setOnClickListener(listener);
    }
}
