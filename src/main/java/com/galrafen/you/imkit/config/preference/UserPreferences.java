/*
 * Turns a StatusBarNotificationConfig into a flat JSON object stored under one key in the shared
 * preferences from Preferences.getSharedPreferences, and reads it back. That call needs
 * DemoCache's context to be set first. The read side and the write side list the same keys, so a
 * field added to one must be added to the other.
 */
package com.galrafen.you.imkit.config.preference;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NotificationFoldStyle;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * The user's saved notification settings, kept as JSON next to the IM login data. The entrance
 * activity is not saved: the caller always takes it from the fresh defaults.
 */
public class UserPreferences {

    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

    /**
     * null when nothing has been saved yet, or the saved text can't be read.
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        // The default is null, not "", so TextUtils.isEmpty catches both a missing value and an
        // empty one.
        String json = Preferences.getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = JSON.parseObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            // getIntValue and getBooleanValue give 0 and false for absent keys, so a save that
            // lacks a field still loads.
            config.notificationSmallIconId = object.getIntValue("notificationSmallIconId");
            config.notificationColor = object.getIntValue("notificationColor");
            config.notificationSound = object.getString("notificationSound");
            config.notificationFolded = object.getBooleanValue("notificationFolded");
            // The style is set only when the key is present, and the config keeps its own default
            // otherwise. An unknown name makes valueOf throw, and the whole read returns null.
            if (object.containsKey("notificationFoldStyle")) {
                config.notificationFoldStyle = NotificationFoldStyle.valueOf(object.getString("notificationFoldStyle"));
            }
            config.downTimeEnableNotification = object.getBooleanValue("downTimeEnableNotification");
            config.ledARGB = object.getIntValue("ledARGB");
            config.ledOnMs = object.getIntValue("ledOnMs");
            config.ledOffMs = object.getIntValue("ledOffMs");
            config.showBadge = object.getBooleanValue("showBadge");
            return config;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * config must be non-null, because its fields are read directly.
     */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject object = new JSONObject();
        object.put("notificationSmallIconId", config.notificationSmallIconId);
        object.put("notificationColor", config.notificationColor);
        object.put("notificationSound", config.notificationSound);
        object.put("notificationFolded", config.notificationFolded);
        // A null style is left out, and getStatusConfig then keeps the default.
        if (config.notificationFoldStyle != null) {
            object.put("notificationFoldStyle", config.notificationFoldStyle.name());
        }
        object.put("downTimeEnableNotification", config.downTimeEnableNotification);
        object.put("ledARGB", config.ledARGB);
        object.put("ledOnMs", config.ledOnMs);
        object.put("ledOffMs", config.ledOffMs);
        object.put("showBadge", config.showBadge);
        // apply writes to disk in the background, but the in-memory value is visible at once.
        Preferences.getSharedPreferences().edit()
                .putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, object.toJSONString())
                .apply();
    }
}
