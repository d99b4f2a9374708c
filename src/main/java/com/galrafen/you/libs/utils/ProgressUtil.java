/*
 * Keeps one shared progress dialog for the whole app. show binds it to an activity, either the
 * given one or the top one from ActivityUtil, and recreates it when the activity changes.
 * showLabel updates the text only while the dialog is visible, and dismiss hides it and drops the
 * reference. The public show overloads always make it non-cancelable.
 */
package com.galrafen.you.libs.utils;

import android.app.Activity;
import android.content.Context;

import com.galrafen.you.libs.base.BaseActivity;
import com.galrafen.you.libs.custom.dialog.ProgressDialog;

public class ProgressUtil {
    private static ProgressDialog progressDialog;

    public static void show() {
        show(false);
    }

    private static void show(boolean isCancelable) {
        show(ActivityUtil.getOptions().getTopActivity(), isCancelable);
    }

    public static void show(Activity activity) {
        show(activity, false);
    }

    private static void show(Activity activity, boolean isCancelable) {
        try {
            if (progressDialog == null) {
                progressDialog = newProgressDialog(activity);
            } else if (progressDialog.getContext() != activity) {
                ProgressUtil.dismiss();
                progressDialog = newProgressDialog(activity);
            }
            progressDialog.setCancelable(isCancelable);
            // For a destroyed activity the dialog is built but not shown; the next show reuses it
            // or rebuilds it.
            if (activity instanceof BaseActivity && ((BaseActivity) activity).isDestroyedCompatible()) return;
            if (activity.isDestroyed()) return;
            progressDialog.show();
        } catch (Exception ignore) {
        }
    }

    private static ProgressDialog newProgressDialog(Context context) {
        return new ProgressDialog(context);
    }

    public static void showLabel(String label) {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) {
            progressDialog.showLabel(label);
        }
    }

    public static void dismiss() {
        if (progressDialog == null) return;
        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // Dropping the reference forces the next show to build a new dialog.
                progressDialog = null;
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
