// Stand-in for the NetEase IM SDK (NIM): written from the app's calls, not the vendor's code.
package com.netease.nimlib.sdk.msg.attachment;

/**
 * Attachment of a message. Custom attachments are turned into JSON with toJson and back with the
 * MsgAttachmentParser registered through MsgService.registerCustomAttachmentParser.
 */
public interface MsgAttachment {

    /**
     * @param send true when the JSON goes to the other side, false when it is stored locally
     */
    String toJson(boolean send);
}
