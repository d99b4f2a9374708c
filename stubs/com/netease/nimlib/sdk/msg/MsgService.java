// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * Messages, history and recent contacts of the current account. Got with
 * NIMClient.getService(MsgService.class). The stand-in keeps everything in memory; observers
 * (MsgServiceObserve) and callbacks are called on the main thread.
 */
public interface MsgService {

    /** setChattingAccount: the user is in no conversation */
    String MSG_CHATTING_ACCOUNT_NONE = "none";

    /**
     * Sends (stand-in: stores) message with status success, makes it the last message of its
     * recent contact, tells the msg-status and recent-contact observers, then calls back onSuccess.
     * resend: the message was sent before (a failed one), it replaces the stored copy.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * Stores a message without sending it. The recent contact takes it when it is not older than
     * the contact's last message. notify: also tell the receive-message observers (so an open chat
     * shows it).
     */
    InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify);

    /**
     * Like saveMessageToLocal, with the message's time set to time first.
     */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    /** Removes one message from the history. */
    void deleteChattingHistory(IMMessage message);

    /** Removes all messages of a conversation (its recent contact stays). */
    void clearChattingHistory(String account, SessionTypeEnum sessionType);

    /** Removes a recent contact (messages stay) and tells the recent-contact-deleted observers. */
    void deleteRecentContact(RecentContact recent);

    /** Saves tag, extension and message status of a recent contact copy. */
    void updateRecent(RecentContact recent);

    /** Saves the status and the (changed) attachment of a stored message. */
    void updateIMMessageStatus(IMMessage message);

    /** Fetches a file attachment (stand-in: the file is local; marks it transferred). */
    AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb);

    int getTotalUnreadCount();

    void clearAllUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** Sends a command that is not stored (stand-in: there is no online peer, it is dropped). */
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /**
     * Checks text against the local sensitive-word list (the stand-in has none: operator 0).
     */
    LocalAntiSpamResult checkLocalAntiSpam(String content, String replacement);

    /** All recent contacts, newest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();

    /**
     * Up to limit messages of the anchor's conversation, older (QUERY_OLD) or newer (QUERY_NEW)
     * than the anchor, the ones nearest to it; asc orders the result oldest first. An anchor with
     * time 0 means "from the newest" for QUERY_OLD and "from the oldest" for QUERY_NEW.
     */
    List<IMMessage> queryMessageListExBlock(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /** queryMessageListExBlock with the result through a callback. */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    /**
     * Up to limit messages of type and subtype in the anchor's conversation, older than the
     * anchor (time 0 = no bound), newest first.
     */
    List<IMMessage> queryMessageListBySubtypeBlock(MsgTypeEnum type, IMMessage anchor, int limit, int subtype);

    /** Stored messages with these uuids. */
    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Up to limit messages of type in all conversations older than anchorTime, newest first. */
    InvocationFuture<List<IMMessage>> queryMessageListByType(MsgTypeEnum type, Long anchorTime, int limit);

    /**
     * The conversation the user has open: its unread count is cleared and messages received in
     * it do not raise it. MSG_CHATTING_ACCOUNT_NONE with SessionTypeEnum.None: none.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);
}
