/*
 * Tip attachment with no fields: parseData ignores its input and packData sends an empty object,
 * so data is {}.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 本地提示，无数据
 */
public class LocalTipAttachment extends CustomAttachment {

    public LocalTipAttachment() {
        super(CustomAttachmentType.LocalTip);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }
}
