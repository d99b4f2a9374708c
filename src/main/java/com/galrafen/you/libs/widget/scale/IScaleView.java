/*
 * Contract for a scroll container whose header view stretches when pulled past its start.
 * Overloads pick the view, an optional height cap and whether width scales too, while the queries
 * and reset let the stretch logic cooperate with scrolling.
 */
package com.galrafen.you.libs.widget.scale;

import android.view.View;

public interface IScaleView{

    /**
     * 设置需要需要拉伸的view
     * @param zoomView
     */
    void setZoomView(View zoomView);

    /**
     * 设置需要需要拉伸的view,并设置需要滚动的最大高度
     * @param zoomView
     * @param maxHeight
     */
    void setZoomView(View zoomView, int maxHeight);

    void setZoomView(View zoomView, boolean changeWidth);

    void setZoomView(View zoomView, int maxHeight, boolean changeWidth);

    /**
     * 当前布局是否还能向开始方向滚动（即头部不在绝对开始的位置）
     */
    boolean canScrollStart();

    /**
     * 是否正在拉伸中
     */
    boolean inZoom();

    /**
     * 重置
     */
    void reset();
}
