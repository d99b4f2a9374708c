// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.constant;

/**
 * Transfer state of a message's file attachment.
 */
public enum AttachStatusEnum {
    /** 未传输 */
    def,
    transferring,
    transferred,
    fail
}
