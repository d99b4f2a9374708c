// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.standin;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

/**
 * A recent contact. NimCore keeps one per conversation and hands out copies.
 */
public class RecentContactImpl implements RecentContact {

    String contactId;
    SessionTypeEnum sessionType;
    String fromAccount;
    String fromNick;
    String content;
    long time;
    MsgAttachment attachment;
    MsgTypeEnum msgType = MsgTypeEnum.text;
    MsgStatusEnum msgStatus = MsgStatusEnum.success;
    String recentMessageId;
    int unreadCount;
    long tag;
    Map<String, Object> extension;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    RecentContactImpl copy() {
        RecentContactImpl c = new RecentContactImpl(contactId, sessionType);
        c.fromAccount = fromAccount;
        c.fromNick = fromNick;
        c.content = content;
        c.time = time;
        c.attachment = attachment;
        c.msgType = msgType;
        c.msgStatus = msgStatus;
        c.recentMessageId = recentMessageId;
        c.unreadCount = unreadCount;
        c.tag = tag;
        c.extension = extension == null ? null : new HashMap<>(extension);
        return c;
    }

    /** Takes message as the last message. */
    void setLast(IMMessage message) {
        fromAccount = message.getFromAccount();
        content = message.getContent();
        time = message.getTime();
        attachment = message.getAttachment();
        msgType = message.getMsgType();
        msgStatus = message.getStatus();
        recentMessageId = message.getUuid();
    }

    /** No message left in the conversation. */
    void clearLast() {
        content = "";
        attachment = null;
        msgType = MsgTypeEnum.text;
        msgStatus = MsgStatusEnum.success;
        recentMessageId = "";
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getRecentMessageId() {
        return recentMessageId;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatus) {
        this.msgStatus = msgStatus;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public long getTag() {
        return tag;
    }

    @Override
    public void setTag(long tag) {
        this.tag = tag;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    @Override
    public boolean setLastMsg(IMMessage message) {
        if (message == null) {
            return false;
        }
        setLast(message);
        return true;
    }
}
