/*
 * Marker attachment with no fields: parseData ignores its input and packData sends an empty object
 * as data.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 用户卡片，本地插入在会话最前面，无数据
 */
public class UserTipAttachment extends CustomAttachment {

    public UserTipAttachment() {
        super(CustomAttachmentType.UserTip);
    }

    @Override
    protected void parseData(JSONObject data) {
    }

    @Override
    protected JSONObject packData() {
        return new JSONObject();
    }
}
