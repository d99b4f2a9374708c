/*
 * Reports whether a package is installed by asking PackageManager for its application info, with
 * NameNotFoundException meaning absent.
 */
package com.galrafen.you.libs.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用检查
 */
public class PackageUtil {

    /**
     * 支付宝
     */
    public static final String ZF = "com.eg.android.AlipayGphone";
    /**
     * 微信
     */
    public static final String WX = "com.tencent.mm";

    private PackageUtil() {
    }

    /**
     * 指定包名的应用是否已安装
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data; only whether the lookup throws matters, and the
            // returned info is discarded.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
