/*
 * Horizontal gallery list that snaps the item nearest the centre into place and shrinks and fades
 * items as they move away from it. setAdapter installs the layout manager and snap helper,
 * getCurrent asks the snap helper which item is centred, and drawChild sets each child's scale and
 * alpha just before it is drawn.
 */
package com.galrafen.you.libs.widget.list.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 画廊列表布局
 */

public class GalleryRecyclerView extends RecyclerView {

    private GalleryLayoutManager layoutManager;
    private LinearSnapHelper snapHelper;
    /**
     * Smallest scale, reached when a child is fully off-screen on either side; mSelectedAlpha is
     * how much alpha a child loses at a distance of one rCenter from the centred position.
     */
    private float mSelectedScale = 0.86f;
    private float mSelectedAlpha = 0.4f;

    public GalleryRecyclerView(Context context) {
        this(context, null);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every call replaces the layout manager, so one set before setAdapter is overwritten.
        layoutManager = new GalleryLayoutManager(getContext());
        setLayoutManager(layoutManager);
        // The old helper is detached first because attaching a LinearSnapHelper fails while
        // another fling listener is already set on the list.
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
        super.setAdapter(adapter);
    }

    /**
     * 获取当前选中的position，没有时返回-1
     */
    public int getCurrent() {
        if (snapHelper != null && layoutManager != null) {
            // findSnapView gives the child closest to the centre, or null when there is none.
            View view = snapHelper.findSnapView(layoutManager);
            if (view != null) {
                return layoutManager.getPosition(view);
            }
        }
        return -1;
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        /**
         * 所以View在滑动过程中的x坐标分为两部分，在中心点左边部分，以中心点作为最大缩放比例，以左边View的左边缘作为最小缩放比例；
         * 同理，在中心点右边部分，以中心点作为最大缩放比例，以右边View的右边缘作为最小缩放比例；
         * 这下子就可以知道现在的View在什么范围内，就知道它的缩放比例应该是在最大和最小值之间了
         */
        //填充变换
        final int cWidth = child.getWidth() - child.getPaddingLeft() - child.getPaddingRight();
        final int cHeight = child.getHeight() - child.getPaddingTop() - child.getPaddingBottom();
        final int rWidth = this.getWidth();
        if (rWidth <= child.getWidth()) {
            //RecyclerView 宽度不大于itemView宽度 直接返回 不做缩放
            return super.drawChild(canvas, child, drawingTime);
        }
        float result;
        // rCenter is the left position a centred child would have: with a 1000 px list and a 400
        // px child it is 300.
        final float rCenter = (rWidth - cWidth) / 2;
        final int cLeft = child.getLeft();
        float sp = 1.0f - mSelectedAlpha * (Math.abs(cLeft - rCenter) / rCenter);
        if (cLeft <= (rWidth - cWidth) / 2) {
            // Trace with rWidth 1000 and cWidth 400: a child at left 300 gets scale 0.86 + 0.14 *
            // 2 * 700 / 1400 = 1.0 and alpha 1; at left -100 or 700 it gets scale 0.92 and alpha 1
            // - 0.4 * 400 / 300, about 0.47.
            result = mSelectedScale + (1 - mSelectedScale) * 2 * (cLeft + cWidth) / (rWidth + cWidth);
        } else {
            result = mSelectedScale + (1 - mSelectedScale) * 2 * (rWidth - cLeft) / (rWidth + cWidth);
        }
        child.setPivotX(cWidth / 2);
        child.setPivotY(cHeight / 2);
        child.setScaleX(result);
        child.setScaleY(result);
        child.setAlpha(sp);
        return super.drawChild(canvas, child, drawingTime);
    }
}
