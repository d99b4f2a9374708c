// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Kind of conversation. (Enums are Serializable, so it can travel in a Bundle.)
 */
public enum SessionTypeEnum {
    /** 无会话 (used with MsgService.MSG_CHATTING_ACCOUNT_NONE) */
    None,
    /** 单聊 */
    P2P,
    /** 聊天室 */
    ChatRoom
}
