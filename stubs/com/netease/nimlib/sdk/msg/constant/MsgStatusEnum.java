// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.constant;

/**
 * State of a message: sending / success / fail for own messages, unread / read for received ones.
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail,
    read,
    unread
}
