// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

import android.app.Activity;

/**
 * Status-bar notification settings (plain fields, so the app can store the object as JSON).
 */
public class StatusBarNotificationConfig {

    /** 点击通知需要跳转到的界面 */
    public Class<? extends Activity> notificationEntrance;

    public int notificationSmallIconId;

    public int notificationColor;

    /** 提示音 uri */
    public String notificationSound;

    public boolean notificationFolded = true;

    public NotificationFoldStyle notificationFoldStyle = NotificationFoldStyle.ALL;

    /** 免打扰模式下是否提醒 */
    public boolean downTimeEnableNotification = true;

    public int ledARGB = -1;

    public int ledOnMs = -1;

    public int ledOffMs = -1;

    public boolean showBadge = true;
}
