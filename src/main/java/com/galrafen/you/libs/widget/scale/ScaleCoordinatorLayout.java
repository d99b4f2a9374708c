/*
 * Adds a pull-to-stretch header to a CoordinatorLayout, forwarding each touch to a ScaleHelper
 * before the layout's own dispatch. Whether the content is at its start is judged from the first
 * AppBarLayout child's offset, tracked by a listener registered once inflation ends, rather than
 * from this layout's own scroll position.
 */
package com.galrafen.you.libs.widget.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class ScaleCoordinatorLayout extends CoordinatorLayout implements IScaleView{

    /**
     * Starts true, so with no AppBarLayout child canScrollStart stays false and never blocks
     * stretching.
     */
    private boolean isInAbsoluteStart = true;
    private ScaleHelper helper;
    public ScaleCoordinatorLayout(Context context) {
        this(context, null);
    }

    public ScaleCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new ScaleHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only after inflation, so the search runs here, and the break means only
        // the first AppBarLayout is watched.
        for (int i = 0; i < getChildCount(); i++) {
            if(getChildAt(i) instanceof AppBarLayout){
                ((AppBarLayout)getChildAt(i)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> isInAbsoluteStart = verticalOffset == 0);
                break;
            }
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        helper.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setZoomView(View zoomView) {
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
        // An offset of 0 means the app bar is fully expanded; any other offset counts as scrolled
        // away from the start.
        return !isInAbsoluteStart;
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
