/*
 * Formats the width and height in pixels from the display metrics of the context's resources into
 * one "WxH" string.
 */
package com.galrafen.you.libs.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 设备信息
 */
public class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 屏幕分辨率，如 "1080x1920"（宽x高，像素）
     */
    public static String getDeviceDisplay(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
