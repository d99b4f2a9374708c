/*
 * Shows text whose characters can be masked by flat colored bars while the text keeps its layout.
 * Every setText call records the plain text, so setHide can switch masking on and off later. With
 * includePunctuation, the whole text turns transparent and each line gets one bar across its span.
 * Without it, each character gets its own span: ordinary characters and repeated punctuation get a
 * bar, and the first mark of a punctuation run becomes an invisible gap.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.utils.AndroidUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HideTextView extends AppCompatTextView {
    /**
     * Matches a single character in the Unicode punctuation category.
     */
    private final Pattern pattern= Pattern.compile("\\p{P}");

    private int hideColor;
    private boolean includePunctuation = true;
    /**
     * The plain text last shown, which setHide re-renders from.
     */
    private CharSequence rawText;

    public HideTextView(Context ctx) {
        this(ctx, (AttributeSet) null);
    }

    public HideTextView(Context ctx, AttributeSet attr) {
        super(ctx, attr);
        TypedArray ta = null;
        try {
            ta = ctx.obtainStyledAttributes(attr,
                    R.styleable.HideTextView);
            hideColor = ta.getColor(
                    R.styleable.HideTextView_hideColor, 0);
            // A zero color from the attribute counts as unset and is replaced by a fixed default.
            if(hideColor==0)
                hideColor= Color.parseColor("#F0F0F0");
            includePunctuation = ta.getBoolean(R.styleable.HideTextView_includePunctuation,
                    includePunctuation);
        } catch (Exception e) {
        } finally {
            if (ta != null)
                ta.recycle();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Every text change passes through here, including the styled text that hide() sets, which
        // is why setText(CharSequence, boolean) overwrites rawText afterwards.
        rawText = text;
        super.setText(text, type);
    }

    public void setHide(boolean hide) {
        // A null or empty rawText falls back to plain setText even when hide is true.
        setText(rawText, hide);
    }

    public void setText(CharSequence txt, boolean hide) {
        if(hide&&!TextUtils.isEmpty(txt)) {
            hide(txt);
            // hide() ended with setText(style), which stored the masked version; restoring the
            // plain text lets setHide(false) show it unmasked.
            rawText = txt;
        }else {
            setText(txt);
        }
    }

    private void hide(CharSequence txt) {
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        int transparent = AndroidUtil.getColor(android.R.color.transparent);
        if(includePunctuation) {
            // The glyphs become invisible but still take up their width, so the LBS bar lines up
            // with where the text would be.
            ForegroundColorSpan span =new ForegroundColorSpan(transparent);
            style.setSpan(span, 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            LineBackgroundSpan lbs = new LBS(hideColor);
            style.setSpan(lbs, 0, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(style);
            return;
        }
        int s;
        CharacterStyle span;
        boolean op= false;
        // The first punctuation mark of a run becomes an invisible full-width comma,
        // every other character is covered by a bar.
        for (int i = 0; i < txt.length(); i =s) {
            // Example "ab,.c": a and b get bars; the comma starts a run and becomes an invisible
            // gap; the period follows punctuation and gets a bar; c gets a bar and ends the run.
            Matcher m= pattern.matcher(String.valueOf(txt.charAt(i)));
            if(m.matches()){
                if(op) {
                    span = new BgSpan(hideColor);
                }else {
                    span= new ForegroundColorSpan(transparent);
                    // The one-for-one replacement keeps offsets matching txt, which the loop still
                    // reads.
                    style.replace(i,i+1,"，");
                }
                op=true;
            }else {
                span = new BgSpan(hideColor);
                op=false;
            }
            s=i+1;
            style.setSpan(span, i, s, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(style);
    }

    public void setHideColor(int hideColor) {
        this.hideColor = hideColor;
    }

    public void setIncludePunctuation(boolean includePunctuation) {
        this.includePunctuation = includePunctuation;
    }

    /**
     * Draws a single bar across the part of each line covered by the span, rather than one bar per
     * character.
     */
    class LBS implements LineBackgroundSpan {
        private int backgroundColor;
        private int halfHeight;

        public LBS(int bk) {
            backgroundColor = bk;
            // Half the bar's thickness, read from a dimension resource.
            halfHeight = AndroidUtil.getDimen(R.dimen.x10);
        }

        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left,
                                   int right, int top, int baseline, int bottom, CharSequence text,
                                   int start, int end, int lnum) {
            Layout layout = getLayout();
            // A span can cross several lines, and this is called once for each line; lines outside
            // the span are skipped.
            int first = layout.getLineForOffset(start);
            int last = layout.getLineForOffset(end);
            if (first > lnum || lnum > last)
                return;

            int l;
            // The first line starts at the span's start offset, and lines after it start at the
            // left edge.
            if (first == lnum)
                l = (int) layout.getPrimaryHorizontal(start);
            else
                l = left;

            int r;
            if (last == lnum) {
                r = (int) layout.getPrimaryHorizontal(end);
            } else
                r = right;
            int c = paint.getColor();
            paint.setColor(backgroundColor);
            // The bar is centered on the line: with top 0, bottom 40 and halfHeight 10 it covers
            // rows 10 to 30.
            canvas.drawRect(l, (bottom + top) / 2 - halfHeight, r,
                    (bottom + top) / 2 + halfHeight, paint);
            // The shared paint's color is restored so other drawing is not tinted.
            paint.setColor(c);

        }
    }

    /**
     * Replaces the characters it covers with a bar of the same width.
     */
    class BgSpan extends ReplacementSpan {
        private int backgroundColor;
        private int halfHeight;

        public BgSpan(int bk) {
            backgroundColor = bk;
            halfHeight = AndroidUtil.getDimen(R.dimen.x10);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            // Matches the glyphs' own width and leaves fm untouched, so neither line breaks nor
            // line height change when a character is masked.
            return Math.round(paint.measureText(text, start, end));
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            // The characters themselves are never drawn, only the bar.
            float topF = (bottom + top) / 2 - halfHeight;
            // The bar uses the same vertical centering as LBS and spans exactly the measured width
            // of the covered characters.
            float bottomF = (bottom + top) / 2 + halfHeight;
            float rightF = x + paint.measureText(text, start, end);
            RectF rectF = new RectF(x, topF, rightF, bottomF);
            paint.setColor(backgroundColor);
            canvas.drawRect(rectF, paint);
        }
    }
}
