// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kind of message.
 */
public enum MsgTypeEnum {
    text,
    image,
    audio,
    video,
    /** 提醒消息 */
    tip,
    /** 自定义消息 (attachment made by the registered MsgAttachmentParser) */
    custom
}
