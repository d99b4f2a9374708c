/*
 * Blank view that reserves the status bar's height. Its height is always the value from
 * StatusBarUtil.getStatusBarHeight, whatever the height spec says, and its width follows the
 * parent's width spec.
 */
package com.galrafen.you.libs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.galrafen.you.libs.utils.StatusBarUtil;

public class StatusBar extends View {

    public StatusBar(Context context) {
        this(context, null);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        // The height spec is ignored, so layout_height has no effect.
        setMeasuredDimension(measureSize(widthMeasureSpec, 0), statusBarHeight);
    }

    /**
     * With a default of 0: an EXACTLY spec of 1080 returns 1080, AT_MOST returns min(spec, 0) = 0,
     * and UNSPECIFIED returns 0. A wrap_content width therefore collapses to zero.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                return defaultSize;
            case MeasureSpec.AT_MOST:
                return Math.min(specSize, defaultSize);
            case MeasureSpec.EXACTLY:
                return specSize;
        }
        return 0;
    }
}
