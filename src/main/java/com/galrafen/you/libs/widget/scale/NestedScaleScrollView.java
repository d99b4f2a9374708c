/*
 * Adds a pull-to-stretch header to a nested scroll view by routing every touch event to a
 * ScaleHelper, created in the constructor, before normal scrolling handles it. The helper asks
 * back through canScrollStart whether the content sits at its top, and calls reset when the header
 * returns to its measured size.
 */
package com.galrafen.you.libs.widget.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class NestedScaleScrollView extends NestedScrollView implements IScaleView{

    private ScaleHelper helper;

    public NestedScaleScrollView(Context context) {
        this(context, null);
    }

    public NestedScaleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ScaleHelper(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The helper sees each event first but never consumes it, so stretching and ordinary
        // scrolling run from the same gesture.
        helper.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setZoomView(View zoomView) {
        // Only replaces the view; the height cap and width flag keep whatever the helper last
        // held, initially no cap and width scaling on.
        helper.setZoomView(zoomView);
    }

    @Override
    public void setZoomView(View zoomView, int maxHeight) {
        helper.setZoomView(zoomView);
        helper.setMaxHeight(maxHeight);
    }

    @Override
    public void setZoomView(View zoomView, boolean changeWidth) {
        helper.setZoomView(zoomView);
        helper.setChangeWidth(changeWidth);
    }

    @Override
    public void setZoomView(View zoomView, int maxHeight, boolean changeWidth) {
        helper.setZoomView(zoomView);
        helper.setMaxHeight(maxHeight);
        helper.setChangeWidth(changeWidth);
    }

    @Override
    public boolean canScrollStart() {
        // Direction -1 is upward, so this is true while the content is scrolled below its top,
        // which blocks a new stretch.
        return canScrollVertically(-1);
    }

    @Override
    public boolean inZoom() {
        return helper.inZoom();
    }

    @Override
    public void reset() {
        scrollTo(0, 0);
    }
}
