/*
 * Movement method for TextViews that hit-tests each touch down and up against ClickableSpans. A
 * touch on a link is consumed and clicks on release; any other touch returns false, so parents can
 * handle it. The superclass handler is never called, and misses remove the selection.
 */
package com.galrafen.you.libs.widget;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理 ClickableSpan 点击的 MovementMethod：点在链接上时触发链接，其它位置的触摸不消费（列表条目、父布局仍能收到点击），不留选中背景
 */
public class ClickableLinkMovementMethod extends LinkMovementMethod {

    private static ClickableLinkMovementMethod sInstance;

    /**
     * Lazily created shared instance; the class keeps no per-view state, so one instance can serve
     * every TextView.
     */
    public static ClickableLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch from view coordinates to layout coordinates by removing the
            // padding and adding the scroll offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // 点在行尾之外时不算点中链接
            if (links.length != 0 && x <= layout.getLineRight(line)) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                // Both the down and the up on a link are consumed; only the up fires onClick.
                return true;
            }
            Selection.removeSelection(buffer);
        }
        // Moves, cancels and touches that miss a link all report unhandled.
        return false;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return false;
    }
}
