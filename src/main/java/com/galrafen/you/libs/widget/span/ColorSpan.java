/*
 * Character style that paints text in one color, given as an int or a string parsed by
 * Color.parseColor; a value of 0 leaves the paint's color unchanged.
 */
package com.galrafen.you.libs.widget.span;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ColorSpan  extends CharacterStyle {

    private int color;

    public ColorSpan(String color){
        this.color = Color.parseColor(color);
    }

    public ColorSpan(int color){
        this.color = color;
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0)
            ds.setColor(color);
    }
}
