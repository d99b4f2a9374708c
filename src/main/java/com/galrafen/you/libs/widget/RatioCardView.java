/*
 * CardView that keeps its measured size at a fixed width-to-height ratio, optionally capped by a
 * maximum width. The ratio, cap and reference side come from XML attributes in the constructor or
 * from setRatio. onMeasure first lets CardView measure normally, then overrides the result and
 * re-measures the children to the final size.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.galrafen.you.libs.R;

public class RatioCardView extends CardView {
    /**
     * The -1 defaults leave ratio sizing off, because onMeasure acts only when both values are
     * greater than 0.
     */
    private int ratioWidth = -1, ratioHeight = -1;
    private boolean referToWidth = true; // true->依据宽度，否则依据高度
    /**
     * A value of 0 or less means there is no width cap.
     */
    private int maxWidth = -1;

    public RatioCardView(@NonNull Context context) {
        this(context, null);
    }

    public RatioCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = null;
            // If reading throws, fields keep their defaults or the values already read. The
            // finally block still recycles the TypedArray.
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
                ratioWidth = typedArray.getInteger(R.styleable.RatioCardView_ratioWidth, ratioWidth);
                ratioHeight = typedArray.getInteger(R.styleable.RatioCardView_ratioHeight, ratioHeight);
                maxWidth = typedArray.getDimensionPixelOffset(R.styleable.RatioCardView_maxWidth, maxWidth);
                // 0 or a missing attribute means the width is the reference side; any other value
                // makes the height the reference side.
                referToWidth = typedArray.getInt(R.styleable.RatioCardView_ratioReferTo, 0) == 0;
            } catch (Exception ignored) {
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    /**
     * The values are only stored; they take effect on the next measure pass.
     */
    public void setRatio(int ratioWidth, int ratioHeight, boolean referToWidth) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.referToWidth = referToWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratioWidth > 0 && ratioHeight > 0) {
            // With the height as reference, the width is derived from it. For example, a 4:3 ratio
            // with a measured height of 300 gives a width of 400.
            final int rawWidth = referToWidth ? getMeasuredWidth() : (int) (1f * ratioWidth * getMeasuredHeight() / (1f * ratioHeight));
            final int width = maxWidth > 0 && rawWidth > maxWidth ? maxWidth : rawWidth;
            // The height is always recomputed from the final width, so the cap shrinks both sides.
            // For example, 16:9 with width 720 gives 405; with maxWidth 600 it gives 600×337
            // (337.5 truncated).
            final int height = (int) (1f * width * ratioHeight / (1f * ratioWidth));
            // The children are then measured again with exact specs of the new size, so
            // match_parent children fill the adjusted card instead of keeping the size from
            // super.onMeasure.
            setMeasuredDimension(width, height);
            // 调整子控件的宽高
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
