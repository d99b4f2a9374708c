/*
 * Base clickable span that sets its own look: color and underline are fixed at construction and
 * applied in updateDrawState, which does not call the platform's default link styling; subclasses
 * still supply onClick.
 */
package com.galrafen.you.libs.widget.span;

import android.graphics.Color;
import android.text.TextPaint;

import androidx.annotation.NonNull;

public abstract class ClickableSpan extends android.text.style.ClickableSpan {

    private int color;

    private boolean underline;

    public ClickableSpan(){
        this(false, false);
    }

    /**
     *
     * @param noColor 是否不设置颜色
     * @param underline 是否设置下划线
     */
    public ClickableSpan(boolean noColor, boolean underline){
        if (!noColor)
            color = Color.parseColor("#5799FF");
        this.underline = underline;
    }

    public ClickableSpan(String color, boolean underline){
        this.color = Color.parseColor(color);
        this.underline = underline;
    }

    public ClickableSpan(int color, boolean underline){
        this.color = color;
        this.underline = underline;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // A color of 0 counts as unset and leaves the paint's color alone; underline is only ever
        // switched on, never off.
        if (color != 0)
            ds.setColor(color);
        if (underline)
            ds.setUnderlineText(underline);
    }
}
