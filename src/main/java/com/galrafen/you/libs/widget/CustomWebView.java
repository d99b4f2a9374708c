/*
 * WebView that reports whether its vertical content is already at the top or bottom edge, by
 * calling canScrollVertically in each direction.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可判断是否滚动到顶部、底部的 WebView（供越界回弹使用）
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 已在顶部
     */
    public boolean isInAbsoluteStart() {
        // The negative direction tests scrolling up, so no room upward means the top is reached.
        // Content shorter than the view reports both top and bottom.
        return !canScrollVertically(-1);
    }

    /**
     * 已在底部
     */
    public boolean isInAbsoluteEnd() {
        return !canScrollVertically(1);
    }
}
