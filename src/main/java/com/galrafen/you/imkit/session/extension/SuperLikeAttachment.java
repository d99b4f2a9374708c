/*
 * Super-like attachment that carries one optional note under data.content.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 超级喜欢：data.content 为附言，可为空。
 */
public class SuperLikeAttachment extends CustomAttachment {

    private String content;

    public SuperLikeAttachment() {
        super(CustomAttachmentType.SuperLike);
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing content reads as null.
        content = data.getString("content");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // A null content is still put, and fastjson leaves null values out of its output by
        // default.
        data.put("content", content);
        return data;
    }
}
