// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Per-message switches. Of these the stand-in uses enableUnreadCount (a received message with it
 * off does not raise the unread count).
 */
public class CustomMessageConfig implements Serializable {

    /** 是否存云端历史 */
    public boolean enableHistory = true;

    /** 是否漫游 */
    public boolean enableRoaming = true;

    /** 是否同步到自己的其他端 */
    public boolean enableSelfSync = true;

    /** 是否计入未读数 */
    public boolean enableUnreadCount = true;
}
