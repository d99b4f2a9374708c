/*
 * A no-op RecentContactsCallback: load, unread and click notifications are ignored, and both
 * digest methods return null. Callers subclass it and override only the hooks they use.
 */
package com.galrafen.you.imkit.recent;

import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SimpleRecentContactsCallback implements RecentContactsCallback {
    @Override
    public void onRecentContactsLoaded() {

    }

    @Override
    public void onUnreadCountChange(int unreadCount) {

    }

    @Override
    public void onItemClick(RecentContact recent) {

    }

    @Override
    public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
        return null;
    }

    @Override
    public String getDigestOfTipMsg(RecentContact recent) {
        return null;
    }
}
