/*
 * Holds one process-wide KitOptions that supplies the top activity and stack queries; AndroidUtil
 * reads it, so setOptions must run before those helpers are used.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityUtil {

    private static KitOptions options;

    public static KitOptions getOptions() {
        return options;
    }

    public static void setOptions(KitOptions options) {
        ActivityUtil.options = options;
    }

    public interface KitOptions{
        void finishAll(Class<? extends AppCompatActivity> clazz);

        Activity getTopActivity();

        boolean isInStack(Class<? extends AppCompatActivity> clazz);

        int size();
    }
}
