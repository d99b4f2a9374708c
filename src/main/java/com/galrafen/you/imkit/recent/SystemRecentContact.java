/*
 * An in-memory RecentContact for a system row that has no SDK message behind it. It reports a P2P
 * text conversation whose sender is the contact itself, with a success status and zero unread,
 * time and tag. Attachment and message id are null. Its only changeable state is the extension
 * map, which starts with the "system" flag and the "sort" value.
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

public class SystemRecentContact implements RecentContact {

    private String name;
    private String contactId;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private MsgTypeEnum msgType = MsgTypeEnum.text;
    private String content;
    private Map<String, Object> extension;

    /**
     * Ordering data is kept only under the "sort" key, because getTime always returns 0.
     */
    public SystemRecentContact(String contactId, String name, String content, long sort, boolean system) {
        this.name = name;
        this.contactId = contactId;
        this.content = content;
        extension = new MapBuilder<String, Object>()
                .put("system", system)
                .put("sort", sort)
                .build();
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    /**
     * Returns the contact id, so a sender check such as isSelf treats the contact as the sender of
     * its own row.
     */
    @Override
    public String getFromAccount() {
        return contactId;
    }

    @Override
    public String getFromNick() {
        return name;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    /**
     * Both this setter and setTag ignore their argument, so status stays success and the tag stays
     * 0.
     */
    @Override
    public void setMsgStatus(MsgStatusEnum status) {

    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return MsgStatusEnum.success;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public int getUnreadCount() {
        return 0;
    }

    @Override
    public long getTime() {
        return 0;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgAttachment getAttachment() {
        return null;
    }

    @Override
    public String getRecentMessageId() {
        return null;
    }

    @Override
    public Map<String, Object> getExtension() {
        return extension;
    }

    @Override
    public long getTag() {
        return 0;
    }

    @Override
    public void setTag(long tag) {

    }

    /**
     * Replacing the map drops the "system" and "sort" entries unless the new map carries them.
     */
    @Override
    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    /**
     * Stores nothing; any non-null message is reported as accepted while content and type stay as
     * constructed.
     */
    @Override
    public boolean setLastMsg(IMMessage message) {
        return message != null;
    }
}
