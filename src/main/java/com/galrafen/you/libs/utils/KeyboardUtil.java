/*
 * Shows and hides the soft keyboard for an activity or view, turns off the keyboard on focus for
 * an EditText, hides it when a touch lands outside the focused EditText, and measures the keyboard
 * height from the window's visible frame. hideInputWhenTouchOtherView takes each touch event,
 * hit-tests with isTouchView and hides through showKeyboard(Activity, false). The onGlobalLayout
 * pair derives the keyboard height and can push a view up by its bottom margin.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class KeyboardUtil {

    /**
     * 打开或关闭软键盘
     */
    public static void showKeyboard(Activity context, boolean show) {
        // Null or destroyed activities are ignored.
        if (context != null && !context.isDestroyed()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show) {
                if (context.getCurrentFocus() == null) {
                    // With no focused view, the keyboard is toggled with SHOW_FORCED instead of
                    // being shown for a view.
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                } else {
                    imm.showSoftInput(context.getCurrentFocus(), 0);
                }
            } else {
                // Hiding needs the focused view's window token; without focus nothing happens.
                if (context.getCurrentFocus() != null) {
                    IBinder binder = context.getCurrentFocus().getWindowToken();
                    imm.hideSoftInputFromWindow(binder, 0);
                }
            }
        }
    }

    /**
     * 显示键盘 -- 获取焦点
     */
    public static void showKeyboard(View view, boolean show) {
		if(view==null)return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, 0);
        } else {
            IBinder binder = view.getWindowToken();
            // HIDE_NOT_ALWAYS leaves in place a keyboard that was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置获取焦点时是否弹出软键盘
     */
    public static void noKeyboard(Window window, EditText view, boolean enable) {
        // The window's soft input state is set to always hidden whatever enable is; enable only
        // decides whether focusing this EditText shows the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Method method;
        try {
            // setShowSoftInputOnFocus is looked up by reflection; any failure is printed and the
            // EditText keeps its current behaviour.
            method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(view, enable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void hideInputWhenTouchOtherView(Activity activity, MotionEvent event, View... filterViews) {
        // Only ACTION_DOWN is handled; a touch inside any filter view leaves the keyboard alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (filterViews != null && filterViews.length > 0) {
                for (int i = 0; i < filterViews.length; i++) {
                    if (isTouchView(filterViews[i], event)) {
                        return;
                    }
                }
            }
            if (isShouldHideInput(activity.getCurrentFocus(), event)) {
                showKeyboard(activity, false);
            }
        }
    }

    public static final boolean isTouchView(View view, MotionEvent event) {
        if (view != null && event != null) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + view.getHeight(),
                    right = left + view.getWidth();
            // Bounds are exclusive: a view at left 10 with width 100 counts x only for 10 < x <
            // 110.
            if (event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom) {
                return true;
            }
        }
        return false;
    }

    private static final boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText makes the keyboard eligible to be hidden.
        if (v != null && v instanceof EditText) {
            return !isTouchView(v, event);
        }
        return false;
    }

    public static int onGlobalLayout(Window window, View view, int margin){
        int keyboardHeight = onGlobalLayout(window);
        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int custom = 0;
        if (keyboardHeight > 0) {
            custom = margin + keyboardHeight;
        }
        // The margin is set only when it changes, so repeated layout callbacks do not request a
        // layout again with the same value.
        if (params.bottomMargin != custom) {
            params.bottomMargin = custom;
            view.setLayoutParams(params);
        }
        return keyboardHeight;
    }

    public static int onGlobalLayout(Window window){
        //判断window中顶部视图（即DecorView）的可视区域高度
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        //获取Window窗口的高度
        int windowHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;
        //计算被键盘遮罩部分的高度
        int keyboardHeight = Math.abs(windowHeight - rect.bottom);
        int result;
        // Example: heightPixels 2340 and visible bottom 1500 give 840, above 150, so the result is
        // 840 plus rect.top; a difference of 150 or less returns 0.
        if (keyboardHeight > 150){
            //获得键盘高度后，需要加上状态栏的高度
            result = keyboardHeight + rect.top;
        } else {
            result = 0;
        }
        return result;
    }
}
