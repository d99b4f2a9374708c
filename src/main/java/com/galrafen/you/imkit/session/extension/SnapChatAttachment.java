/*
 * Burn-after-reading image that is sent as a custom message but kept as an SDK FileAttachment for
 * its path and size fields. The parser builds it from data, and toJson writes both fields into the
 * same envelope.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

/**
 * 阅后即焚：一张图片文件 (path/size)，以自定义消息发送。
 */
public class SnapChatAttachment extends FileAttachment {

    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
        super();
    }

    SnapChatAttachment(JSONObject data) {
        if (data != null) {
            path = data.getString(KEY_PATH);
            // A missing size reads as 0.
            size = data.getLongValue(KEY_SIZE);
        }
    }

    @Override
    public String toJson(boolean send) {
        JSONObject data = new JSONObject();
        data.put(KEY_PATH, path);
        data.put(KEY_SIZE, size);
        return CustomAttachParser.packData(CustomAttachmentType.SnapChat, data);
    }
}
