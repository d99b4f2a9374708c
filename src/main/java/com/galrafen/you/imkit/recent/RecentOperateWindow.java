/*
 * Shows a small popup with one delete item for a long-pressed conversation row and places it at
 * the touch point, kept inside the row's parent. The constructor inflates and measures the item
 * once, so show() can clamp the position before the popup has laid out. The caller supplies the
 * delete click listener and can dismiss the popup, query it or listen for dismissal through this
 * wrapper.
 */
package com.galrafen.you.imkit.recent;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.galrafen.you.libs.utils.ButtonClickUtil;

/**
 * 长按会话的operation popwindow
 */
public class RecentOperateWindow {

    /**
     * The natural content size from an unspecified measure, used only for clamping in show.
     */
    private int mWidth;
    private int mHeight;
    private PopupWindow mWindow;

    public RecentOperateWindow(Context context, View.OnClickListener deleteListener) {
        TextView tvDelete = (TextView) LayoutInflater.from(context).inflate(R.layout.sy_layout_menu, null);
        tvDelete.setText("删除该聊天");

        tvDelete.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mWidth = tvDelete.getMeasuredWidth();
        mHeight = tvDelete.getMeasuredHeight();

        // Created non-focusable; show turns on focus and outside touch every time it runs.
        mWindow = new PopupWindow(tvDelete, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mWindow.setClippingEnabled(true);
        ButtonClickUtil.setAlphaChange(tvDelete);

        tvDelete.setOnClickListener(deleteListener);
    }

    public void show(View view, MotionEvent event) {
        // 获取需要在其上方显示的控件的位置信息
        int x = (int) event.getRawX();
        // Example: raw x 1000, item width 200, view width 1080 gives 1200 > 1080, so x becomes
        // 1080 - 200 - 10 = 870.
        if(x + mWidth > view.getMeasuredWidth()){
            x = view.getMeasuredWidth() - mWidth - 10;
        }
        int y = (int) event.getRawY();
        int[] location = new int[2];
        int maxHeight;
        // The lower bound is the parent's bottom edge in window coordinates, or the view's own
        // bottom edge when it has no parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent == null) {
            view.getLocationInWindow(location);
            maxHeight = view.getMeasuredHeight() + location[1];
        } else {
            parent.getLocationInWindow(location);
            maxHeight = parent.getMeasuredHeight() + location[1];
        }

        // Example: parent top 300 and height 1500 give maxHeight 1800, and a touch at y 1750 with
        // item height 120 moves to 1670.
        if (y + mHeight > maxHeight) {
            y = maxHeight - mHeight - 10;
        }
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // The background is set together with outside-touchable so that a tap outside the popup
        // closes it.
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, x, y);
    }

    /**
     * 隐藏
     */
    public void dismiss() {
        mWindow.dismiss();
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener dismissListener) {
        mWindow.setOnDismissListener(dismissListener);
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }
}
