/*
 * Makes the status bar transparent with window content laid out beneath it, and switches its icons
 * between dark and light. It also reads the status bar height from the platform's resources.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 透明状态栏（内容延伸到状态栏下方）及状态栏图标颜色
 */
public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * 状态栏高度（像素）
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name. getIdentifier returns 0
        // when no such resource exists, which yields a height of 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 浅色模式：透明状态栏 + 深色图标，用于浅色背景
     */
    public static void setLightMode(Activity activity) {
        setMode(activity, true);
    }

    /**
     * 深色模式：透明状态栏 + 浅色图标，用于深色背景
     */
    public static void setDarkMode(Activity activity) {
        setMode(activity, false);
    }

    @SuppressWarnings("deprecation")
    private static void setMode(Activity activity, boolean light) {
        Window window = activity.getWindow();
        // The translucent flag would lay a semi-transparent system background over the bar.
        // Drawing system bar backgrounds must be on for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // Other flags already set (e.g. the navigation-bar ones) are kept.
        int flags = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light flag gives dark icons; clearing it in the other mode undoes an earlier
        // setLightMode call.
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
