// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Out = sent by the current account, In = received.
 */
public enum MsgDirectionEnum {
    Out,
    In
}
