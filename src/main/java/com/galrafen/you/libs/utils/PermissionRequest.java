/*
 * Process-wide helper that checks Android runtime permissions and requests missing ones from a
 * platform Fragment, an AndroidX Fragment or an Activity. doRequest stores one pending Callback
 * and issues the request with a fixed code. The host must forward its onRequestPermissionsResult
 * to this instance, which decides granted or denied and then clears and invokes the callback. On
 * denial, unless the callback returns true, an alert opens on the top activity and further
 * requests are ignored until it is dismissed.
 */
package com.galrafen.you.libs.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galrafen.you.libs.custom.dialog.AlertDialog;

public class PermissionRequest {
    /**
     * onRequestPermissionsResult ignores results that carry any other request code.
     */
    private final int REQUEST_CODE_PERMISSION = 2423;
    public static final String PERMISSION_CAMERA_ONLY = Manifest.permission.CAMERA;
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_CAMERA_NO_AUDIO = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Only one pending callback is kept, so a second request made before the first result replaces
     * it.
     */
    private Callback callback;
    /**
     * Set while the denial alert is visible; doRequest drops every call meanwhile, without
     * invoking its callback.
     */
    private boolean isAlertShowing = false;

    private PermissionRequest() {
    }

    public boolean checkStorage(Context context) {
        return checkGroup(context, PERMISSION_STORAGE);
    }

    public boolean checkCamera(Context context) {
        return checkGroup(context, PERMISSION_CAMERA);
    }

    /**
     * Stops at the first missing permission; an empty array counts as granted.
     */
    public boolean checkGroup(Context context, String[] permissionGroup) {
        boolean result = true;
        for (String permission : permissionGroup) {
            if (!check(context, permission)) {
                result = false;
                break;
            }
        }
        return result;
    }

    public boolean check(Context context, String permission) {
        boolean result;
        // Below API 23 every check passes, so doRequest never reaches its request branches on
        // those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else {
            int permissionRequest = ContextCompat.checkSelfPermission(context, permission);
            result = permissionRequest == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    public void request(Fragment fragment, String[] permissions, Callback callback) {
        doRequest(fragment, permissions, callback);
    }

    public void request(androidx.fragment.app.Fragment fragment, String[] permissions, Callback callback) {
        doRequest(fragment, permissions, callback);
    }

    public void request(Activity activity, String[] permissions, Callback callback) {
        doRequest(activity, permissions, callback);
    }

    private void doRequest(Object object, String[] permissions, Callback callback) {
        if (isAlertShowing) return;
        // A host that yields no context is ignored, and its callback is never called.
        Context context = ContextUtil.getContext(object);
        if (context == null) return;
        this.callback = callback;
        boolean checkGroup = checkGroup(context, permissions);
        // When everything is already granted, the method answers true synchronously and clears the
        // stored callback so a later result cannot fire it.
        if (checkGroup) {
            this.callback = null;
            if (callback != null) callback.onPermissionResult(true);
            return;
        }
        if (object instanceof Fragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Fragment) object).requestPermissions(permissions, REQUEST_CODE_PERMISSION);
            }
        } else if (object instanceof androidx.fragment.app.Fragment) {
            ((androidx.fragment.app.Fragment) object).requestPermissions(permissions, REQUEST_CODE_PERMISSION);
        } else if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, permissions, REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 回调方法
     * <p>
     * 需要在重写回调方法内调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) return;
        // Clearing before invoking lets the callback start a new request without that request's
        // callback being wiped afterwards.
        Callback callback = this.callback;
        this.callback = null;
        boolean isAllow = grantResults.length > 0;
        // An empty grantResults array counts as denied.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isAllow = false;
                break;
            }
        }
        if (isAllow) {
            if (callback != null) callback.onPermissionResult(true);
        } else {
            try {
                // A callback returning true handles the denial itself; a false return or a missing
                // callback shows the default alert.
                if (callback == null || !callback.onPermissionResult(false)) {
                    isAlertShowing = true;
                    new AlertDialog.Builder(ActivityUtil.getOptions().getTopActivity())
                            .setContentMessage("您拒绝了必要的权限，请在同意后继续使用该功能（App其他功能不受影响）")
                            .setOnDismissListener(dialog -> isAlertShowing = false)
                            .setIsOnlyConfirm(true)
                            .build().show();
                }
            } catch (Exception e) {
                // If the alert cannot be built or shown, a toast shows the same message and
                // requests are unblocked.
                isAlertShowing = false;
                ToastUtil.show("您拒绝了必要的权限，请在同意后继续使用该功能（App其他功能不受影响）");
            }
        }
    }

    /**
     * The holder class creates the instance lazily on the first getInstance, made thread-safe by
     * class initialisation.
     */
    public static PermissionRequest getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Object readResolve() {
        return getInstance();
    }

    private static class SingletonHolder {
        private static PermissionRequest INSTANCE = new PermissionRequest();
    }

    public interface Callback {
        /**
         * The return value matters only for false results, where true suppresses the default
         * denial alert.
         */
        boolean onPermissionResult(boolean success);
    }
}
