/*
 * FrameLayout that forces its measured size to a set width-to-height ratio, with an optional width
 * cap. The ratio, cap and reference side are read from XML attributes or given through setRatio.
 * onMeasure runs the normal FrameLayout measurement, replaces the resulting size, and re-measures
 * the children against it.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrafen.you.libs.R;

public class RatioFrameLayout extends FrameLayout {
    /**
     * Ratio sizing stays off while either value is 0 or less; the -1 defaults keep it off.
     */
    private int ratioWidth = -1, ratioHeight = -1;
    private boolean referToWidth = true; // true->依据宽度，否则依据高度
    /**
     * Only a positive maxWidth limits the width.
     */
    private int maxWidth = -1;

    public RatioFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = null;
            // An exception here is swallowed and leaves the remaining fields at their defaults.
            // The TypedArray is recycled in finally either way.
            try {
                typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
                ratioWidth = typedArray.getInteger(R.styleable.RatioFrameLayout_ratioWidth, ratioWidth);
                ratioHeight = typedArray.getInteger(R.styleable.RatioFrameLayout_ratioHeight, ratioHeight);
                maxWidth = typedArray.getDimensionPixelOffset(R.styleable.RatioFrameLayout_maxWidth, maxWidth);
                // A ratioReferTo of 0, or an absent attribute, selects width-based sizing; any
                // other value selects height-based sizing.
                referToWidth = typedArray.getInt(R.styleable.RatioFrameLayout_ratioReferTo, 0) == 0;
            } catch (Exception ignored) {
            } finally {
                if (typedArray != null) {
                    typedArray.recycle();
                }
            }
        }
    }

    /**
     * Nothing is re-laid out here; the new ratio applies when the view is next measured.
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
            // Example using the width as reference: 1:1 with a measured width of 500 keeps
            // rawWidth at 500.
            final int rawWidth = referToWidth ? getMeasuredWidth() : (int) (1f * ratioWidth * getMeasuredHeight() / (1f * ratioHeight));
            final int width = maxWidth > 0 && rawWidth > maxWidth ? maxWidth : rawWidth;
            // Because the height always follows the capped width, a ratio of 2:1 with width 900
            // and maxWidth 800 yields 800×400.
            final int height = (int) (1f * width * ratioHeight / (1f * ratioWidth));
            // The children are re-measured with EXACTLY specs of the final size, so match_parent
            // children match the ratio box.
            setMeasuredDimension(width, height);
            // 调整子控件的宽高
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }
}
