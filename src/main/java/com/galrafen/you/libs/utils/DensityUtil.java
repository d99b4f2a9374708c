/*
 * Rescales an activity's display metrics in place so that the screen width spans 750
 * density-independent units, and later dp and sp conversions on these resources use the new
 * values.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtil {

    //适配基准宽度
    private static final float WIDTH = 750;

    /**
     * 设置密度
     */
    public static void setDensity(Activity activity) {

        // Example: 1080 px wide gives density 1.44 and densityDpi (int)(1.44*160) = 230.
        float tempTargetDensity = (activity.getResources().getDisplayMetrics().widthPixels / WIDTH);

        //设置调整后的density
        DisplayMetrics tempDisplayMetrics = activity.getResources().getDisplayMetrics();
        tempDisplayMetrics.density = tempTargetDensity;
        tempDisplayMetrics.densityDpi = (int) (tempTargetDensity * 160);
        tempDisplayMetrics.scaledDensity = tempTargetDensity;
    }
}
