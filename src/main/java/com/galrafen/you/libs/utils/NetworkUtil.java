/*
 * Classifies the active network into a short label using the deprecated NetworkInfo API. It checks
 * for no connection first, then Wi-Fi, then any non-mobile transport; for mobile it maps the radio
 * subtype to a generation.
 */
package com.galrafen.you.libs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkUtil {

    /**
     * 无网络。Callers compare with this exact literal by reference, so it is always returned as is.
     */
    public static final String NETWORK_DISCONNECT = "network disconnect";

    private NetworkUtil() {
    }

    /**
     * @return "wifi"、"2g"、"3g"、"4g"、"5g"、"mobile"（其他移动网络）、"other"，无网络时为 "network disconnect"
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is active but not yet connected, such as one still connecting, also
        // reports the disconnect constant.
        if (info == null || !info.isConnected()) {
            return NETWORK_DISCONNECT;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Transports other than Wi-Fi and mobile, such as Ethernet, end here as "other".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "other";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            // Subtypes outside the listed groups, including unknown ones, fall back to the generic
            // "mobile" label.
            default:
                return "mobile";
        }
    }
}
