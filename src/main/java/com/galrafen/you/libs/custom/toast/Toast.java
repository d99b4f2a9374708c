package com.galrafen.you.libs.custom.toast;

import android.app.Activity;
import android.view.Gravity;

/**
 * 居中显示的提示。A new toast replaces the one still showing instead of queueing behind it. The
 * application context is used, so the toast outlives an activity that finishes right after.
 */
public class Toast {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    private static android.widget.Toast current;

    private final android.widget.Toast toast;

    private Toast(android.widget.Toast toast) {
        this.toast = toast;
    }

    /**
     * @param duration 0 短，1 长
     */
    public static Toast makeText(Activity activity, String msg, int duration) {
        android.widget.Toast toast = android.widget.Toast.makeText(activity.getApplicationContext(), msg,
                duration == LENGTH_LONG ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return new Toast(toast);
    }

    public void show() {
        if (current != null) {
            current.cancel();
        }
        current = toast;
        toast.show();
    }
}
