/*
 * Attachment with no fields: parseData ignores its input and packData sends an empty object,
 * giving the envelope data {}.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 拍一拍，无数据
 */
public class ShootAttachment extends CustomAttachment {

    public ShootAttachment() {
        super(CustomAttachmentType.Shoot);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }
}
