/*
 * Keeps one process-wide helper that stores the application context and a debug flag from preInit,
 * reads the install channel from manifest meta-data, builds a device identifier and a Wi-Fi
 * hardware address, and turns events and sign-in or sign-out into log lines. The event methods
 * write only once init has run and the debug flag is on. getUmengChannel reads the context stored
 * by preInit, so preInit has to be called first.
 */
package com.galrafen.you.umeng;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 统计封装：渠道、设备标识、事件、账号登录登出。
 * No analytics SDK is bundled, so nothing is sent anywhere: events and sign-in/out are only written
 * to the log in debug builds, after init() (the user has agreed to the privacy policy).
 */
public class UmengKit {

    private static final String TAG = "UmengKit";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_MAC = "02:00:00:00:00:00";

    private static UmengKit instance;

    public static UmengKit get() {
        // The instance is created on first call, with the lock taken only while none exists yet.
        if (instance == null) {
            synchronized (UmengKit.class) {
                if (instance == null) {
                    instance = new UmengKit();
                }
            }
        }
        return instance;
    }

    private Context context;
    private boolean isDebug;
    private boolean inited = false;
    private String channel;
    private String deviceId;

    private UmengKit() {
    }

    /**
     * 预初始化（应用启动时，用户同意隐私协议前）
     */
    public void preInit(Context context, boolean isDebug) {
        // The application context is kept instead of the one passed, so no short-lived Activity is
        // held.
        this.context = context.getApplicationContext();
        this.isDebug = isDebug;
    }

    /**
     * 正式初始化（用户同意隐私协议后），之后的事件才记录
     */
    public void init() {
        inited = true;
    }

    /**
     * 渠道：清单 meta-data UMENG_CHANNEL 的值，没有时为 ""
     */
    public String getUmengChannel() {
        if (channel == null) {
            // channel is set to "" before the lookup, so a missing or failed lookup is cached too
            // and not retried.
            channel = "";
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    Object value = info.metaData.get(CHANNEL_KEY);
                    if (value != null) {
                        // toString also covers meta-data values that the manifest parses as
                        // numbers rather than strings.
                        channel = value.toString();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return channel;
    }

    /**
     * 设备标识：ANDROID_ID；取不到时生成一个 UUID 并保存，之后一直使用它
     */
    public String getDeviceIdForGeneral(Context context) {
        // Uses the context passed in, not the one from preInit; the first result is cached for the
        // process.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
            id = sp.getString("device_id", null);
            if (TextUtils.isEmpty(id)) {
                // The fallback is 32 hex characters, a random UUID without dashes, saved in
                // preferences named by TAG so it survives restarts.
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }

    /**
     * wlan0 的 MAC 地址；系统不给出时（Android 6.0 起的常态）为 02:00:00:00:00:00
     */
    public String getMac(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any letter case, is read; an empty address
                // ends the search.
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] address = ni.getHardwareAddress();
                if (address == null || address.length == 0) {
                    break;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : address) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x prints each byte as two lowercase hex digits, treating negative bytes
                    // as unsigned, so -1 becomes ff.
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        return DEFAULT_MAC;
    }

    /**
     * 计数事件
     */
    public void onEvent(String eventId) {
        log("event " + eventId);
    }

    /**
     * 带一个属性的事件
     */
    public void onEvent(String eventId, String key, String value) {
        log("event " + eventId + " {" + key + "=" + value + "}");
    }

    /**
     * 账号登录
     */
    public void onProfileSignIn(String account) {
        log("sign in " + account);
    }

    /**
     * 账号登出
     */
    public void onProfileSignOff() {
        log("sign off");
    }

    private void log(String msg) {
        // Nothing is written before init or when the debug flag is off.
        if (inited && isDebug) {
            Log.d(TAG, msg);
        }
    }
}
