/*
 * Detects whether a soft navigation bar is present and reads its height from the system's internal
 * dimension resource through reflection. getNavigationBarHeight uses that detection to return 0
 * when no bar is shown.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Field;

public class NavigationBarUtil {
    /**
     * 是否有底部导航条,低版本根据是否有物理按键判断
     */
    public static boolean isNavigationBarShow(Activity activity) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            // getSize excludes system decorations while getRealSize does not, so a height
            // difference implies a bar, for example a real height of 2340 against a usable 2214
            // px.
            result = realSize.y != size.y;
        } else {
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Before API 17, a device with a hardware menu or back key is assumed to have no soft
            // bar.
            if (menu || back) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取底部导航条高度
     */
    public static int getNavigationBarHeight(Activity activity) {
        int result = 0;
        if (isNavigationBarShow(activity)) {
            result = getSizeByReflection(activity, "navigation_bar_height");
        }
        return result;
    }

    /**
     * 反射获取导航条高度
     */
    private static int getSizeByReflection(Activity activity, String key) {
        int size = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField(key);
            // The static field holds the resource id for the given key, which is then resolved to
            // pixels using this activity's resources.
            int x = Integer.parseInt(field.get(obj).toString());
            size = activity.getResources().getDimensionPixelSize(x);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        // Returns -1 if any reflective step fails.
        return size;
    }

}
