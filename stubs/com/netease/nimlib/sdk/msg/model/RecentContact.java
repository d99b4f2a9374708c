// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

/**
 * One conversation of the recent-contact list: the peer, the last message and the unread count.
 * The SDK hands out copies; tag, extension and message status changes are saved with
 * MsgService.updateRecent.
 */
public interface RecentContact {

    /** 会话 id (the peer's account in P2P) */
    String getContactId();

    /** 最后一条消息的发送者 */
    String getFromAccount();

    String getFromNick();

    SessionTypeEnum getSessionType();

    /** uuid of the last message */
    String getRecentMessageId();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getMsgStatus();

    void setMsgStatus(MsgStatusEnum msgStatus);

    int getUnreadCount();

    /** 最后一条消息的内容 */
    String getContent();

    /** 最后一条消息的时间 (毫秒) */
    long getTime();

    MsgAttachment getAttachment();

    /** App bit flags. */
    long getTag();

    void setTag(long tag);

    Map<String, Object> getExtension();

    void setExtension(Map<String, Object> extension);

    /**
     * Shows message as this entry's last message (this object only). Returns true when taken.
     */
    boolean setLastMsg(IMMessage message);
}
