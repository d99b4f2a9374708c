/*
 * Pull-to-refresh header for SmartRefreshLayout made of one centered ProgressView inside a
 * FrameLayout padded above and below. While the user drags, the view fades in with the pull
 * fraction. When the refresh animation starts it becomes fully opaque and plays, onFinish cancels
 * it, and it is reset once the layout is idle again.
 */
package com.galrafen.you.libs.widget.list.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galrafen.you.libs.R;
import com.galrafen.you.libs.custom.dialog.ProgressView;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 下拉刷新头部：居中的加载动画（sy_loading），刷新时播放
 */
public class YNHeader extends FrameLayout implements RefreshHeader {
    /**
     * The only child, created in the constructor; every refresh callback that reacts to progress
     * acts on this view.
     */
    private final ProgressView mProgressView;

    public YNHeader(Context context) {
        this(context, null);
    }

    public YNHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = getResources().getDimensionPixelOffset(R.dimen.x24);
        setPadding(0, padding, 0, padding);
        mProgressView = new ProgressView(context);
        int size = getResources().getDimensionPixelOffset(R.dimen.x88);
        addView(mProgressView, new LayoutParams(size, size, Gravity.CENTER));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content instead of staying fixed
        // behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // Moves the layout makes by itself, such as the rebound after release, leave the alpha as
        // it is.
        if (isDragging) {
            // 下拉时随拉动距离逐渐显示
            float alpha = Math.min(1f, percent);
            mProgressView.setAlpha(alpha);
        }
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        // Forces full opacity in case the drag never reached percent 1 or the refresh started
        // without a drag.
        mProgressView.setAlpha(1f);
        mProgressView.play();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.cancel();
        // The returned value is the delay in milliseconds before the layout closes the header, so
        // 0 closes it right away.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Reset waits for None, the idle state after the header has closed, while onFinish only
        // cancels.
        if (newState == RefreshState.None) {
            mProgressView.reset();
        }
    }
}
