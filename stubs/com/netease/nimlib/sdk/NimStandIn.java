// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.standin.NimCore;

/**
 * Calls of the stand-in's own (the real SDK gets these from its server), for the app's API
 * stand-in and for tests. Not part of the NetEase API.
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
}
