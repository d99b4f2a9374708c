/*
 * Carries the recent contacts list by reference in a public field; the list is not copied.
 */
package com.galrafen.you.imkit.recent.event;

import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * 新消息事件
 */
public class NewMessageEvent {
    public List<RecentContact> newContacts;

    public NewMessageEvent(List<RecentContact> newContacts) {
        this.newContacts = newContacts;
    }
}
