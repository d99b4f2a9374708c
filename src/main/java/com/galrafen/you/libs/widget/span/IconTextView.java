/*
 * Text view that shows an optional drawable inline before or after its text. The constructor reads
 * size, tint, side and padding from XML, then setIcon wraps the drawable in a span. From then on
 * every setText goes through addIcon, which adds a one-character placeholder carrying that span.
 * The inner span reports the drawable's width plus padding without changing line metrics and draws
 * it centred on the text line.
 */
package com.galrafen.you.libs.widget.span;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.galrafen.you.libs.R;

import java.lang.ref.WeakReference;

public class IconTextView extends AppCompatTextView {

    private ImageSpanAlignCenter iconSpan;
    /**
     * Both are -1 until set from XML; the intrinsic size is used unless both are positive.
     */
    private int iconWidth, iconHeight;

    // 0 => icon表示在文本左边，1 => icon表示在文本右边
    private int iconPosition = 0;

    private ColorStateList iconTintColor = null;

    /**
     * Buffer type from the latest setText, reused by addIcon so that re-adding the icon keeps it.
     */
    private BufferType type;

    private int iconPadding = 0;
    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconWidth = iconHeight = -1;
        Drawable icon = null;
        if (attrs != null) {
            TypedArray typedArray = null;
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
                icon = typedArray.getDrawable(R.styleable.IconTextView_icon);
                iconTintColor = typedArray.getColorStateList(R.styleable.IconTextView_iconTint);
                iconWidth = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_iconWidth, iconWidth);
                iconHeight = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_iconHeight, iconHeight);
                iconPosition = typedArray.getInt(R.styleable.IconTextView_iconPosition2, iconPosition);
                iconPadding = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_iconPadding, iconPadding);
            } catch (Exception e) {
                //Ignore
            } finally {
                if (typedArray != null)
                    typedArray.recycle();
            }
        }
        // Text set while the superclass was constructing went in without an icon, so setIcon
        // rewraps the current text.
        setIcon(icon);
    }

    private void setIcon(Drawable icon) {
        if (icon == null) {
            iconSpan = null;
            return ;
        }

        if (iconWidth > 0 && iconHeight > 0)
            icon.setBounds(0, 0, iconWidth, iconHeight);
        else
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

        icon.setTintList(iconTintColor);
        iconSpan = new ImageSpanAlignCenter(icon);
        addIcon(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.type = type;
        // Without an icon the text passes through unchanged; with one, the stored text gains the
        // placeholder, so getText returns it too.
        if (iconSpan == null)
            super.setText(text, type);
        else
            addIcon(text);
    }

    private void addIcon(CharSequence text) {
        if (iconSpan == null)
            return ;

        if (text == null)
            text = "";

        // "^"作为图标的占位字符
        text = iconPosition == 1 ? text + "^" : "^" + text;

        SpannableStringBuilder spb = new SpannableStringBuilder(text);
        // Example: with the icon on the right, "Hi" becomes "Hi^" and the span covers index 2;
        // otherwise it becomes "^Hi" with the span at 0.
        int pos = iconPosition == 1 ? text.length() - 1 : 0;
        spb.setSpan(iconSpan, pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        super.setText(spb, type);
    }


    private class ImageSpanAlignCenter extends ImageSpan {
        private WeakReference<Drawable> mDrawableRef;

        public ImageSpanAlignCenter(Drawable d) {
            super(d);
        }

        @Override
        public int getSize(Paint paint, CharSequence text,
                           int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getCachedDrawable(paint);
            Rect rect = d.getBounds();


            // Copying the text paint's metrics means an icon taller than the text does not make
            // the line taller.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint  = new Paint.FontMetricsInt();
                // 取出当前画笔的属性
                paint.getFontMetricsInt(fmPaint);

                fm.ascent = fmPaint.ascent;
                fm.descent = fmPaint.descent;

                fm.top = fmPaint.top;
                fm.bottom = fmPaint.bottom;
            }

            // The padding added to the icon's right edge forms the gap between icon and text on
            // either side.
            return rect.right + iconPadding;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text,
                         int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            Drawable b = getCachedDrawable(paint);
            canvas.save();

            Paint.FontMetricsInt fmPaint = new Paint.FontMetricsInt();
            // 取出当前画笔的属性
            paint.getFontMetricsInt(fmPaint);

            // 文字顶部
            int textY = y + fmPaint.ascent;

            // A right-side icon is shifted by the padding so the gap falls before it; a left-side
            // icon sits at x and its gap comes from getSize.
            if (iconPosition == 1 && iconPadding > 0)
                canvas.translate(x + iconPadding, textY);
            else
                canvas.translate(x, textY);

            b.draw(canvas);
            canvas.restore();
        }

        private Drawable getCachedDrawable(Paint paint) {
            WeakReference<Drawable> wr = mDrawableRef;
            Drawable d = null;

            if (wr != null)
                d = wr.get();

            // The weak reference can be cleared, so the drawable is fetched again and its vertical
            // offset recomputed from the current paint.
            if (d == null) {
                d = getDrawable();

                // Centres on the line: with a line spacing of 40 and an icon 24 high, the offset
                // is 8, so the bounds run from 8 to 32 below the text top.
                int w = d.getBounds().width();
                int h = d.getBounds().height();
                // 按行高垂直居中
                int transY = (int) ((paint.getFontMetricsInt(null) - h) / 2.0F) + 0;

                d.setBounds(new Rect(0, transY, w, transY + h));

                mDrawableRef = new WeakReference<Drawable>(d);
            }

            return d;
        }
    }
}
