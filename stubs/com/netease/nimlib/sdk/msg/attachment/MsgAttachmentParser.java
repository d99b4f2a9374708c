// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Turns the JSON made by a custom attachment's toJson back into an attachment.
 */
public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
