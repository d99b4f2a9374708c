/*
 * Provides a minimal P2P RecentContact for list entries with no real conversation behind them. It
 * carries only a contact id and a "sort" value in its extension map, and reports no content, zero
 * time and zero unread messages. RecentFragment keeps these in its fixed map, and its comparator
 * reads "sort" to put higher values first.
 */
package com.galrafen.you.imkit.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.galrafen.you.libs.utils.MapBuilder;

import java.util.Map;

class FixedItemContact implements RecentContact {
    private String contactId;

    private Map<String, Object> extension;

    public FixedItemContact(String contactId, long sort) {
        this.contactId = contactId;
        // The sort value is boxed as a Long under the key "sort". The comparator parses it back
        // through toString.
        this.extension = new MapBuilder<String, Object>().put("sort", sort).build();
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        // The contact id doubles as the sender, so a self-check on the sender compares this id
        // with the current user.
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return SessionTypeEnum.P2P;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public MsgAttachment getAttachment() {
        return null;
    }

    @Override
    public long getTag() {
        return 0;
    }

    /**
     * Tags are not stored, so getTag stays 0 and the super-like bit is never set on these entries.
     */
    @Override
    public void setTag(long l) {

    }

    @Override
    public String getFromNick() {
        return null;
    }

    @Override
    public boolean setLastMsg(IMMessage imMessage) {
        // Always returns false: the entry keeps no last message.
        return false;
    }

    @Override
    public int getUnreadCount() {
        // Zero means these entries add nothing to the unread total that RecentFragment sums.
        return 0;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return MsgTypeEnum.text;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return MsgStatusEnum.success;
    }

    /**
     * Status writes are ignored, so getMsgStatus keeps returning success.
     */
    @Override
    public void setMsgStatus(MsgStatusEnum msgStatusEnum) {

    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> map) {
        // Replaces the whole map, including the "sort" entry. A map without "sort" makes the
        // comparator treat this entry like a regular contact.
        extension = map;
    }

    @Override
    public String getRecentMessageId() {
        return null;
    }
}
