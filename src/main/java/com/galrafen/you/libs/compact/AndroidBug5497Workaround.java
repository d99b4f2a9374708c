/*
 * Keeps a view's height equal to the bottom edge of the window's visible display frame. A static
 * assistActivity call builds an instance, and the layout listener it registers on the view's tree
 * observer keeps that instance reachable. On each global layout pass the listener measures that
 * bottom edge and, only when it changed, writes it into the view's layout params and requests a
 * layout.
 */
package com.galrafen.you.libs.compact;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AndroidBug5497Workaround {
    private View mChildOfContent;
    private int usableHeightPrevious;
    private ViewGroup.LayoutParams frameLayoutParams;
    private int bgColor = 0;

    public static void assistActivity (View content) {
        new AndroidBug5497Workaround(content);
    }

    public static void assistActivity (View content, int bgColor) {
        new AndroidBug5497Workaround(content, bgColor);
    }

    private AndroidBug5497Workaround(View content, int bgColor) {
        this.bgColor = bgColor;
        if (content == null) {
            return;
        }
        mChildOfContent = content;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    private AndroidBug5497Workaround(View content) {
        this(content, -1);
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first pass always applies. For example, a
        // visible bottom shrinking from 1920 to 1100 sets the height to 1100, and later passes
        // that still measure 1100 do nothing.
        if (usableHeightNow != usableHeightPrevious) {
            // 0 means leave the background alone. The one-argument constructor passes -1, which is
            // non-zero, so that form also recolours the root view on every change.
            if (bgColor != 0) {
                mChildOfContent.getRootView().setBackgroundColor(bgColor);
            }
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This returns the frame's bottom coordinate, not its height, so any area above the frame
        // counts toward the resulting view height.
        return r.bottom;
    }
}
