// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.NimCore;

/**
 * Calls of the stand-in's own (the real SDK gets these from its server), for the app's API
 * stand-in and for tests. Not part of the NetEase API.
 *
 * Messages one logged-in account sends to another (P2P) reach that account's store on their own,
 * as the server delivers them; they show when it logs in.
 *
 * A message from another user:
 * <pre>
 *   IMMessage m = MessageBuilder.createTextMessage(fromAccount, SessionTypeEnum.P2P, "你好");
 *   NimStandIn.receiveMessage(m);
 *   // custom: MessageBuilder.createCustomMessage(fromAccount, SessionTypeEnum.P2P, content,
 *   //             NimStandIn.parseAttachment(json))
 * </pre>
 */
public class NimStandIn {

    /**
     * Delivers message to the logged-in account as sent by another user. The message's session id
     * is that user's account (P2P); it becomes the sender, the message is stored incoming and
     * unread, its recent contact takes it as last message and counts one more unread (unless its
     * config has enableUnreadCount off or that conversation is the chatting account), and the
     * observeReceiveMessage and observeRecentContact observers are told on the main thread.
     * A custom attachment is passed through its toJson(true) and the registered parser, as it
     * would come over the wire. Any thread may call this.
     */
    public static void receiveMessage(IMMessage message) {
        NimCore.get().receive(message);
    }

    /**
     * Delivers message from another user (its session id) to account: as receiveMessage when
     * account is the logged-in one, else kept incoming and unread in that account's store, where
     * it shows when the account logs in.
     */
    public static void receiveMessage(String account, IMMessage message) {
        NimCore.get().receive(account, message);
    }

    /**
     * Delivers a message the server sent in the logged-in account's name (e.g. a card the backend
     * sends for the user) to the user's own client, as multi-device sync does: stored outgoing and
     * sent in the session of its session id, its recent contact takes it as last message with no
     * unread, and the observeReceiveMessage and observeRecentContact observers are told on the main
     * thread; the peer's account gets it as a sent message would reach it. Any thread may call this.
     */
    public static void receiveOwnMessage(IMMessage message) {
        message.setFromAccount(NimCore.get().getAccount());
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(MsgStatusEnum.success);
        NimCore.get().receiveOwn(message);
    }

    /**
     * A message the server sends in the logged-in account's name to the peer only (the account's
     * own client keeps its copy itself, e.g. a card it saved locally): the peer's account gets it
     * as a sent message would reach it.
     */
    public static void sendToPeer(IMMessage message) {
        NimCore.get().sendToPeer(message);
    }

    /**
     * Custom attachment from its JSON, made by the parser registered with
     * MsgService.registerCustomAttachmentParser (null when none is registered).
     */
    public static MsgAttachment parseAttachment(String json) {
        return NimCore.get().parse(json);
    }

    /**
     * Ends the session as the server would, e.g. StatusCode.KICKOUT (logged in elsewhere) or
     * FORBIDDEN: the online-status observers get code.
     */
    public static void kickOut(StatusCode code) {
        NimCore.get().kickOut(code);
    }

    /**
     * The connection drops (false: the online-status observers get NET_BROKEN) or comes back
     * (true: CONNECTING, LOGINING, then LOGINED for the account still logged in).
     */
    public static void setNetwork(boolean online) {
        NimCore.get().setNetwork(online);
    }

    /**
     * The peer takes back a message they sent to the logged-in account (uuid of the received
     * message): the revoke observers get it.
     */
    public static void revokeMessage(String uuid) {
        NimCore.get().revoke(uuid);
    }

    /**
     * The next MsgService.sendMessage fails with code (as the server refuses it, e.g. 20002 "TA已被
     * 平台封号", or a lost connection with ResponseCode.RES_EXCEPTION): the message stays with
     * status fail and is not delivered.
     */
    public static void failNextSend(int code) {
        NimCore.get().failNextSend(code);
    }
}
