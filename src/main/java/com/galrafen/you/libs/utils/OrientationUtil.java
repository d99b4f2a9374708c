/*
 * Locks an activity to portrait, but only while its window has the fullscreen flag set; other
 * windows keep whatever orientation they requested.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

public class OrientationUtil {
    public static void setPortrait(Activity activity) {
        int mask = activity.getWindow().getAttributes().flags;
        if ((mask & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN)
            return;
        int requestedOrientation = activity.getRequestedOrientation();
        // The check skips setting an orientation that is already portrait.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
