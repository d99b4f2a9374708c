/*
 * Static helpers that read dimensions, colors, strings, drawables and screen size through the
 * resources and window service of the top activity returned by ActivityUtil's KitOptions. Every
 * such lookup needs ActivityUtil.setOptions to have been called and getTopActivity to return an
 * activity, or a NullPointerException follows. The color overloads that take components do no
 * lookup and only pack ARGB bits.
 */
package com.galrafen.you.libs.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.WindowMetrics;

public class AndroidUtil {


    /**
     * 获取ToolBar尺寸
     */
    public static int getToolbarHeight() {
        // Example: a status bar of 63 px and an action bar of 147 px give 210 px.
        return getStatusBarHeight() + getActionBarHeight();
    }

    /**
     * 获取顶部栏Bar高度
     */
    public static int getActionBarHeight() {
        int actionBarHeight = 0;
        // Below API 14 the theme attribute is not read and 0 is returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Context context = ActivityUtil.getOptions().getTopActivity();
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            // Converts the theme's complex dimension value to whole pixels with the activity's
            // display metrics.
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * 获取尺寸
     */
    public static int getDimen(int id) {
        return ActivityUtil.getOptions().getTopActivity().getResources().getDimensionPixelOffset(id);
    }

    /**
     * 获取颜色选择器
     */
    public static ColorStateList getColorStateList(int id) {
        return ActivityUtil.getOptions().getTopActivity().getResources().getColorStateList(id);
    }

    /**
     * 获取颜色
     */
    public static int getColor(int id) {
        return ActivityUtil.getOptions().getTopActivity().getResources().getColor(id);
    }


    public static int getColor(String colorValue) {
        // Accepts forms such as #RRGGBB or #AARRGGBB; text it cannot parse throws
        // IllegalArgumentException.
        return Color.parseColor(colorValue);
    }

    /**
     * 获取资源字符串
     */
    public static String getString(int id) {
        return ActivityUtil.getOptions().getTopActivity().getResources().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return ActivityUtil.getOptions().getTopActivity().getResources().getString(id, formatArgs);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(ActivityUtil.getOptions().getTopActivity());
    }

    /**
     * 获取本地图片
     */
    public static Drawable getDrawable(int id) {
        return ActivityUtil.getOptions().getTopActivity().getResources().getDrawable(id);
    }


    /**
     * 获取设备的宽度
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) ActivityUtil.getOptions().getTopActivity().getSystemService(Context.WINDOW_SERVICE);
        int w;
        // From API 30 the size comes from the current window's bounds; older releases read the
        // default display.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            w = metrics.getBounds().width();
        } else {
            w = wm.getDefaultDisplay().getWidth();
        }
        return w;
    }

    /**
     * 获取设备的高度
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) ActivityUtil.getOptions().getTopActivity().getSystemService(Context.WINDOW_SERVICE);
        int h;
        if (Build.VERSION.SDK_INT >= 30) {
            WindowMetrics metrics = wm.getCurrentWindowMetrics();
            h = metrics.getBounds().height();
        } else {
            h = wm.getDefaultDisplay().getHeight();
        }
        return h;
    }

    public static int getColor(float alpha, float red, float green, float blue) {
        int r, g, b, a;
        // Each channel in 0..1 is scaled to 0..255 and rounded: alpha 0.5 gives 0.5*255+0.5 =
        // 128.0, so 128.
        a = (int) (alpha * 255.0f + 0.5f);
        r = (int) (red * 255.0f + 0.5f);
        g = (int) (green * 255.0f + 0.5f);
        b = (int) (blue * 255.0f + 0.5f);
        // Packs ARGB into one int with alpha in the top byte: a=255, r=0, g=128, b=0 yields
        // 0xFF008000.
        return (a << 24) | (r << 16) | (g << 8) | (b);
    }

    public static int getColor(int alpha, int red, int green, int blue) {
        // Components are shifted without masking, so each one is expected to lie in 0..255.
        return (alpha << 24) | (red << 16) | (green << 8) | (blue);
    }
}
