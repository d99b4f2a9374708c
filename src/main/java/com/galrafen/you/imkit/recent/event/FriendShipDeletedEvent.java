/*
 * Carries the affected RecentContact in a public field set at construction.
 */
package com.galrafen.you.imkit.recent.event;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 好友关系删除事件
 */
public class FriendShipDeletedEvent {
    public RecentContact contact;

    public FriendShipDeletedEvent(RecentContact contact) {
        this.contact = contact;
    }
}
