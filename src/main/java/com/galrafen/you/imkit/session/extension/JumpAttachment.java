/*
 * Jump attachment whose data stays null until parseData builds a JumpVo. packData writes content
 * and url, plus a user object when a user id is set.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.model.JumpVo;

/**
 * 跳转消息：文字 + 链接，或带用户卡片 (data.user)。getData() 为 null 表示消息里没有 data。
 */
public class JumpAttachment extends CustomAttachment {

    private JumpVo data;

    public JumpAttachment() {
        super(CustomAttachmentType.Jump);
    }

    public JumpVo getData() {
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = new JumpVo();
        this.data.parse(data);
    }

    @Override
    protected JSONObject packData() {
        // Null data packs as an envelope with no data key.
        if (data == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("content", data.getContent());
        json.put("url", data.getUrl());
        // The user card is written only when there is a user id; getAction1 and getAction2 go out
        // as desc and desc2.
        if (data.getUserId() != null) {
            JSONObject user = new JSONObject();
            user.put("uid", data.getUserId());
            user.put("head_url", data.getUserHead());
            user.put("str", data.getUserInfo());
            user.put("desc", data.getAction1());
            user.put("desc2", data.getAction2());
            json.put("user", user);
        }
        return json;
    }
}
