/*
 * Carries the affected IMMessage in a public field set at construction.
 */
package com.galrafen.you.imkit.recent.event;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * 消息发送状态事件
 */
public class MessageSendStatusEvent {
    public IMMessage message;

    public MessageSendStatusEvent(IMMessage message) {
        this.message = message;
    }
}
