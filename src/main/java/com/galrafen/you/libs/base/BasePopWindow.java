/*
 * Provides a base popup window whose content is inflated from a subclass-chosen layout in the
 * constructor. The wrap argument picks either wrap-content size with a transparent background or
 * match-parent size with a translucent background. The window is focusable and dismisses on
 * outside touches, and helpers find views in the content and convert dimension resources to
 * pixels.
 */
package com.galrafen.you.libs.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗基类
 */
public abstract class BasePopWindow extends PopupWindow {

    protected Context context;
    protected final View content;

    public BasePopWindow(Context context, boolean wrap, boolean hasCloseButton) {
        super(context);
        this.context = context;
        // getLayoutId runs inside this constructor, before any subclass constructor body, so its
        // implementation must not depend on subclass fields.
        content = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(hasCloseButton), null);
        setContentView(content);
        if(wrap){
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setFocusable(true);
        setOutsideTouchable(true);
        // 刷新状态
        update();
        // 包裹内容时背景透明，否则半透明
        setBackgroundDrawable(wrap ? new ColorDrawable(Color.parseColor("#00000000")) : new ColorDrawable(Color.parseColor("#80000000")));
    }

    protected <T extends View> T $View(int viewId) {
        // The cast is unchecked, so a wrong target type fails only where the result is used.
        return (T) content.findViewById(viewId);
    }

    /**
     * Returns the dimension in whole pixels as given by getDimensionPixelOffset.
     */
    protected int px(int resId){
        return context.getResources().getDimensionPixelOffset(resId);
    }

    protected abstract int getLayoutId(boolean hasCloseButton);
}
