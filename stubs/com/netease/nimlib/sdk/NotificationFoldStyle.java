// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

/**
 * How status-bar notifications are folded.
 */
public enum NotificationFoldStyle {
    /** 所有消息折叠为一条通知 */
    ALL
}
