package com.galrafen.you.imkit;

import android.content.Context;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.galrafen.you.imkit.extras.IMKitOptions;

/**
 * Process-wide holder of the IM module's context, options and logged-in account. It is filled
 * before NIMClient.init in every process. clear() only drops the login state; the context and the
 * kit options stay, since they are still read after logout.
 */
public class DemoCache {

    private static Context context;

    private static IMKitOptions kitOptions;

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static void clear() {
        account = null;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static IMKitOptions getKitOptions() {
        return kitOptions;
    }

    public static void setKitOptions(IMKitOptions kitOptions) {
        DemoCache.kitOptions = kitOptions;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        DemoCache.notificationConfig = notificationConfig;
    }
}
