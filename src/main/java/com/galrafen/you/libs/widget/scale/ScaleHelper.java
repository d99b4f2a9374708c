/*
 * Drives the stretch for an IScaleView host: it stores the zoom view's first positive measured
 * size, grows the view's layout height by a fraction of a downward drag once the host is at its
 * start, and on release animates the extra height back to zero. The host supplies canScrollStart
 * and reset.
 */
package com.galrafen.you.libs.widget.scale;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

class ScaleHelper {

    private float firstX;
    private float firstY;
    /**
     * ZoomView拉伸的比例
     */
    private float mScrollRate = 0.3F;
    private float mReplyRate = 0.3F;

    private View mZoomView;

    private int mZoomViewWidth;
    private int mZoomViewHeight;

    private IScaleView scaleView;

    private boolean isScrolling;

    /**
     * A value of 0 or less disables the cap.
     */
    private int maxHeight = -1;

    private boolean changeWidth = true;

    public ScaleHelper(IScaleView scaleView) {
        this.scaleView = scaleView;
    }

    public void setZoomView(View zoomView) {
        mZoomView = zoomView;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setChangeWidth(boolean changeWidth) {
        this.changeWidth = changeWidth;
    }

    public void dispatchTouchEvent(MotionEvent ev){
        if (mZoomView == null) {
            return;
        }
        // Measured lazily because the view may not be laid out yet; retried on every event until a
        // positive height is seen.
        if(mZoomViewHeight <= 0) {
            mZoomViewWidth = mZoomView.getMeasuredWidth();
            mZoomViewHeight = mZoomView.getMeasuredHeight();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = ev.getX();
                firstY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Mostly horizontal drags are left alone.
                if(Math.abs(ev.getY()-firstY) < Math.abs(ev.getX() - firstX)){
                    break;
                }
                if(!isScrolling){
                    // When a stretch begins, the anchor moves to the current point, so growth
                    // counts from where the content reached its top rather than from ACTION_DOWN.
                    if(scaleView.canScrollStart()) return;
                    firstX = ev.getX();
                    firstY = ev.getY();
                }
                // Example: dragging 100 px down gives 30 px of extra height; upward drags give
                // negative values and are ignored.
                int scrollY = (int) ((ev.getY() - firstY) * mScrollRate);
                if(scrollY >= 0) {
                    isScrolling = true;
                    setOverEffect(scrollY);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The rebound runs on release, even if the last move went upward (negative scrollY).
                isScrolling = false;
                replyImage();
                break;
        }
    }

    /**
     * 弹性+拉伸滑动效果
     * @param move MotionEvent.ACTION_MOVE事件中move为正数，
     *             MotionEvent.ACTION_UP事件中move为replyImage()中ValueAnimator的回弹值
     */
    private void setOverEffect(float move) {
        if(mZoomViewHeight <= 0) return;
        int newHeight = (int) (mZoomViewHeight + move);
        // A move past the cap is skipped, not clamped, so the height stays at its last accepted
        // value.
        if(maxHeight > 0 && newHeight > maxHeight) return;
        ViewGroup.LayoutParams lp = mZoomView.getLayoutParams();
        if(lp.height == newHeight) return;
        lp.height = newHeight;
        if(changeWidth){
            // Keeps the aspect ratio: a 400x200 view stretched to 260 tall becomes 520 wide.
            lp.width = (int) ((1.0f * mZoomViewWidth / mZoomViewHeight) * lp.height);
        }
        mZoomView.setLayoutParams(lp);
        // Reached at the end of the rebound, which snaps the host's scroll back to the origin.
        if(lp.height == mZoomViewHeight){
            scaleView.reset();
        }
    }

    /**
     * 弹性动画
     */
    private void replyImage() {
        // Duration is 0.3 ms per pixel, so 200 px of extra height rebounds in 60 ms.
        float replyDistance = mZoomView.getMeasuredHeight() - mZoomViewHeight;

        ValueAnimator anim = ValueAnimator.ofFloat(replyDistance, 0.0F)
                .setDuration((long) (replyDistance * mReplyRate));
        anim.addUpdateListener(animation -> setOverEffect((float) animation.getAnimatedValue()));
        anim.start();
    }

    public boolean inZoom(){
        return mZoomViewHeight < mZoomView.getMeasuredHeight();
    }
}
