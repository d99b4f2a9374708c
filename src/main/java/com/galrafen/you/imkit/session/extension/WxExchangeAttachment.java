/*
 * WeChat-exchange attachment backed by the WxExchangeVo passed in. parseData fills that object in
 * place, so the constructor argument must not be null.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.model.WxExchangeVo;

/**
 * 交换微信：申请 (type 1) 和回复 (type 2)。The holder changes getItem() in place, and toJson packs
 * the live item.
 */
public class WxExchangeAttachment extends CustomAttachment {

    private WxExchangeVo item;

    public WxExchangeAttachment(WxExchangeVo item) {
        super(CustomAttachmentType.WxExchange);
        this.item = item;
    }

    public WxExchangeVo getItem() {
        return item;
    }

    @Override
    protected void parseData(JSONObject data) {
        item.parse(data);
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("last_uuid", item.getLast_uuid());
        data.put("agree_status", item.getAgree_status());
        data.put("wx", item.getWx());
        // The Vo's own type (1 for request, 2 for reply) sits inside data, apart from the envelope
        // type 12.
        data.put("type", item.getType());
        return data;
    }
}
