/*
 * Greeting attachment whose data stays null until parseData builds a HiBySayVo. packData nests the
 * say's id, image and content under "say", next to the greeting content.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.model.HiBySayVo;

/**
 * 打招呼消息：招呼语和所看的说说。getData() 为 null 表示消息里没有 data。
 */
public class HiBySayAttachment extends CustomAttachment {

    private HiBySayVo data;

    public HiBySayAttachment() {
        super(CustomAttachmentType.HiBySay);
    }

    public HiBySayVo getData() {
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data = new HiBySayVo();
        this.data.parse(data);
    }

    @Override
    protected JSONObject packData() {
        if (data == null) {
            // No data object is packed, so the envelope has no data key and a re-parse keeps data
            // null.
            return null;
        }
        JSONObject say = new JSONObject();
        say.put("id", data.getSayId());
        say.put("image", data.getSayImage());
        say.put("content", data.getSayContent());
        JSONObject json = new JSONObject();
        json.put("content", data.getContent());
        json.put("say", say);
        return json;
    }
}
