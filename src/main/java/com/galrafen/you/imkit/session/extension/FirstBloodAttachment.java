/*
 * Quiz attachment backed by a FirstBloodVo created with the object, so getData never returns null.
 * parseData hands reading to FirstBloodVo.parse, and packData writes content, option and result
 * back.
 */
package com.galrafen.you.imkit.session.extension;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galrafen.you.imkit.session.model.FirstBloodVo;

/**
 * 破冰问答：问题、选项和对方选中的选项 (result，-1 未选)。
 */
public class FirstBloodAttachment extends CustomAttachment {

    private FirstBloodVo data = new FirstBloodVo();

    public FirstBloodAttachment() {
        super(CustomAttachmentType.FirstBlood);
    }

    public FirstBloodVo getData() {
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        this.data.parse(data);
    }

    @Override
    protected JSONObject packData() {
        JSONObject json = new JSONObject();
        json.put("content", data.getContent());
        // A null option list is left out of the JSON rather than written as an empty array.
        if (data.getOption() != null) {
            JSONArray option = new JSONArray();
            for (String item : data.getOption()) {
                option.add(item);
            }
            json.put("option", option);
        }
        json.put("result", data.getResult());
        return json;
    }
}
